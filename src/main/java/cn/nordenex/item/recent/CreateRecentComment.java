/*
 * Form-encoded POST request for the "recentscomment" action, read back as RecentCommentResult. The
 * constructor copies the target id, its type, the commenting uid, the message text and replyid
 * without checking any of them, so a null replyid is stored as is.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.RecentCommentResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 发表评论
 */
@Invokeable(action = "recentscomment", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = RecentCommentResult.class)
public class CreateRecentComment {
    @Property
    public String id; // 动态或作品ID
    @Property
    public int type; // 类型
    @Property
    public String uid; // 发表评论用户ID
    @Property
    public String message; // 发表评论内容
    @Property
    public String replyid; // 回复评论ID
    public CreateRecentComment(String id, int type, String uid, String message, String replyid) {
        this.id = id;
        this.type = type;
        this.uid = uid;
        this.message = message;
        this.replyid = replyid;
    }
}
