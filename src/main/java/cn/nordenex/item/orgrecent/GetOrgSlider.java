/*
 * Request object for the "orgslider" action, whose reply is read as OrgSlider. The constructor
 * copies the organization ID and num, the count of entries to load.
 */
package cn.nordenex.item.orgrecent;

import cn.nordenex.entity.OrgSlider;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * 机构滚动信息
 */
@Invokeable(action = "orgslider", responseType = OrgSlider.class)
public class GetOrgSlider {
    @Property
    public String orgid; // 被查看机构ID
    @Property
    public int num; // 要加载的条目数

    public GetOrgSlider(String orgid, int num) {
        this.orgid = orgid;
        this.num = num;
    }
}
