/*
 * Form-encoded POST request for the "iscollection" action that pairs an item tid with a user uid.
 * Unlike CollectionRecent and DeleteCollectionRecent, its reply is read as UserInfo rather than
 * OneBooleanResult.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.UserInfo;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 查看作品或动态是否被当前用户收藏
 */
@Invokeable(action = "iscollection", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = UserInfo.class)
public class IsCollectionRecent {
    @Property
    public String tid; // 作品或动态ID
    @Property
    public String uid; // UID
    public IsCollectionRecent(String tid, String uid) {
        this.tid = tid;
        this.uid = uid;
    }
}
