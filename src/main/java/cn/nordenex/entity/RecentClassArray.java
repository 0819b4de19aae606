/*
 * Wraps a single RecentClass in one @Property field.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

/**
 * 最新页面中的栏目信息数组实体
 */
public class RecentClassArray
{
	@Property
	public RecentClass recentClass;

	public RecentClassArray()
	{
	}
}
