/*
 * GET to myfanslist with a Fans reply.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.Fans;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "myfanslist", method = Method.Get, responseType = Fans.class)
public class MyFansListRequest {

    @Property
    public String uid; //uid

    @Property
    public int num; // 每页显示数

    @Property
    public int page; // 页码

    /**
     * Takes num before page, the reverse of every other paged request here, so a call written as
     * (uid, page, num) swaps the two without warning.
     */
    public MyFansListRequest(String uid, int num, int page) {
        this.uid = uid;
        this.num = num;
        this.page = page;
    }
}
