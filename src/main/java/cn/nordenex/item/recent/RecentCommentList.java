/*
 * Paged request for the "recentcommentlist" action, read as RecentCommentResult like
 * CreateRecentComment. Its constructor order is id, page, num, type, so type comes last here,
 * while CreateRecentComment takes it second.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.RecentCommentResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 动态评论列表
 */
@Invokeable(action = "recentcommentlist", responseType = RecentCommentResult.class)
public class RecentCommentList {
    @Property
    public String id; // 作品ID或动态ID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    @Property
    public int type; // 类型
    public RecentCommentList(String id, int page, int num, int type) {
        this.id = id;
        this.page = page;
        this.num = num;
        this.type = type;
    }
}
