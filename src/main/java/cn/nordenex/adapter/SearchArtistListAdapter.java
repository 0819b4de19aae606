/*
 * Shows artist search results as rows with avatar, username and tag text. setData replaces the
 * list, and addData merges a numbered page of results into it. followArtist sends an add or delete
 * action request for an artist. On a successful add it also sends a push notification, and it
 * reports each outcome with a toast.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.item.mine.DelActionRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchArtistListAdapter extends BaseAdapter {

	private ArrayList<UserInfo> artistInfos;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Page size that addData uses to find where a page starts: page n begins at index 20 * (n -
	 * 1).
	 */
	private int OnePageSize = 20;

	public SearchArtistListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		artistInfos = new ArrayList<UserInfo>();
	}

	/**
	 * Keeps the caller's list itself, so later addData calls clear and append inside that same
	 * list.
	 */
	public void setData(ArrayList<UserInfo> data) {
		artistInfos = data;
		notifyDataSetChanged();
	}

	/**
	 * Pages are counted from 1, as the search asks for them. If the list already extends past the
	 * start of this page, (page - 1) * 20, the page is being reloaded, so the entries held from
	 * there on give way to the new ones; otherwise they are appended. For example, with 35 items
	 * and page 2, indexes 20 to 34 are replaced, whatever the page's new length.
	 */
	public void addData(ArrayList<UserInfo> data, int page) {
		artistInfos.subList(Math.min(OnePageSize * (page - 1), artistInfos.size()), artistInfos.size()).clear();
		artistInfos.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return artistInfos.size();
	}

	@Override
	public UserInfo getItem(int i) {
		return artistInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_artist, null);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.info = (TextView) view.findViewById(R.id.info);
			viewHolder.mark = (ImageView) view.findViewById(R.id.mark);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		UserInfo artistInfo = getItem(i);
		viewHolder.name.setText(artistInfo.username);
		viewHolder.info.setText(artistInfo.tag);
		ImageLoader.getInstance().displayImage(artistInfo.avatar,
				viewHolder.avatar, ArtCircleApp.options);

		return view;
	}

	/**
	 * isRecommended picks the direction: true sends DelActionRequest to undo the action, and false
	 * sends AddActionRequest, both built from the current user's uid and the artist's uid.
	 */
	private void followArtist(UserInfo artistInfo, final boolean isRecommended) {
		final String myId = ApplicationConfiguration.getUid(context);
		final String id = artistInfo.uid;
		Object request = isRecommended ? new DelActionRequest(myId, id)
				: new AddActionRequest(myId, id);

		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						// Success needs a response whose OneBooleanResult has result true; any
						// other reply shows the failure toast for the same direction.
						if (response != null
								&& ((OneBooleanResult) response.entity).result) {
							ArtCircleApp
									.showToast(isRecommended ? R.string.succeeded_to_delete_action
											: R.string.succeeded_to_add_action);
							if (!isRecommended) {
								// After an add only, a PushNotification is sent with no callback.
								// When isSingleUser is true it carries the stored artist id;
								// otherwise it carries "0", and all other arguments are the same.
								if (ApplicationConfiguration
										.isSingleUser(context)){
									PushNotification notification = new PushNotification(
											myId, "2", id,
											ApplicationConfiguration
													.getArtistId(context), "1",
											"0", 0);
									ArtCircleApp.getInstance().HttpEngine
											.invokeAsync(notification,
													null);
								}
								else{
									PushNotification notification = new PushNotification(
											myId, "2", id,
											"0", "1",
											"0", 0);
									ArtCircleApp.getInstance().HttpEngine
											.invokeAsync(notification,
													null);
								}
							}
						} else {
							ArtCircleApp
									.showToast(isRecommended ? R.string.failed_to_delete_action
											: R.string.failed_to_add_action);
						}
					}

					@Override
					public void handleFailure(HttpEngineResponse response) {
						// A failed request shows the same failure toast as a reply whose result is
						// false.
						ArtCircleApp
								.showToast(isRecommended ? R.string.failed_to_delete_action
										: R.string.failed_to_add_action);
					}
				}, true);
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView info;
		ImageView mark;
	}
}
