/*
 * Request description for the "indexnav" action, carrying one uid property and answered with
 * HallInfo.
 */
package cn.nordenex.item;

import cn.nordenex.entity.HallInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "indexnav", responseType = HallInfo.class)
public class GetHallInfo {
	@Property
	public String uid;

	public GetHallInfo(String uid) {
		this.uid = uid;
	}
}
