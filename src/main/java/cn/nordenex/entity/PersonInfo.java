/*
 * Profile record mixing strings with long counters for credit, experience, friendnum and class,
 * plus an int sex and a nested UserInfo.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class PersonInfo
{
	@Property
	public int sex;
	@Property
	public String goodat;
	@Property
	public String birthprovince;
	@Property
	public String resideprovince;
	@Property
	public long credit; /* 信用度 */
	@Property
	public long experience; /* 经验值 */
	@Property
	public String name;
	@Property
	public String mobile;
	@Property
	public String residecity;
	@Property
	public String birthcity;
	@Property
	public long friendnum; /* 好友数 */
	@Property
	public String school;
	/**
	 * The annotation supplies the name class, which Java reserves as a keyword and so cannot be
	 * used as the field name.
	 */
	@Property("class")
	public long zlass; /* 班级 */
	@Property
	public String email; /* 邮箱 */
	@Property
	public String yiming;
	@Property
	public UserInfo user;
	@Property
	public String intro;
	@Property
	public String address;
}
