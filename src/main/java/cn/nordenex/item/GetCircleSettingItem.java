/*
 * Request description for the "circlesetting" action, with no properties, answered with
 * CircleSettingInfo.
 */
package cn.nordenex.item;

import cn.nordenex.entity.CircleSettingInfo;
import cn.nordenex.net.annotation.Invokeable;

@Invokeable(action = "circlesetting", responseType = CircleSettingInfo.class)
public class GetCircleSettingItem {
	public GetCircleSettingItem() {
	}
}
