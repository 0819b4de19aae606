/*
 * One message with the int ids mid and muid, and content, reply, time, avatar and name strings.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class Message
{
	@Property
	public int mid;
	@Property
	public String mcontent;
	@Property
	public String mreply;
	@Property
	public String mtime;
	@Property
	public String mavatar;
	@Property
	public int muid;
	@Property
	public String muname;
}
