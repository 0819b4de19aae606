/*
 * Callback pair through which an asynchronous personal-info fetch reports its outcome.
 */
package cn.nordenex.request;

import cn.nordenex.entity.MyInfo;

public interface OnPersonalInfoGetListener {
	public void getPersonalInfoSuccess(MyInfo myInfo);
	public void getPersonalInfoFailed(String response);
}
