/*
 * GET to the androidcheak action with no fields, parsed as DownloadAppInfo.
 */
package cn.nordenex.item.mine;

import cn.nordenex.entity.DownloadAppInfo;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;

@Invokeable(action = "androidcheak",method = Method.Get,responseType = DownloadAppInfo.class)
public class CheckVersion {
}
