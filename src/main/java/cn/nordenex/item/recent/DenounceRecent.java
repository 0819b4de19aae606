/*
 * Form-encoded POST request for the "denounce" action, whose reply is a OneBooleanResult. The
 * constructor copies the target tid, the reporting uid and the free-text reason into the @Property
 * fields.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 举报
 */
@Invokeable(action = "denounce", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class DenounceRecent {
    @Property
    public String tid; // 被举报的作品或动态ID
    @Property
    public String uid; // UID
    @Property
    public String reason; // 举报理由
    public DenounceRecent(String tid, String uid, String reason) {
        this.tid = tid;
        this.uid = uid;
        this.reason = reason;
    }
}
