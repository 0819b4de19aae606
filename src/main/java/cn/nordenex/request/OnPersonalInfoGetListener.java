package cn.nordenex.request;

import cn.nordenex.entity.MyInfo;

public interface OnPersonalInfoGetListener {
	public void getRecentListSuccess(MyInfo myInfo);
	public void getRecentListFailed(String response);
}
