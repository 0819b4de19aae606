/*
 * Request description for the "getappinfo" action, carrying one uid property and answered with an
 * AppInfoResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.AppInfoResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "getappinfo", responseType = AppInfoResult.class)
public class GetAppInfo {
	@Property
	public String uid;

	public GetAppInfo(String uid) {
		this.uid = uid;
	}
}
