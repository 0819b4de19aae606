/*
 * Pairs a tid string with a nested Recent body, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class CollectionListResult
{
	@Property
	public String tid;
	@Property
	public Recent body;
}
