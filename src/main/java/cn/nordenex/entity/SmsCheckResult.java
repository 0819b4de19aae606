/*
 * Holds one code string in a single @Property field.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class SmsCheckResult
{
	@Property
	public String code;
}
