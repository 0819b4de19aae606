/*
 * Profile record made mostly of strings, nesting one UserInfo and two address objects: xjd holds
 * an AddressDetail_xjd and jg holds an AddressDetail_jg.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class MyInfo
{
	/**
	 * friendnum and credit are strings here, while PersonInfo holds the same names as long values.
	 */
	@Property
	public String friendnum;
	@Property
	public String credit;
	@Property
	public AddressDetail_xjd xjd;
	@Property
	public String sc;
	@Property
	public String circle;
	@Property
	public String xl;
	@Property
	public String experience;
	@Property
	public AddressDetail_jg jg;
	@Property
	public String jgzw;
	@Property
	public String ym;
	@Property
	public String email;
	@Property
	public String birth;
	@Property
	public String intro;
	@Property
	public String tag;
	@Property
	public String lp;
	@Property
	public String xm;
	@Property
	public String zc;
	@Property
	public UserInfo user;
	@Property
	public String school;
	@Property
	public String teacher;
	@Property
	public String sex; // 1为男2为女
	@Property
	public String phone;
	@Property
	public String identity;
	@Property
	public String address;
}
