/*
 * Holds one img string; HomeGroupData keeps a list of these as slider.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class OrgSlider
{
	@Property
	public String img;
}
