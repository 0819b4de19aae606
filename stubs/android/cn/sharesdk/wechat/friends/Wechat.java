// Stand-in for the ShareSDK WeChat (friends) platform: its name and its share parameters.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME, null);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
