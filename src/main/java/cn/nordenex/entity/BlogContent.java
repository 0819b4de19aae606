/*
 * A type and content string pair, Serializable so that a Recent holding a list of these can be
 * serialized.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

import java.io.Serializable;

public class BlogContent implements Serializable
{
	@Property
	public String type;
	@Property
	public String content;
}
