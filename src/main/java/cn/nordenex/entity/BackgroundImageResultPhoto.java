/*
 * Holds one photo string in a single @Property field.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class BackgroundImageResultPhoto
{
	@Property
	public String photo;
}
