/*
 * User summary nested in many of the other entities; it is Serializable so that Recent and
 * PrivateMessage can be serialized with it. auth and follow are int codes.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	@Property
	public int fansnum;
	@Property
	public String uid;
	@Property
	public String tag;
	@Property
	public int auth; // 1机构2管理员3官方
	@Property
	public String username;
	@Property
	public String identify; // 1VIP
	@Property
	public String intro;
	@Property
	public String avatar;
	@Property
	public int follow; // 是否关注[0]未关注[1]单向[2]互相关注
}
