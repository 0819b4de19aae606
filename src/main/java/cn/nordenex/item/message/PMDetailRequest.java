/*
 * Paged request to the private action with a PrivateMessage reply, keyed by uid and tuid. It
 * shares its action name with CreatePrivateMessage but keeps the annotation's default method and
 * body format.
 */
package cn.nordenex.item.message;

import cn.nordenex.entity.PrivateMessage;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "private", responseType = PrivateMessage.class)
public class PMDetailRequest {

    @Property
    public String uid;

    @Property
    public String tuid; // 对方的 uid

    @Property
    public int page;

    @Property
    public int num; // 每页显示数量

    public PMDetailRequest(String uid,String tuid,int page,int num){
        this.uid=uid;
        this.tuid=tuid;
        this.page=page;
        this.num=num;
    }

}
