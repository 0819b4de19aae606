/*
 * Form-encoded POST request for the "recentgood" action, replying with a OneBooleanResult. The
 * constructor copies the item id, the acting uid and the int operation type unchanged.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 动态喜欢操作
 */
@Invokeable(action = "recentgood", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class RecentGood {
    @Property
    public String id; // 动态ID
    @Property
    public String uid; // 喜欢动态的用户ID
    @Property
    public int type; // 操作类型
    public RecentGood(String id, String uid, int type) {
        this.id = id;
        this.uid = uid;
        this.type = type;
    }
}
