/*
 * A photo and message string pair, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class InviteFriendResult
{
	@Property
	public String photo;
	@Property
	public String message;
}
