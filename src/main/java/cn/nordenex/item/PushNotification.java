/*
 * Request description for the "sendumeng" action, answered with PlatformBindInfoResult and
 * carrying eight properties.
 */
package cn.nordenex.item;

import cn.nordenex.entity.PlatformBindInfoResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "sendumeng", responseType = PlatformBindInfoResult.class)
public class PushNotification {
	@Property
	public String uid;
	@Property
	public String type;
	@Property
	public int subtype;
	@Property
	public String app;
	@Property
	public String appuid;
	@Property
	public String touid;
	@Property
	public String tid;
	@Property
	public String iscustom;

	/**
	 * The parameters come in a different order from the fields: touid before appuid, tid after
	 * iscustom, and subType last. The app field is always set to "android".
	 */
	public PushNotification(String uid, String type, String touid,
			String appuid, String iscustom, String tid,int subType) {
		this.uid = uid;
		this.type = type;
		this.subtype=subType;
		this.app = "android";
		this.appuid = appuid;
		this.touid=touid;
		this.tid=tid;
		this.iscustom=iscustom;
	}
}
