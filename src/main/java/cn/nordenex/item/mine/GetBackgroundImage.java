/*
 * GET to bgphoto for one uid, parsed as BackgroundImageResultPhoto. PostBackgroundImage uses the
 * same action name but sends a form-encoded POST.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.BackgroundImageResultPhoto;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "bgphoto", method = Method.Get, responseType = BackgroundImageResultPhoto.class)
public class GetBackgroundImage {

    @Property
    public String uid;

    public GetBackgroundImage(String uid) {
        this.uid = uid;
    }

}
