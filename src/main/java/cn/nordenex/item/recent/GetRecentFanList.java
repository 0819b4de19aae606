/*
 * Paged request for the "doinglist" action, read back as Doing. The constructor copies uid, page,
 * num and currentuid into the matching @Property fields without validation.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.Doing;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 用户评论列表
 */
@Invokeable(action = "doinglist", responseType = Doing.class)
public class GetRecentFanList {
    @Property
    public String uid; // UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    @Property
    public String currentuid; // 当前用户UID

    public GetRecentFanList(String uid, int page, int num, String currentuid) {
        this.uid = uid;
        this.page = page;
        this.num = num;
        this.currentuid = currentuid;
    }
}
