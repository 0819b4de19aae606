/*
 * Form-encoded POST request for the "collection" action. The constructor copies in a recent-item
 * tid and a user UID, and the reply is a OneBooleanResult.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 收藏接口
 */
@Invokeable(action = "collection", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class CollectionRecent {
    @Property
    public String tid; // 动态ID
    @Property
    public String uid; // UID
    public CollectionRecent(String tid, String uid) {
        this.tid = tid;
        this.uid = uid;
    }
}
