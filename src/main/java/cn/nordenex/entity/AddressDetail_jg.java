/*
 * Plain data holder for a location string plus province, city and area, each marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class AddressDetail_jg
{
	@Property
	public String jglocation;
	@Property
	public String province;
	@Property
	public String city;
	@Property
	public String area;
}
