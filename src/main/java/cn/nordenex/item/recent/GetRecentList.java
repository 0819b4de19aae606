/*
 * Paged request for the "recentlist" action, read as Recent. The constructor arguments come in the
 * order uid, page, num, type, currentuid. The first two ints after uid are therefore page and num,
 * and the third is the item type.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 动态加载
 */
@Invokeable(action = "recentlist", responseType = Recent.class)
public class GetRecentList {
    @Property
    public String uid; // UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    @Property
    public int type; // 动态类型
    @Property
    public String currentuid; // 当前用户UID

    public GetRecentList(String uid, int page, int num, int type, String currentuid) {
        this.uid = uid;
        this.page = page;
        this.num = num;
        this.type = type;
        this.currentuid = currentuid;
    }
}
