/*
 * Paged request for the recommendartworknew action, replied to as FoundResult. The constructor
 * copies page and num as given, with no bounds check.
 */
package cn.nordenex.item.found;

import cn.nordenex.entity.FoundResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "recommendartworknew",responseType = FoundResult.class)
public class RecommendArtWork {

    @Property
    public int page;

    @Property
    public int num;

    public RecommendArtWork(int page,int num){
        this.page=page;
        this.num=num;
    }

}
