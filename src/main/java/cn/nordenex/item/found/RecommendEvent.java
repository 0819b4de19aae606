/*
 * Paged request for the recommendeventnew action with a FoundResult reply. It has the same
 * page-then-num shape as the other recommend requests and no range checks.
 */
package cn.nordenex.item.found;

import cn.nordenex.entity.FoundResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "recommendeventnew",responseType = FoundResult.class)
public class RecommendEvent {

    @Property
    public int page;

    @Property
    public int num;

    public  RecommendEvent(int page,int num){
        this.page=page;
        this.num=num;
    }

}
