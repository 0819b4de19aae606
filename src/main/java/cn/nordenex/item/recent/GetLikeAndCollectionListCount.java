/*
 * Request for the "dorecentcount" action, whose only parameter is the uid set by the constructor;
 * the reply is read as GetLikeAndCollectionListCountResult.
 */
package cn.nordenex.item.recent;

import cn.nordenex.entity.GetLikeAndCollectionListCountResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 获取点赞和收藏的数量
 */
@Invokeable(action = "dorecentcount", responseType = GetLikeAndCollectionListCountResult.class)
public class GetLikeAndCollectionListCount {
    @Property
    public String uid; // UID
    public GetLikeAndCollectionListCount(String uid) {
        this.uid = uid;
    }
}
