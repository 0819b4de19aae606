/*
 * Seven int fields, each marked @Property: becomment, belike, beattent, newdynamic, beat, dayhot
 * and privateset.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class NotificationSettingsResult
{
	@Property
	public int becomment;
	@Property
	public int belike;
	@Property
	public int beattent;
	@Property
	public int newdynamic;
	@Property
	public int beat;
	@Property
	public int dayhot;
	@Property
	public int privateset;
}
