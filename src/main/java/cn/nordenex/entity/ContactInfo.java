/*
 * A name and phone string pair, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class ContactInfo
{
	@Property
	public String name;
	@Property
	public String phone;
}
