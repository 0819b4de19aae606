/*
 * Descriptor for the identityList action that carries only uid and declares no response type.
 */
package cn.nordenex.item.mine;

import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "identityList")
public class MyIdentity {

    @Property
    public String uid;

    public MyIdentity(String uid){
        this.uid=uid;
    }

}
