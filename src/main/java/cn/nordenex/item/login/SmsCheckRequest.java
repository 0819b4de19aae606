/*
 * Form-encoded POST to pmcheck returning SmsCheckResult. Each of the two constructors fixes the
 * type code for its own use, and neither ever sets type 0.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.SmsCheckResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "pmcheck",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = SmsCheckResult.class)
public class SmsCheckRequest {

    @Property
    public String phone; // 手机号码

    @Property
    public String uid;

    @Property
    public int type; // 0:注册 1：登录 2：修改密码

    /**
     * The phone-only form sets uid to "0" and type to 1, the login case in the type field's
     * legend.
     */
    public SmsCheckRequest(String phone){
        this.phone=phone;
        this.uid="0";
        this.type=1;
    }

    /**
     * The two-string form takes uid first and phone second, then sets type to 2, the
     * password-change case.
     */
    public SmsCheckRequest(String uid, String phoneNumber) {
        this.uid=uid;
        this.phone=phoneNumber;
        this.type=2;
    }
}
