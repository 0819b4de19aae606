/*
 * A background string, three int settings and a list of HallDetailInfo nav entries.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.util.ArrayList;

public class HallInfo
{
	@Property
	public String background;
	@Property
	public int showname;
	@Property
	public int indextype;
	@Property
	public int usertype;
	@Property
	public ArrayList<HallDetailInfo> navlist;
}
