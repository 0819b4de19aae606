/*
 * Request description for the "getwap" action, carrying one uid property and answered with
 * GetWapResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.GetWapResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "getwap", responseType = GetWapResult.class)
public class GetWap {
	@Property
	public String uid;

	public GetWap(String uid) {
		this.uid = uid;
	}
}
