/*
 * Form-encoded POST to the private action with a PrivateMessage reply. PMDetailRequest uses the
 * same action name but keeps the default method and body format.
 */
package cn.nordenex.item.message;

import cn.nordenex.entity.PrivateMessage;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "private",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = PrivateMessage.class)
public class CreatePrivateMessage {

    @Property
    public String uid;

    @Property
    public String tuid; // 对方 uid

    @Property
    public String subject; // 标题

    @Property
    public String message; // 消息内容

    /**
     * The arguments map one-to-one onto uid, tuid, subject and message, in that order. Since all
     * four are Strings, a wrong order goes unnoticed.
     */
    public CreatePrivateMessage(String uid,String tuid,String subject,String message){
        this.uid=uid;
        this.tuid=tuid;
        this.subject=subject;
        this.message=message;
    }

}
