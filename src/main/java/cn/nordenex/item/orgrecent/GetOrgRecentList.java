/*
 * Paged request for an organization's recent items. It uses the same "orgartistrecent" action and
 * Recent response type as GetOrgArtistRecent and adds page and num. The constructor copies all
 * four values into the @Property fields unchanged.
 */
package cn.nordenex.item.orgrecent;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 机构动态列表
 */
@Invokeable(action = "orgartistrecent", responseType = Recent.class)
public class GetOrgRecentList {
    @Property
    public String orgid; // 被查看机构ID
    @Property
    public String currentuid; // 当前用户UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    public GetOrgRecentList(String orgid, String currentuid, int page, int num) {
        this.orgid = orgid;
        this.currentuid = currentuid;
        this.page = page;
        this.num = num;
    }
}
