// Stand-in for the ShareSDK Sina Weibo platform: its name, its share parameters, and its
// friend list, reported under "users".
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "users");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
