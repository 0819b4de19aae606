/*
 * Three boolean flags, sina, qq and renren, each a @Property field.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class PlatformCheckResult
{
	@Property
	public boolean sina;
	@Property
	public boolean qq;
	@Property
	public boolean renren;
}
