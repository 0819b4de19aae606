/*
 * Request description for the "invite" action, carrying uid, appid and type and answered with
 * InviteFriendResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.InviteFriendResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "invite", responseType = InviteFriendResult.class)
public class InviteFriend {
	@Property
	public String uid;
	@Property
	public int appid;
	@Property
	public int type;

	public InviteFriend(String uid, int type) {
		this.uid = uid;
		// The caller does not choose appid; every instance sends 3.
		this.appid = 3;
		this.type = type;
	}
}
