/*
 * Three int counts, like, collect and recentcount, each a @Property field.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class GetLikeAndCollectionListCountResult
{
	@Property
	public int like;
	@Property
	public int collect;
	@Property
	public int recentcount;
}
