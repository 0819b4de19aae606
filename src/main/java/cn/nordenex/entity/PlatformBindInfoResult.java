/*
 * Seven string fields for a platform binding: authuid, type, token, uid, expired, secret and
 * extinfo.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class PlatformBindInfoResult
{
	@Property
	public String authuid;
	@Property
	public String type;
	@Property
	public String token;
	@Property
	public String uid;
	@Property
	public String expired;
	@Property
	public String secret;
	@Property
	public String extinfo;
}
