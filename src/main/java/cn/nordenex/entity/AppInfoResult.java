/*
 * Holds paired appkey and secret strings for sharing, android, iphone and ipad, plus stage_name
 * and user_name, all public @Property fields.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class AppInfoResult
{
	@Property
	public String Sharesdk_AppKey;
	@Property
	public String Sharesdk_AppSecret;
	@Property
	public String android_appkey;
	@Property
	public String android_secret;
	@Property
	public String iphone_appkey;
	@Property
	public String iphone_secret;
	@Property
	public String ipad_appkey;
	@Property
	public String ipad_secret;
	@Property
	public String stage_name;
	@Property
	public String user_name;
}
