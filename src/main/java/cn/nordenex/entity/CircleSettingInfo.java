/*
 * Pairs a circle string with a UserInfo, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class CircleSettingInfo
{
	@Property
	public String circle;
	@Property
	public UserInfo user;
}
