/*
 * Descriptor for the platformcheck action that carries one uid and maps its reply to
 * PlatformCheckResult. Body format and method are left at the annotation's defaults.
 */
package cn.nordenex.item.login;

import cn.nordenex.entity.PlatformCheckResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "platformcheck",responseType = PlatformCheckResult.class)
public class PlatformCheck {

    @Property
    public String uid;

    public PlatformCheck(String uid){
        this.uid=uid;
    }

}
