/*
 * Carries one uid, set at construction, for the "indexnav" action, whose declared response type is
 * HallDetailInfo.
 */
package cn.nordenex.item.search;

import cn.nordenex.entity.HallDetailInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "indexnav", responseType = HallDetailInfo.class)
public class GetHallDetailInfo {
    @Property
    public String uid;
    public GetHallDetailInfo(String uid){
        this.uid=uid;
    }
}
