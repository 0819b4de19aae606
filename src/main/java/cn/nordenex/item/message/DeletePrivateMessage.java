/*
 * POST to delprivate naming a uid and a tuid, with a OneBooleanResult reply. Unlike the
 * form-encoded POSTs here, it leaves bodyFormat at its default.
 */
package cn.nordenex.item.message;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "delprivate",method = Method.Post,responseType = OneBooleanResult.class)
public class DeletePrivateMessage {

    @Property
    public String uid;

    @Property
    public String tuid;

    public DeletePrivateMessage(String uid,String tuid){
        this.uid=uid;
        this.tuid=tuid;
    }

}
