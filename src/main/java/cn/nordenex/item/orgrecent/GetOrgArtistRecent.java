/*
 * Request object for the "orgartistrecent" action, whose reply is read as Recent. The constructor
 * stores the organization ID and the current user UID in its two @Property fields.
 */
package cn.nordenex.item.orgrecent;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 艺术家动态
 */
@Invokeable(action = "orgartistrecent", responseType = Recent.class)
public class GetOrgArtistRecent {
    @Property
    public String orgid; // 被查看机构ID
    @Property
    public String currentuid; // 当前用户UID
    public GetOrgArtistRecent(String orgid, String currentuid) {
        this.orgid = orgid;
        this.currentuid = currentuid;
    }
}
