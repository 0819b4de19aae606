/*
 * Carries a search key for the "searchuser" action, whose declared response type is
 * SearchUserInfoResult; key is marked as a Property.
 */
package cn.nordenex.item.search;

import cn.nordenex.entity.SearchUserInfoResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "searchuser", responseType = SearchUserInfoResult.class)
public class SearchUser {
    @Property
    public String key;
    public SearchUser(String key){
        this.key=key;
    }
}
