/*
 * Fills a layout with the avatars of users who liked one item, loading them asynchronously from
 * the server.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.widget.LinearLayout;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.recent.GetRecentLikeUserList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;

import java.util.ArrayList;

public class RecentUtils {
	/**
	 * The layout is cleared and tagged with id before the request, so the callback can tell
	 * whether the same layout has since been given another item. On failure the layout stays
	 * empty.
	 */
	public static void showLikeList(final Context context, final LinearLayout likeList, final int id) {
		likeList.removeAllViews();
		likeList.setTag(Integer.valueOf(id));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetRecentLikeUserList(
				String.valueOf(id), 1, 5), new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Ignore the result if the layout has been reused for another item meanwhile
				if (response.entity != null && (id == (Integer) (likeList.getTag()))) {
					likeList.removeAllViews();
					@SuppressWarnings("unchecked")
					ArrayList<UserInfo> userInfoList = (ArrayList<UserInfo>) response.entity;
					// Avatars are drawn only while a context is present; otherwise the cleared
					// layout is left empty.
					if (context != null) {
						AvatarUtils.setAvatars(context, userInfoList, likeList);
					}
				}
			}
			
			@Override
			public void handleFailure(HttpEngineResponse response) {}
		}, true);
	}
}
