/*
 * GET to myactionlist with a MyActionResult reply, paged by page and num. MyFansListRequest takes
 * the same values but in num-then-page order.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.MyActionResult;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "myactionlist", method = Method.Get, responseType = MyActionResult.class)
public class MyActionListRequest {

    @Property
    public String uid;

    @Property
    public int page;

    @Property
    public int num;

    public MyActionListRequest(String uid, int page, int num) {
        this.uid = uid;
        this.page = page;
        this.num = num;
    }

}
