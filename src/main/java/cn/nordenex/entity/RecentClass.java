/*
 * Holds name and cover strings plus an int id and an int count.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

/**
 * 最新页面中的栏目信息实体
 *
 */
public class RecentClass
{
	@Property
	public String name;
	@Property
	public String cover;
	@Property
	public int id;
	@Property
	public int count;

	public RecentClass()
	{
	}
}
