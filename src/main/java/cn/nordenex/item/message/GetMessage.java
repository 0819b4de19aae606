/*
 * Paged request for the msgcenter action, keyed by uid and replied to as MessageResult. The
 * constructor copies page and num straight through, with no range checks.
 */
package cn.nordenex.item.message;

import cn.nordenex.entity.MessageResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "msgcenter",responseType = MessageResult.class)
public class GetMessage {

    @Property
    public String uid;

    @Property
    public int page;

    @Property
    public int num;

    public GetMessage(String uid,int page,int num){
        this.uid=uid;
        this.page=page;
        this.num=num;
    }

}
