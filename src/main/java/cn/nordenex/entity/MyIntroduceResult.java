/*
 * A type and content string pair, the same shape as BlogContent but not Serializable.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class MyIntroduceResult
{
	@Property
	public String type;
	@Property
	public String content;
}
