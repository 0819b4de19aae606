/*
 * Version and path strings plus an apkSize held as a long.
 */
package cn.nordenex.entity;

import cn.nordenex.net.annotation.Property;

public class DownloadAppInfo
{
	@Property
	public String apkVersion;
	@Property
	public String apkPath;
	@Property
	public long apkSize;
}
