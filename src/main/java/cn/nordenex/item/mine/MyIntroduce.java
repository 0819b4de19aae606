/*
 * Single-uid descriptor for the myintro action. Its reply maps to MyIntroduceResult, with method
 * and body format left at the defaults.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.MyIntroduceResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "myintro",responseType = MyIntroduceResult.class)
public class MyIntroduce {

    @Property
    public String uid;

    public MyIntroduce(String uid){
        this.uid=uid;
    }

}
