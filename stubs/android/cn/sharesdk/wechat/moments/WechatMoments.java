// Stand-in for the ShareSDK WeChat Moments platform: its name and its share parameters.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME, null);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
