// Stand-in for the ShareSDK entry point: hands out one Platform per platform name for the running
// application. Nothing has to be configured, so initialising does nothing.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context application;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	/**
	 * The same Platform object for the same name while the application lives, so a listener set
	 * on it stays set; null for a name no platform class has.
	 */
	public static synchronized Platform getPlatform(Context context, String platformName) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (app != application) {
			application = app;
			platforms.clear();
		}
		Platform platform = platforms.get(platformName);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(platformName)) {
				platform = new SinaWeibo(app);
			} else if (TencentWeibo.NAME.equals(platformName)) {
				platform = new TencentWeibo(app);
			} else if (QZone.NAME.equals(platformName)) {
				platform = new QZone(app);
			} else if (Wechat.NAME.equals(platformName)) {
				platform = new Wechat(app);
			} else if (WechatMoments.NAME.equals(platformName)) {
				platform = new WechatMoments(app);
			} else {
				return null;
			}
			platforms.put(platformName, platform);
		}
		return platform;
	}
}
