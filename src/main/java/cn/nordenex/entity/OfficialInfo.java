/*
 * Account summary holding uid, username, avatar, auth and user_tag strings with an int rel.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class OfficialInfo
{
	@Property
	public String uid;
	@Property
	public String username;
	@Property
	public String avatar;
	@Property
	public String auth;
	@Property
	public int rel;
	@Property
	public String user_tag;
}
