/*
 * Paged request for the "catalist" action, read as RecentClass. The constructor copies the
 * recent-item type, the uid, page and num into four @Property fields.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.RecentClass;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 获取动态内标签列表
 */
@Invokeable(action = "catalist", responseType = RecentClass.class)
public class GetRecentClassInfo {
    @Property
    public int type; // 动态类型
    @Property
    public String uid; // UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    public GetRecentClassInfo(int type, String uid, int page, int num) {
        this.type = type;
        this.uid = uid;
        this.page = page;
        this.num = num;
    }
}
