// Stand-in for the ShareSDK Tencent Weibo platform: its name, its share parameters, and its
// friend list, reported under "info".
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME, "info");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
