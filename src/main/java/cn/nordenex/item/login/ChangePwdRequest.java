/*
 * Form-encoded POST to the changepwd action with a OneBooleanResult reply.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "changepwd",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = OneBooleanResult.class)
public class ChangePwdRequest {

    @Property
    public String uid; // uid ，手机号

    /**
     * Stored exactly as passed in. This class does no hashing, trimming or validation, so any
     * length or format rule is not enforced here.
     */
    @Property
    public String newPwd; // 新密码

    public ChangePwdRequest(String uid,String newPwd){
        this.uid=uid;
        this.newPwd=newPwd;
    }

}
