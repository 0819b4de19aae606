/*
 * Requests msgsetinfo for one uid and parses the reply as NotificationSettingsResult.
 * SetNotificationSettings writes through the separate msgset action.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.NotificationSettingsResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "msgsetinfo",responseType = NotificationSettingsResult.class)
public class NotificationSettings {

    @Property
    public String uid;

    public NotificationSettings(String uid){
        this.uid=uid;
    }

}
