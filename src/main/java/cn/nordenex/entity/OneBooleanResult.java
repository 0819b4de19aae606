/*
 * A boolean result flag together with a msg string.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class OneBooleanResult
{
	@Property
	public boolean result;
	@Property
	public String msg;
}
