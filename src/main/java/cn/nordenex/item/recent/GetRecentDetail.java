/*
 * Request for the "resent" action, read as Recent. It names an item by id together with its author
 * uid and the viewing currentuid.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 动态详情
 */
@Invokeable(action = "resent", responseType = Recent.class)
public class GetRecentDetail {
    @Property
    public String uid; // 动态作者UID
    @Property
    public String currentuid; // 当前用户UID
    @Property
    public String id; // 动态ID
    /**
     * This value is not a constructor argument; the only constructor always sets it to 1.
     */
    @Property
    public int showkey;

    public GetRecentDetail(String uid, String currentuid, String id) {
        this.uid = uid;
        this.currentuid = currentuid;
        this.id = id;
        this.showkey = 1;
    }
}
