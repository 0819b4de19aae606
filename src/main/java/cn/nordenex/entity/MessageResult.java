/*
 * Message record with the ints type, toid, uid, touid, totype and isread, plus dateline and msg
 * strings.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class MessageResult
{
	@Property
	public int type;
	@Property
	public String dateline;
	@Property
	public int toid;
	@Property
	public int uid;
	@Property
	public int touid;
	@Property
	public String msg;
	@Property
	public int totype;
	@Property
	public int isread;
}
