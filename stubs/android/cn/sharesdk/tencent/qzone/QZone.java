// Stand-in for the ShareSDK QZone platform: its name and its share parameters.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, null);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
