/*
 * Paged privatelist request with a PrivateMessage reply. Its msgset value comes from stored app
 * settings rather than from the caller.
 */
package cn.nordenex.item.message;

import android.content.Context;

import cn.nordenex.entity.PrivateMessage;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;
import cn.nordenex.utils.ApplicationConfiguration;

@Invokeable(action = "privatelist",responseType = PrivateMessage.class)
public class PrivateMessageRequest {

    @Property
    public String uid;

    @Property
    public int page;

    @Property
    public int num;

    @Property
    public int msgset;

    /**
     * The Context is used only to read the private-message setting once, here. A later change to
     * that setting does not reach a request that was already built, because msgset holds a copied
     * int.
     */
    public PrivateMessageRequest(Context context, String uid, int page, int num) {
        this.uid = uid;
        this.page = page;
        this.num = num;

        this.msgset= ApplicationConfiguration.getPrivateMessageSetting(context);

    }

}
