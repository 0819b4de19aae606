/*
 * Request description for the "official" action, carrying one uid property and answered with
 * OfficialInfo.
 */
package cn.nordenex.item;

import cn.nordenex.entity.OfficialInfo;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "official", responseType = OfficialInfo.class)
public class GetOfficial {
	@Property
	public String uid;

	public GetOfficial(String uid) {
		this.uid = uid;
	}
}
