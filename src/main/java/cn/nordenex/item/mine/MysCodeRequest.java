/*
 * Single-uid descriptor for the myscode action, mapped to MysCode and using the annotation's
 * default method and body format.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.MysCode;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "myscode",responseType = MysCode.class)
public class MysCodeRequest {

    @Property
    public String uid;

    public MysCodeRequest(String uid){
        this.uid=uid;
    }

}
