/*
 * A UserInfo paired with an int rel, the same shape as Fans.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class MyActionResult
{
	@Property
	public UserInfo user;
	@Property
	public int rel;
}
