/*
 * Form-encoded POST request for the "delcollection" action. It has the same tid and uid fields and
 * OneBooleanResult reply as CollectionRecent and differs only in the action name.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 取消收藏
 */
@Invokeable(action = "delcollection", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class DeleteCollectionRecent {
    @Property
    public String tid; // 动态ID
    @Property
    public String uid; // UID
    public DeleteCollectionRecent(String tid, String uid) {
        this.tid = tid;
        this.uid = uid;
    }
}
