package cn.nordenex.item.artist;

import cn.nordenex.entity.UserInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * Artists whose name holds the keyword, one page of count at a time (pages start at 1).
 */
@Invokeable(action = "searchartist", responseType = UserInfo.class)
public class SearchArtist {

    @Property
    public String keyword;

    @Property
    public int page;

    @Property
    public int count;

    public SearchArtist(String keyword, int page, int count) {
        this.keyword = keyword;
        this.page = page;
        this.count = count;
    }

}
