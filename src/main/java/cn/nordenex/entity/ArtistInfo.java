/*
 * Wraps one UserInfo in a single @Property field named user.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class ArtistInfo
{
	@Property
	public UserInfo user;
}
