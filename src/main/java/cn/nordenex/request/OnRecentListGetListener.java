/*
 * Callback pair through which an asynchronous recent-list fetch delivers its list or failure text.
 */
package cn.nordenex.request;

import cn.nordenex.entity.Recent;

import java.util.ArrayList;

public interface OnRecentListGetListener {
	public void getRecentListSuccess(ArrayList<Recent> recentList);
	public void getRecentListFailed(String response);
}
