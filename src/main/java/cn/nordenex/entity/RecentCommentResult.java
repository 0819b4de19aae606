/*
 * Comment record of cid, dateline, message and reply strings, plus a UserInfo.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class RecentCommentResult
{
	@Property
	public String cid;
	@Property
	public String dateline;
	@Property
	public String message;
	@Property
	public String reply;
	@Property
	public UserInfo user;
}
