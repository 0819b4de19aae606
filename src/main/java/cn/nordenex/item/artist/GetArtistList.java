/*
 * Describes an orgartist call whose reply maps to ArtistInfo. The single constructor sets all four
 * @Property fields: orgid, currentuid, page and num.
 */
package cn.nordenex.item.artist;

import cn.nordenex.entity.ArtistInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "orgartist",responseType = ArtistInfo.class)
public class GetArtistList {

    @Property
    public String orgid;

    @Property
    public String currentuid;

    /**
     * page and num are copied from the constructor without any check, so zero or negative values
     * reach the request unchanged.
     */
    @Property
    public int page;

    @Property
    public int num;

    public GetArtistList(String orgid,String currentuid,int page,int num){

        this.orgid=orgid;
        this.currentuid=currentuid;
        this.page=page;
        this.num=num;

    }

}
