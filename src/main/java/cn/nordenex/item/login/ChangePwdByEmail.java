/*
 * Form-encoded POST to changepwdmail that carries only the user's uid. It expects a
 * OneBooleanResult, so success or failure comes back as that single result.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "changepwdmail", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class ChangePwdByEmail {

    @Property
    public String uid;

    public ChangePwdByEmail(String uid){
        this.uid=uid;
    }
}
