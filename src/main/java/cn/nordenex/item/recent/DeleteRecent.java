/*
 * Form-encoded POST request for the "delrecent" action, carrying only the recent-item id set by
 * the constructor; the reply is a OneBooleanResult.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 删除动态
 */
@Invokeable(action = "delrecent", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class DeleteRecent {
    @Property
    public String id; // 动态ID
    public DeleteRecent(String id) {
        this.id = id;
    }
}
