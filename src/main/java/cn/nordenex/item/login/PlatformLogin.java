/*
 * Form-encoded POST to the platform action, returning PlatformPersonInfo. It is built from a
 * third-party account, its platform type and a JSON profile string, plus an optional earlier uid.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.PlatformPersonInfo;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "platform",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = PlatformPersonInfo.class)
public class PlatformLogin {

    @Property
    public String account; // 平台账户标识（QQ,微信等）openid

    @Property
    public String type; // 平台类型（QQ,WX等）

    @Property
    public String info; // 平台账户资料信息（json形式），存放平台读取回来的昵称、头像地址等

    @Property
    public String uid; // 绑定平台之前的uid

    /**
     * The three-argument form sets uid to null, so no earlier uid goes with this request.
     */
    public PlatformLogin(String account, String type, String info) {
        this.account = account;
        this.type = type;
        this.info = info;
        uid=null;
    }

    /**
     * The four-argument form also supplies the uid held before binding. Apart from that it matches
     * the three-argument form.
     */
    public PlatformLogin(String account, String type, String info, String uid) {
        this.account = account;
        this.type = type;
        this.info = info;
        this.uid=uid;
    }
}
