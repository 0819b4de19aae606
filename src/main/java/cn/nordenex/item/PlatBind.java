/*
 * Request description for the "platbind" action, sent as a form-encoded POST with phone, type,
 * account and platcode properties, all strings, and answered with PersonInfo.
 */
package cn.nordenex.item;

import cn.nordenex.entity.PersonInfo;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "platbind", bodyFormat=BodyFormat.Form, method=Method.Post, responseType=PersonInfo.class)
public class PlatBind {
	@Property
	public String phone;
	@Property
	public String type;
	@Property
	public String account;
	@Property
	public String platcode;

	public PlatBind(String phone, String type, String account, String platcode) {
		this.phone = phone;
		this.type = type;
		this.account = account;
		this.platcode = platcode;
	}
}
