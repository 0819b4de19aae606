/*
 * One nav entry: a ButtonImage icon, name, url and picture strings, and the ints navid, status and
 * nav_order.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class HallDetailInfo
{
	@Property
	public ButtonImage icon;
	@Property
	public String nav_name;
	@Property
	public String nav_url;
	@Property
	public String nav_apppic;
	@Property
	public int navid;
	@Property
	public int status;
	@Property
	public int nav_order;
}
