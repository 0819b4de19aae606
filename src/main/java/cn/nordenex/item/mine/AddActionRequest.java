/*
 * Form-encoded POST to addaction with a OneBooleanResult reply. It takes the same uid-then-tuid
 * pair, in the same order, as DelActionRequest.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "addaction",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = OneBooleanResult.class)
public class AddActionRequest {

    @Property
    public String uid;

    @Property
    public String tuid;

    public AddActionRequest(String uid, String tuid) {
        this.uid = uid;
        this.tuid = tuid;
    }
}
