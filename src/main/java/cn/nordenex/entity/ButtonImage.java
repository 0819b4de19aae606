/*
 * Two image strings, on and off; HallDetailInfo uses one as its icon.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class ButtonImage
{
	@Property
	public String on;
	@Property
	public String off;
}
