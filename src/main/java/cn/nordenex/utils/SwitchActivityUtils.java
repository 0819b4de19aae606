package cn.nordenex.utils;

import android.content.Context;
import android.content.Intent;

import cn.nordenex.art1688.activity.UserDetailActivity;
import cn.nordenex.entity.UserInfo;

public class SwitchActivityUtils {

	/**
	 * 根据用户id跳转到用户详情页
	 */
	public static void startUserDetailActivity(UserInfo userInfo,
			Context context) {
		// Sends uid as "id" and username as "name". userInfo must not be null.
		Intent intent = new Intent(context,
				UserDetailActivity.class);
		intent.putExtra("id", userInfo.uid);
		intent.putExtra("name", userInfo.username);
		context.startActivity(intent);
	}
}
