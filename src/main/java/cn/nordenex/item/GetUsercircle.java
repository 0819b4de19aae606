/*
 * Request description for the "usercircle" action. It is answered with CircleSettingInfo like
 * GetCircleSettingItem, but it carries a uid.
 */
package cn.nordenex.item;

import cn.nordenex.entity.CircleSettingInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "usercircle", responseType = CircleSettingInfo.class)
public class GetUsercircle {
	@Property
	public String uid;

	public GetUsercircle(String uid) {
		this.uid = uid;
	}
}
