/*
 * A UserInfo paired with an int rel, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class Fans
{
	@Property
	public UserInfo user;
	@Property
	public int rel;
}
