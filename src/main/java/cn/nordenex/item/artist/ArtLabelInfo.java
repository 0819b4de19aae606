/*
 * Request descriptor for the tagList action, with one @Property field, uid, and no declared
 * response type.
 */
package cn.nordenex.item.artist;

import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "tagList")
public class ArtLabelInfo {

    @Property
    public String uid;

    public ArtLabelInfo(String uid){
        this.uid=uid;
    }

}
