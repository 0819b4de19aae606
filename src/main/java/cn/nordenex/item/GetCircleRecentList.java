/*
 * Request description for the "clubrecentlist" action, answered with Recent and carrying uid,
 * page, num and currentuid, which are set in that order.
 */
package cn.nordenex.item;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "clubrecentlist", responseType = Recent.class)
public class GetCircleRecentList {
	@Property
	public String uid;
	@Property
	public int page;
	@Property
	public int num;
	@Property
	public String currentuid;

	public GetCircleRecentList(String uid, int page, int num, String currentuid) {
		this.uid = uid;
		this.page=page;
		this.num=num;
		this.currentuid=currentuid;
	}
}
