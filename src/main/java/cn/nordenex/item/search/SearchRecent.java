/*
 * Carries a search key, set at construction, for the "searchrecent" action, whose declared
 * response type is Recent.
 */
package cn.nordenex.item.search;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "searchrecent", responseType = Recent.class)
public class SearchRecent {
    @Property
    public String key;
    public SearchRecent(String key){
        this.key=key;
    }
}
