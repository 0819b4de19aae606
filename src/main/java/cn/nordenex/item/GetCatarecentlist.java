/*
 * Request description for the "catarecentlist" action, answered with Recent. Its constructor fills
 * all five @Property fields, cataid, page, num, type and currentuid, in that order.
 */
package cn.nordenex.item;

import cn.nordenex.entity.Recent;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "catarecentlist", responseType = Recent.class)
public class GetCatarecentlist {
	@Property
	public int cataid;
	@Property
	public int page;
	@Property
	public int num;
	@Property
	public int type;
	@Property
	public String currentuid;

	public GetCatarecentlist(int cataid, int page, int num, int type, String currentuid) {
		this.cataid = cataid;
		this.page=page;
		this.num=num;
		this.type=type;
		this.currentuid=currentuid;
	}
}
