/*
 * Helpers around the ShareSDK platforms: sending a bind record to the server, reading the app's
 * version name, and sharing content to Sina Weibo, Tencent Weibo, QZone, WeChat or WeChat Moments.
 * Each share method builds its message and image URL once. It then compares the given platform's
 * name against each supported platform in turn, so only the matching block fills its ShareParams
 * and calls share. Both share methods get their image URL from getPhotoUrl, which accepts either a
 * JSON photo list or a plain URL.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Recent;
import cn.nordenex.item.PostPlatformBindInfo;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import org.json.JSONArray;

public class PlatformUtils {
	public static void postPlatformBindInfo(String uid, String type, String authuid, String token,
			String secret, String expired, String extinfo) {
		// The request is sent asynchronously and both callbacks are empty, so neither success nor
		// failure is reported to the caller.
		PostPlatformBindInfo postPlatformBindInfo = new PostPlatformBindInfo(uid, type,
				authuid, token, secret, expired, extinfo);
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(postPlatformBindInfo,
				new HttpEngineCallback() {
					
					@Override
					public void handleSuccess(HttpEngineResponse response) {}
					
					@Override
					public void handleFailure(HttpEngineResponse response) {}
				}, true);
	}
	
	/**
	 * Returns a new empty map on each call; the context is not read.
	 */
	public static HashMap<String,Platform> getBindPlatforms(Context context){
		return new HashMap<String, Platform>();
	}
	
	public static String getVersionName(Context context)
    {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // Stays empty when the package manager cannot find this package.
        String versionName="";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        return versionName;
    }
	public static void share(Platform plat,Recent recent,PlatformActionListener platformActionListener){
		String message=recent.message;
		// Types 1 to 4 each get a fixed prefix and their own fields. Type 1 gives, for example,
		// username作品:title age 作品尺寸:800x600 followed by alt. Any other type keeps recent.message
		// unchanged.
		if(recent.type==1){
			message=recent.user.username+"作品:"+recent.title+" "+recent.age
					+" 作品尺寸:"+recent.width+"x"+recent.height+"   "+recent.alt;
		}else if(recent.type==3){
			message=recent.user.username+"展览:"+recent.title+" "+recent.time+" "+recent.address+" "+recent.alt;
		}else if(recent.type==2){
			message=recent.user.username+"相册:"+recent.title+" "+recent.message+" "+recent.alt;
		}else if(recent.type==4){
			message=recent.user.username+"新闻:"+recent.title+" "+recent.alt;
		}
		String imageurl=getPhotoUrl(recent.photo);
		{
			String name=SinaWeibo.NAME;
			boolean isSinaWeibo = name.equals(plat.getName());
			// Sina Weibo, Tencent Weibo and QZone are shared only when isValid is true for the
			// platform; WeChat and WeChat Moments skip that check.
			if (isSinaWeibo&&plat.isValid()) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(recent.title);
				// An empty message falls back to the title, and the text is cut to its first 139
				// characters, so a 200-character message is sent as characters 0 to 138.
				if(TextUtils.isEmpty(message)){
					message=recent.title;
				}
				sp.setText((message.length()>139)?message.substring(0, 139):message);
				if(!TextUtils.isEmpty(imageurl)){
					sp.imageUrl=imageurl;
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			
			name=TencentWeibo.NAME;
			boolean isTencent = name.equals(plat.getName());
			if (isTencent&&plat.isValid()) {
				TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
				sp.setTitle(recent.title);
				sp.setText(message);
				sp.setSite(recent.alt);
				if(!TextUtils.isEmpty(imageurl)){
					sp.imageUrl=imageurl;
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			
			name = QZone.NAME;
			boolean isQZone = name.equals(plat.getName());
			if (isQZone&&plat.isValid()) {
				QZone.ShareParams sp = new QZone.ShareParams();
				String title=recent.title;
				// The QZone title is cut to 199 characters and the text to 599, so a 650-character
				// message is sent as its first 599 characters.
				if(title.length()>199){
					title=title.substring(0, 199);
				}
				sp.setTitle(title);
				sp.setTitleUrl(recent.alt); // 标题的超链接
				message=(message.length()>599)?message.substring(0, 599):message;
				sp.setText(message);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
				}
				sp.setSite(ArtCircleApp.getInstance().getApplicationContext().getString(R.string.share_back_app_name));
				sp.setSiteUrl(recent.alt);
				plat.share(sp);
			}
			
			name = Wechat.NAME;
			boolean isWeChat = name.equals(plat.getName());
			if (isWeChat) {
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle(recent.title);
				sp.setText(message);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(recent.alt);
				plat.share(sp);
			}
			
			name = WechatMoments.NAME;
			boolean isWeChatMoment = name.equals(plat.getName());
			if (isWeChatMoment) {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setTitle(recent.title);
				sp.setText(message);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(recent.alt);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			// The listener is attached to the platform after share has been called on it.
			plat.setPlatformActionListener(platformActionListener);
		}
	}
	/**
	 * Parses photo as a JSON array and returns the imgurl of its first object, so
	 * [{"imgurl":"a.jpg"}] gives a.jpg and [] gives an empty string. Anything that fails to parse,
	 * such as a plain URL, is returned unchanged.
	 */
	private static String getPhotoUrl(String photo){
		try{
			JSONArray array=new JSONArray(photo);
			String url="";
			if(array!=null&&array.length()>0){
				url=array.getJSONObject(0).getString("imgurl");
			}
			return url;
		} catch (Exception e) {
			// not a JSON array with an image url: use the value as it is
		}
		return photo;
	}
	/**
	 * Variant that takes the title, message, link and photo directly. Unlike the Recent version,
	 * it shares to QZone without an isValid check and uses limits of 50, 200 and 600 characters.
	 */
	public static void share(Platform plat,String title,String message,String url,String photo,PlatformActionListener platformActionListener){
		String imageurl=getPhotoUrl(photo);
		{
			String name=SinaWeibo.NAME;
			boolean isSinaWeibo = name.equals(plat.getName());
			if (isSinaWeibo&&plat.isValid()) {
				// SSOSetting(true) is set on the platform before the Sina share. The Sina text is
				// the first 50 characters of the message, then "...  ", then the link, so a
				// 120-character message yields 50 characters plus "...  " plus the url.
				plat.SSOSetting(true);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(title);
				String share=(message.length()>50)?message.substring(0, 50):message;
				sp.setText(share+"...  "+url);
				if(!TextUtils.isEmpty(imageurl)){
					sp.imageUrl=imageurl;
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			
			name=TencentWeibo.NAME;
			boolean isTencent = name.equals(plat.getName());
			if (isTencent&&plat.isValid()) {
				TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
				sp.setTitle(title);
				sp.setText(message);
				sp.setSite(url);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
					sp.imageUrl=imageurl;
				}
				plat.share(sp);
			}
			
			name = QZone.NAME;
			boolean isQZone = name.equals(plat.getName());
			if (isQZone) {
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setTitle(title.length()>200?title.substring(0, 200):title);
				sp.setTitleUrl(url); // 标题的超链接
				message=(message.length()>600)?message.substring(0, 600):message;
				sp.setText(message);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
				}
				sp.setSite(ArtCircleApp.getInstance().getApplicationContext().getString(R.string.share_back_app_name));
				sp.setSiteUrl(url);
				plat.share(sp);
			}

			name = Wechat.NAME;
			boolean isWeChat = name.equals(plat.getName());
			if (isWeChat) {
				Wechat.ShareParams sp = new Wechat.ShareParams();
				// WeChat and WeChat Moments append a newline and the link to the message, then use
				// that same text as both the title and the text of a webpage share.
				message=message+"\n"+url;
				ToolUtils.log_e("isWeChat message = "+message);
				sp.setTitle(message);
				sp.setText(message);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(url);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			
			name = WechatMoments.NAME;
			boolean isWeChatMoment = name.equals(plat.getName());
			if (isWeChatMoment) {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				message=message+"\n"+url;
				ToolUtils.log_e("isWeChatMoment message = "+message);
				sp.setTitle(message);
				sp.setText(message);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(url);
				if(!TextUtils.isEmpty(imageurl)){
					sp.setImageUrl(imageurl);
				}
				plat.share(sp);
			}
			plat.setPlatformActionListener(platformActionListener);
		}
	}
}
