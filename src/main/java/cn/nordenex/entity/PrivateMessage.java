/*
 * Private message record of strings plus a UserInfo; it is Serializable, which works only because
 * UserInfo is Serializable too.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.io.Serializable;

public class PrivateMessage implements Serializable
{
	@Property
	public UserInfo user;
	@Property
	public String dateline;
	@Property
	public String message;
	@Property
	public String time;
	@Property
	public String subject;
	@Property
	public String msgfromid;
	@Property
	public String touid;
}
