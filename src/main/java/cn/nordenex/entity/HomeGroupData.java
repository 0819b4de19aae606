/*
 * Groups slider images, four lists of Recent items and a list of UserInfo artists.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.util.ArrayList;

public class HomeGroupData
{
	@Property
	public ArrayList<OrgSlider> slider;
	@Property
	public ArrayList<Recent> orgrecent;
	@Property
	public ArrayList<Recent> artrecent;
	@Property
	public ArrayList<Recent> zuopin;
	@Property
	public ArrayList<Recent> zhanlan;
	@Property
	public ArrayList<UserInfo> artist;

	/**
	 * Leaves every list null, so callers must check before iterating any list that was not filled
	 * in.
	 */
	public HomeGroupData()
	{
	}
}
