/*
 * Lists artist records with an avatar, a name, a tag line and a follow mark, and sends a follow
 * request when the mark is tapped. getView binds each row and, unless isTuijianAction is set,
 * wires the mark to followArtist. followArtist posts an add request through the shared HTTP
 * engine. On a true result it shows a toast, sets the record's rel to 1, refreshes the list and
 * sends a push notification. setData keeps the caller's list itself, so later changes to that list
 * show on the next refresh.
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
import cn.nordenex.entity.OfficialInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.item.mine.DelActionRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<OfficialInfo> officialInfos;
	private Context context;
	/**
	 * When true, rows hide the follow mark and get no click handler.
	 */
	public boolean isTuijianAction;
	private int OnePageSize = 10;

	public FriendListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		officialInfos = new ArrayList<OfficialInfo>();
		isTuijianAction = false;
	}

	/**
	 * Stores the given list reference rather than a copy, then triggers a redraw.
	 */
	public void setData(ArrayList<OfficialInfo> artists) {
		officialInfos = artists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return officialInfos.size();
	}

	@Override
	public OfficialInfo getItem(int i) {
		return officialInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_artist, null);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.info = (TextView) view.findViewById(R.id.info);
			holder.mark = (ImageView) view.findViewById(R.id.mark);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Final so the click listener below can capture this row's record.
		final OfficialInfo artist = getItem(i);
		// add follow mark
		if (isTuijianAction) {
			holder.mark.setVisibility(View.GONE);
		} else {
			// rel 2 shows the add icon and any other value shows the mutual icon, as in the fans
			// list. The click below sends a request only when rel is not 1.
			if (artist.rel == 2) {
				holder.mark
						.setImageResource(R.drawable.ic_add_friend_or_action);
			} else {
				holder.mark.setImageResource(R.drawable.ic_friend_each_other);
			}
			// A new listener replaces the one from the row's previous use, so a tap always acts on
			// the record currently bound.
			holder.mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (artist.rel != 1) {
						followArtist(artist, false);
					}
				}
			});
		}
		holder.name.setText(artist.username);
		holder.info.setText(artist.user_tag);
		// Loaded with the display options shared through ArtCircleApp.options.
		ImageLoader.getInstance().displayImage(artist.avatar, holder.avatar,
				ArtCircleApp.options);

		return view;
	}

	/**
	 * isRecommended chooses between a DelActionRequest and an AddActionRequest. It also chooses
	 * the toast text and the rel value written on success. The only call here passes false.
	 */
	private void followArtist(final OfficialInfo artistInfo,
			final boolean isRecommended) {
		final String myId = ApplicationConfiguration.getUid(context);
		final String id = artistInfo.uid;
		Object request;
		if (isRecommended) {
			request = new DelActionRequest(myId, id);
		} else {
			request = new AddActionRequest(myId, id);
		}
		// Runs asynchronously, so the callback fires after getView has returned.
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						// A null response or a false result counts as failure and only shows the
						// failure toast, leaving rel unchanged.
						if (response != null
								&& ((OneBooleanResult) response.entity).result) {
							ArtCircleApp
									.showToast(isRecommended ? R.string.succeeded_to_delete_action
											: R.string.succeeded_to_add_action);
							// The row's mark follows the new state.
							artistInfo.rel = isRecommended ? 2 : 1;
							notifyDataSetChanged();
							// A push notification follows only a successful follow, sent with no
							// callback.
							if (!isRecommended) {
								PushNotification request = null;
								// The two branches differ only in the fourth argument: the stored
								// artist id for a single user, and "0" otherwise.
								if (ApplicationConfiguration
										.isSingleUser(context)) {
									request = new PushNotification(myId,
											"2", id,
											ApplicationConfiguration
													.getArtistId(context),
											"1", "0", 0);
									ArtCircleApp.getInstance().HttpEngine
											.invokeAsync(request, null);
								} else {
									request = new PushNotification(myId,
											"2", id, "0", "1", "0", 0);
									ArtCircleApp.getInstance().HttpEngine
											.invokeAsync(request, null);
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
						ArtCircleApp
								.showToast(isRecommended ? R.string.failed_to_delete_action
										: R.string.failed_to_add_action);
					}
				}, true);
	}

	class ViewHolder {
		ImageView avatar, mark;
		TextView name, info;
	}
}
