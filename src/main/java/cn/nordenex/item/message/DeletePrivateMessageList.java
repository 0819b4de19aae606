/*
 * Same shape as DeletePrivateMessage: a POST with uid and tuid and a OneBooleanResult reply. It
 * targets the delprivatelist action instead, with body format left at its default.
 */
package cn.nordenex.item.message;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "delprivatelist",method = Method.Post,responseType = OneBooleanResult.class)
public class DeletePrivateMessageList {

    @Property
    public String uid;

    @Property
    public String tuid;

    public DeletePrivateMessageList(String uid,String tuid){
        this.uid=uid;
        this.tuid=tuid;
    }

}
