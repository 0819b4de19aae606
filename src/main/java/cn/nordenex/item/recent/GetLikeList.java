/*
 * Paged request for the "likerecentlist" action, read back as Recent. The constructor stores the
 * uid together with page and num unchanged.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 获取点赞列表
 */
@Invokeable(action = "likerecentlist", responseType = Recent.class)
public class GetLikeList {
    @Property
    public String uid; // UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    public GetLikeList(String uid, int page, int num) {
        this.uid = uid;
        this.page = page;
        this.num = num;
    }
}
