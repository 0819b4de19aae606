/*
 * Descriptor for the msgset action with a OneBooleanResult reply, using the default method and
 * body format.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "msgset",responseType = OneBooleanResult.class)
public class SetNotificationSettings {

    @Property
    public String uid;

    @Property
    public String type;

    @Property
    public int num;

    /**
     * type is a free-form string and num an int; neither is checked here against any set of
     * allowed values.
     */
    public SetNotificationSettings(String uid, String type, int num) {
        this.uid = uid;
        this.type = type;
        this.num = num;
    }
}
