/*
 * Flat record of id, name, photo, savepath, attachId, userId and arttitle strings, plus a nested
 * UserInfo.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class FoundResult
{
	@Property
	public String id;
	@Property
	public String name;
	@Property
	public String photo;
	@Property
	public String savepath;
	@Property
	public String attachId;
	@Property
	public String userId;
	@Property
	public String arttitle;
	@Property
	public UserInfo user;
}
