/*
 * Form-encoded POST to feedback with a OneBooleanResult reply.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "feedback",bodyFormat = BodyFormat.Form,method = Method.Post,responseType = OneBooleanResult.class)
public class FeedbackRequest {

    /**
     * Set to 3 by its initialiser, and the constructor leaves it alone. Each request built here
     * carries 3 unless the public field is reassigned.
     */
    @Property
    public int fromapp = 3;

    @Property
    public String uid;

    @Property
    public String message; // 意见与建议

    public FeedbackRequest(String uid,String message){
        this.uid=uid;
        this.message=message;
    }

}
