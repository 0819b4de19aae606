/*
 * Paged request for the "recentlikeuser" action, whose entries are read as UserInfo. The
 * constructor stores the recent-item tid along with page and num.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.UserInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 获取用户列表
 */
@Invokeable(action = "recentlikeuser", responseType = UserInfo.class)
public class GetRecentLikeUserList {
    @Property
    public String tid; // 动态ID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    public GetRecentLikeUserList(String tid, int page, int num) {
        this.tid = tid;
        this.page = page;
        this.num = num;
    }
}
