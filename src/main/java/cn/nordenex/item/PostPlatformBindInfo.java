/*
 * Request description for the "authinfo" action, sent as a form-encoded POST and answered with a
 * OneBooleanResult. It carries the binding of an external platform account to a uid: type, token,
 * authuid, secret, expiry and extra information. Its two constructors fill either a short set or
 * the full set of these fields.
 */
package cn.nordenex.item;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "authinfo", bodyFormat=BodyFormat.Form, method=Method.Post, responseType=OneBooleanResult.class)
public class PostPlatformBindInfo {
	@Property
	public String uid;
	@Property
	public String type;
	@Property
	public String token;
	@Property
	public String authuid;

	@Property
	public String secret;
	@Property
	public String expired;
	@Property
	public String extinfo;

	/**
	 * The short form sets only uid, type and token and leaves authuid, secret, expired and extinfo
	 * null.
	 */
	public PostPlatformBindInfo(String uid, String type, String token) {
		this.uid = uid;
		this.type = type;
		this.token = token;
	}

	/**
	 * Full form. The parameter order puts authuid before token, while the fields declare token
	 * first, so callers must follow this constructor's order.
	 */
	public PostPlatformBindInfo(String uid,String type,String authuid,String token,String secret,String expired,String extinfo){
		this.uid = uid;
		this.type = type;
		this.authuid = authuid;
		this.token = token;
		this.secret = secret;
		this.expired = expired;
		this.extinfo = extinfo;
	}
}
