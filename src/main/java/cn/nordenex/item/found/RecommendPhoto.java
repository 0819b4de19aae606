/*
 * Paged request for the recommendphotonew action, parsed as FoundResult. The constructor stores
 * page and num exactly as passed, in that order.
 */
package cn.nordenex.item.found;

import cn.nordenex.entity.FoundResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "recommendphotonew",responseType = FoundResult.class)
public class RecommendPhoto {

    @Property
    public int page;

    @Property
    public int num;

    public RecommendPhoto(int page,int num){
        this.page=page;
        this.num=num;
    }

}
