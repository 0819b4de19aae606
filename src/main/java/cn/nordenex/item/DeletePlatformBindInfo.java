/*
 * Request description for the "delauthinfo" action, sent as a form-encoded POST with uid and type
 * properties and answered with a OneBooleanResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "delauthinfo", bodyFormat=BodyFormat.Form, method=Method.Post, responseType=OneBooleanResult.class)
public class DeletePlatformBindInfo {
	@Property
	public String uid;
	@Property
	public String type;

	public DeletePlatformBindInfo(String uid, String type) {
		this.uid = uid;
		this.type = type;
	}
}
