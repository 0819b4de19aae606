/*
 * Request description for the "orgindex" action, carrying orgid and currentuid properties and
 * answered with HomeGroupData.
 */
package cn.nordenex.item;

import cn.nordenex.entity.HomeGroupData;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "orgindex", responseType = HomeGroupData.class)
public class GetOrgHome {
	@Property
	public String orgid;
	@Property
	public String currentuid;

	public GetOrgHome(String orgid, String currentuid) {
		this.orgid = orgid;
		this.currentuid = currentuid;
	}
}
