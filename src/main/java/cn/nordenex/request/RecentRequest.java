/*
 * Loads short recent-item lists for the home screen without blocking. Both public entry points
 * funnel into one private method with a fixed type and page size. That method builds a
 * GetRecentList request from stored preferences and reports through an OnRecentListGetListener.
 */
package cn.nordenex.request;

import android.content.Context;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.entity.Recent;
import cn.nordenex.item.recent.GetRecentList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import java.util.ArrayList;

public class RecentRequest {
	public static void getExhibitionForHome(Context context, final OnRecentListGetListener listener) {
		// Type 2 with page size 2.
		getRecentListOneTime(context,2, 2, listener);
	}

	public static void getWorksForHome(Context context, final OnRecentListGetListener listener) {
		// Type 1 with page size 6.
		getRecentListOneTime(context,1, 6, listener);
	}

	private static void getRecentListOneTime(Context context,int type, int pageSize, final OnRecentListGetListener listener) {
		// The artist id and uid come from the "config" preferences, and each is "" when unset. The
		// page size and type are passed through as the third and fourth arguments after a fixed 0.
		GetRecentList request = new GetRecentList(ApplicationConfiguration.getArtistId(context), 0, pageSize, type,
				ApplicationConfiguration.getUid(context));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						if (response.success()) {
							// Unchecked cast: on success the entity must be an ArrayList<Recent>,
							// or a ClassCastException surfaces in the listener's caller.
							listener.getRecentListSuccess((ArrayList<Recent>) response.entity);
						} else {
							listener.getRecentListFailed(response.message);
						}
					}

					@Override
					public void handleFailure(HttpEngineResponse response) {
						// Both failure paths forward response.message rather than an exception
						// message.
						listener.getRecentListFailed(response.message);
					}
				}, true);
	}
}
