/*
 * Search result with uid, username, avatar and intro strings, and fansnum kept as a String.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class SearchUserInfoResult
{
	@Property
	public String uid;
	@Property
	public String username;
	@Property
	public String avatar;
	@Property
	public String intro;
	@Property
	public String fansnum;
}
