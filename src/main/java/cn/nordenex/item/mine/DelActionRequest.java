/*
 * Form-encoded POST to delaction with a OneBooleanResult reply.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "delaction", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class DelActionRequest {

    @Property
    public String uid; // 当前用户 uid

    @Property
    public String tuid; // 被关注者 uid

    /**
     * The order is uid then tuid, the same as AddActionRequest, so both can be built from one pair
     * of values.
     */
    public DelActionRequest(String uid, String tuid) {
        this.uid = uid;
        this.tuid = tuid;
    }
}
