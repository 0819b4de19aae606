/*
 * An intro and photo string pair, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class MysCode
{
	@Property
	public String intro;
	@Property
	public String photo;
}
