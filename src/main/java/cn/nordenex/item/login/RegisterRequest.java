/*
 * Form-encoded POST to the register action whose reply is read as PersonInfo.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.PersonInfo;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "register",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = PersonInfo.class)
public class RegisterRequest {

    /**
     * Starts as the constant "1" and the constructor never changes it. Each request therefore
     * carries "1" unless a caller reassigns this public field.
     */
    @Property
    public String uid = "1"; // 固定

    @Property
    public String account; // 手机号

    @Property
    public String pwd; // 密码

    public RegisterRequest(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }
}
