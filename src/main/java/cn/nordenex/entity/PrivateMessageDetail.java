/*
 * One message entry with an int mid, time, message and subject strings, and a UserInfo.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class PrivateMessageDetail
{
	@Property
	public int mid;
	@Property
	public String time;
	@Property
	public String message;
	@Property
	public UserInfo user;
	@Property
	public String subject;
}
