/*
 * Form-encoded POST to checklogin with a PersonInfo reply.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.PersonInfo;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "checklogin",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = PersonInfo.class)
public class SignRequest {

    @Property
    public String uid; // 登录用户的账号、手机号

    @Property
    public String pwd; // 登录用户的密码

    @Property
    public String appuid;

    /**
     * The arguments follow field order: uid, pwd, appuid. They are all Strings, so swapping two of
     * them at a call site still compiles without any error.
     */
    public SignRequest(String uid,String pwd,String appuid){
        this.uid=uid;
        this.pwd=pwd;
        this.appuid=appuid;
    }

}
