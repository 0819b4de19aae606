/*
 * Paged request for the "collectionlist" action, read as CollectionListResult. The constructor
 * copies the uid, the page number and num, the count of entries to load.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.CollectionListResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 收藏列表
 */
@Invokeable(action = "collectionlist", responseType = CollectionListResult.class)
public class GetCollectionList {
    @Property
    public String uid; // UID
    @Property
    public int page; // 页数
    @Property
    public int num; // 要加载的条目数
    public GetCollectionList(String uid, int page, int num) {
        this.uid = uid;
        this.page = page;
        this.num = num;
    }
}
