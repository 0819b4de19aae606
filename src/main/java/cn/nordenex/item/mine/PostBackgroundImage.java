/*
 * Form-encoded POST to bgphoto carrying uid and imgurl, with a OneBooleanResult reply. It shares
 * its action name with GetBackgroundImage but differs from it in method, fields and reply type.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "bgphoto", bodyFormat = BodyFormat.Form, method = Method.Post, responseType = OneBooleanResult.class)
public class PostBackgroundImage {

    @Property
    public String uid;

    @Property
    public String imgurl;

    public PostBackgroundImage(String uid, String imgurl) {
        this.uid = uid;
        this.imgurl = imgurl;
    }
}
