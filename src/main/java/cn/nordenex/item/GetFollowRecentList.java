/*
 * Request description for the "friendrecentlist" action. It has the same four properties and
 * Recent response as GetCircleRecentList and differs only in the action.
 */
package cn.nordenex.item;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "friendrecentlist", responseType = Recent.class)
public class GetFollowRecentList {
	@Property
	public String uid;
	@Property
	public int page;
	@Property
	public int num;
	@Property
	public String currentuid;

	public GetFollowRecentList(String uid, int page, int num, String currentuid) {
		this.uid = uid;
		this.page=page;
		this.num=num;
		this.currentuid=currentuid;
	}
}
