/*
 * Requests the myinfo action for one uid. Its MyInfo reply type is the same type that
 * EditInfoRequest takes as input.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.MyInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "myinfo",responseType = MyInfo.class)
public class MyInfoRequest {

    @Property
    public String uid;

    public MyInfoRequest(String uid){
        this.uid=uid;
    }

}
