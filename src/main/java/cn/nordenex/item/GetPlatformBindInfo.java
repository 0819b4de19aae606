/*
 * Request description for the "getauthinfo" action, answered with PlatformBindInfoResult and
 * carrying uid and type.
 */
package cn.nordenex.item;

import cn.nordenex.entity.PlatformBindInfoResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "getauthinfo", responseType = PlatformBindInfoResult.class)
public class GetPlatformBindInfo {
	@Property
	public String uid;
	@Property
	public String type;

	public GetPlatformBindInfo(String uid, String type) {
		this.uid = uid;
		this.type = type;
	}

	/**
	 * The uid-only form leaves type null.
	 */
	public GetPlatformBindInfo(String uid) {
		this.uid = uid;
	}
}
