/*
 * Shows the user's Tencent Weibo friends in a list that loads more on pull-up, or a bind group
 * with a button while the ShareSDK platform is not authorized. onCreateView builds the views and
 * registers this fragment as the platform's action listener. It then either requests the first
 * page or shows the bind group, and onClick starts authorization. The answers arrive in onComplete
 * and onError, which move to the UI thread: authorization posts the binding details and loads
 * friends, and a friend list fills or extends the adapter. The static index is the page counter
 * shared by the pull-up handler, the callbacks and onCreateView, and getFriends lets the host
 * collect the entries marked as chosen.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordenex.adapter.PlatformFriendAdapter;
import cn.nordenex.adapter.PlatformFriendAdapter.PlatformFriend;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.PlatformUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import cn.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.ArrayList;
import java.util.HashMap;

public class TencetWeiboFriendFragment extends Fragment implements
		PlatformActionListener, OnClickListener {
	/**
	 * Single shared instance handed out by getInstance; it is created on first use and is not
	 * cleared anywhere here.
	 */
	private static TencetWeiboFriendFragment fragment;
	/**
	 * Page number passed to listFriend. It is static, so it outlives any one view; onCreateView
	 * resets it to 0 and onError steps it back after a failed page.
	 */
	private static int index = 0;
	/**
	 * Page size used by every listFriend call.
	 */
	private final int count = 10;
	private PullToRefreshListView listView;
	private PlatformFriendAdapter adapter;
	private View bindGroup;
	private Platform tencentWeibo;

	public TencetWeiboFriendFragment() {

	}

	/**
	 * Creates the fragment on the first call and returns that same object on each later call.
	 */
	public static TencetWeiboFriendFragment getInstance() {
		if (fragment == null) {
			fragment = new TencetWeiboFriendFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view starts again from page 0, so the first friend list it gets replaces the
		// adapter's data instead of being appended.
		index = 0;
		View rootView = inflater.inflate(R.layout.fragment_tencent_weibo,
				container, false);
		bindGroup = rootView.findViewById(R.id.bind_group);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.tencent_weibo_friend_list);
		adapter = new PlatformFriendAdapter(getActivity());
		listView.setAdapter(adapter);
		// Only the pull at the bottom of the list is enabled, and it loads the next page; the
		// pull-down handler below is left empty.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before requesting it. For example, after page 0 the first
				// pull-up asks for page 1 with count 10, and onComplete appends that result
				// because index is no longer 0.
				index++;
				tencentWeibo.listFriend(count, index, null);
			}
		});
		rootView.findViewById(R.id.bind_button).setOnClickListener(this);
		tencentWeibo = ShareSDK.getPlatform(getActivity(), TencentWeibo.NAME);
		// The listener must be registered before any listFriend or authorize call, so that their
		// answers reach onComplete and onError.
		tencentWeibo.setPlatformActionListener(this);
		// An authorized platform loads page 0 at once; otherwise the bind group stays visible
		// until the user authorizes.
		if (tencentWeibo != null && tencentWeibo.isValid()) {
			tencentWeibo.listFriend(count, index, null);
			hideAuthorizeButton();
		} else if (tencentWeibo != null && !tencentWeibo.isValid()) {
			showAuthorizeButton();
		}
		return rootView;
	}

	/**
	 * Keeps only the adapter entries with isChosen set. It returns null before onCreateView has
	 * created the adapter, and an empty list when nothing is chosen.
	 */
	public ArrayList<PlatformFriend> getFriends() {
		ArrayList<PlatformFriend> list = new ArrayList<PlatformFriendAdapter.PlatformFriend>();
		if (adapter == null) {
			list = null;
		} else {
			for (PlatformFriendAdapter.PlatformFriend friend : adapter
					.getFriends()) {
				if (friend.isChosen) {
					list.add(friend);
				}
			}
		}
		return list;
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(final Platform platform, final int action,
			final HashMap<String, Object> data) {
		// View changes are posted to the main thread from this platform callback. A screen left
		// before the answer came has no activity and nothing to show it in.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// 1: authorization finished
				if (action == 1) {
					if (platform.getName() == TencentWeibo.NAME) {
						// Passes the current app uid, the type "QQ" and the authorized account's
						// user id, token, token secret and expiry (as a string) to
						// PlatformUtils.postPlatformBindInfo, with an empty last argument.
						PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(getActivity()), "QQ",platform.getDb().getUserId(),
								platform.getDb().getToken(), platform.getDb()
										.getTokenSecret(), String
										.valueOf(platform.getDb()
												.getExpiresIn() ), "");
					} else if (platform.getName() == SinaWeibo.NAME) {
						// Same hand-off for a Sina Weibo authorization, under the type "SINA".
						PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(getActivity()), "SINA",platform.getDb().getUserId(),
								platform.getDb().getToken(), platform.getDb()
										.getTokenSecret(), String
										.valueOf(platform.getDb()
												.getExpiresIn() ), "");
					}
					// Friends are loaded only when the platform is valid and its stored user id is
					// non-empty. A null db counts as an empty id, so the bind group is shown
					// instead.
					if (platform != null
							&& platform.isValid()
							&& !TextUtils.isEmpty((platform.getDb() == null ? ""
									: platform.getDb().getUserId()))) {
						tencentWeibo.listFriend(count, index, null);
						hideAuthorizeButton();
					} else {
						showAuthorizeButton();
					}
				// 2: friend list received
				} else if (action == 2) {
					hideAuthorizeButton();
					if (data != null) {
						// The friend list comes under the key "info" as a list of maps; the
						// openid, name and head values of each map become one PlatformFriend.
						ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) data
								.get("info");
						if (users != null && users.size() > 0) {
							ArrayList<PlatformFriend> friends = new ArrayList<PlatformFriendAdapter.PlatformFriend>();
							for (HashMap<String, Object> user : users) {
								friends.add(new PlatformFriend(
										(String) user.get("openid"), (String)user.get("name"),
										(String) user.get("head")));
							}
							// Page 0 replaces the adapter's contents. A later page is appended and
							// also ends the pull-up spinner.
							if (index == 0) {
								adapter.setData(friends);
							} else {
								adapter.addData(friends);
								listView.onRefreshComplete();
							}
						}else{

							// A missing or empty page shows a toast and stops the spinner. The
							// index keeps its value, so the next pull-up asks for the page after
							// it.
							ArtCircleApp.showToast(R.string.no_more_friend);
							listView.onRefreshComplete();
						}
					}
				}
			}
		});

	}

	@Override
	public void onError(Platform platform, final int action, Throwable throwable) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Action codes match onComplete: 1 is authorization and 2 is the friend list. A
				// failed pull-up stops its spinner and steps the index back, so the next pull asks
				// for the same page again.
				if (action == 1) {
					ArtCircleApp.showToast(R.string.failed_to_authorized);
				} else if (action == 2) {
					ArtCircleApp.showToast(R.string.failed_to_get_friend_list);
					if (index > 0) {
						index--;
					}
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Each of these two helpers shows one of the bind group and the friend list and hides the
	 * other.
	 */
	private void showAuthorizeButton() {
		bindGroup.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hideAuthorizeButton() {
		bindGroup.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_button:
			// The result of authorize comes back through the listener set in onCreateView, to
			// onComplete or onError.
			tencentWeibo.SSOSetting(true);
			tencentWeibo.authorize();
			break;

		default:
			break;
		}

	}
}
