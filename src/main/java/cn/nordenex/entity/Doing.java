/*
 * Holds a UserInfo, the dateline, doid and action strings, and an int status.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class Doing
{
	@Property
	public UserInfo user;
	@Property
	public String dateline;
	@Property
	public String doid;
	@Property
	public String action;
	@Property
	public int status;
}
