/*
 * Holds one url string, the same shape as GetWapResult.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class PostRecentResult
{
	@Property
	public String url;
}
