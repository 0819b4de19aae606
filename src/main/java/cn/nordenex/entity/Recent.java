/*
 * Serializable content item used in the lists of HomeGroupData and in CollectionListResult,
 * carrying a UserInfo, media fields, counters and text.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.io.Serializable;
import java.util.ArrayList;

public class Recent implements Serializable
{
	@Property
	public UserInfo user;
	@Property
	public String photo;
	@Property
	public int width;
	@Property
	public int height;
	@Property
	public int zLong;
	@Property
	public String title;
	@Property
	public String alt;
	@Property
	public String message;
	@Property
	public int id;
	@Property
	public String arttype; // 转化为RecentClass中的Id
	@Property
	public int type; // 供作品使用(1:图片，2:视频)
	@Property
	public String dateline;
	@Property
	public int like;
	@Property
	public int comment;
	@Property
	public int albumid;
	@Property
	public String video;
	@Property
	public String videopic;
	@Property
	public String androidvideo;
	/**
	 * Held as a String, not a boolean.
	 */
	@Property
	public String isLiked;
	@Property
	public String address;
	@Property
	public String time;
	@Property
	public String blog_source; // 0:文字有图片，1:网站抓取
	@Property
	public String caizhi;
	@Property
	public String age;
	@Property
	public String city;
	@Property
	public String endtime;
	/**
	 * Serializing a Recent also serializes this list, so BlogContent and UserInfo must stay
	 * Serializable.
	 */
	@Property
	public ArrayList<BlogContent> blogcontent;
	/**
	 * Leaves every field at its default: null for objects, strings and lists, and 0 for ints.
	 */
	public Recent()
	{
	}
}
