/*
 * Lists the user's Sina Weibo friends through ShareSDK in a pull-up-to-load list, and shows a bind
 * button instead while the platform has no valid login. onCreateView starts the SDK, resets the
 * page index, and either requests the first page or shows the bind group. ShareSDK answers in
 * onComplete or onError, which move the work to the UI thread: action 1 is authorization and
 * action 2 is a page of friends. The static index is the page cursor shared by every instance.
 * getFriends returns the friends marked as chosen.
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

public class SinaFriendFragment extends Fragment implements PlatformActionListener, OnClickListener {
	/**
	 * getInstance creates it lazily on the first call and returns the same object on every later
	 * call.
	 */
	private static SinaFriendFragment fragment;
	private View bindGroup;
	private PullToRefreshListView listView;
	private PlatformFriendAdapter adapter;
	private Platform sina;
	/**
	 * Number of friends requested per page.
	 */
	private final int count = 20;
	/**
	 * Page cursor. onCreateView resets it to 0, each pull-up raises it, and a failed page request
	 * lowers it.
	 */
	private static int index = 0;
	
	public static SinaFriendFragment getInstance() {
		if (fragment == null) {
			fragment = new SinaFriendFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ShareSDK.initSDK(getActivity());
		index = 0;
		View rootView 		= inflater.inflate(R.layout.fragment_sina, container, false);
		bindGroup           = rootView.findViewById(R.id.bind_group);
		listView            = (PullToRefreshListView) rootView.findViewById(R.id.sina_friend_list);
		adapter             = new PlatformFriendAdapter(getActivity());
		listView.setAdapter(adapter);
		// Only pull-up is enabled, and the pull-down callback does nothing.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raising index before the call requests the next page. For example, after page 0
				// the first pull-up asks for page 1.
				index++;
				sina.listFriend(count, index, null);
			}
		});
		rootView.findViewById(R.id.bind_button).setOnClickListener(this);
		sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		sina.setPlatformActionListener(this);
		// With a valid login the first page is requested and the list is shown. Otherwise the bind
		// group replaces the list.
		if(sina != null && sina.isValid()) {
			sina.listFriend(count, index, null);
			hideAuthorizeButton();
		} else if(sina != null && !sina.isValid())
			showAuthorizeButton();
		return rootView;
	}
	
	/**
	 * Returns null before onCreateView has made the adapter. Otherwise it returns a new list of
	 * the friends whose isChosen is set, in adapter order, which is empty when none are chosen.
	 */
	public ArrayList<PlatformFriendAdapter.PlatformFriend> getFriends() {
		ArrayList<PlatformFriendAdapter.PlatformFriend> chosenFriend = new ArrayList<PlatformFriendAdapter.PlatformFriend>();
		if(adapter == null)
			chosenFriend = null;
		else
			for(PlatformFriendAdapter.PlatformFriend friend : adapter.getFriends()) 
				if(friend.isChosen)
					chosenFriend.add(friend);
		return chosenFriend;
	}
	
	@Override
	public void onComplete(final Platform platform, final int action, final HashMap<String, Object> extras) {
		// Platform callbacks are posted to the UI thread before touching views. A screen left
		// before the answer came has no activity and nothing to show it in.
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// 1: 授权完成
				if(action == 1) {
					// Sends the user id, token, token secret and expiry to the server under the
					// label "QQ" or "SINA".
					if(platform.getName() == TencentWeibo.NAME) {
						PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(getActivity()), "QQ", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
					}else if(platform.getName() == SinaWeibo.NAME) {
						PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(getActivity()), "SINA", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
					}
					// Friends are loaded only when the platform is valid and has a non-empty user
					// id. A missing getDb counts as empty and shows the bind group again.
					if(platform != null && platform.isValid() && !TextUtils.isEmpty(platform.getDb() == null ? "" : platform.getDb().getUserId())) {
						sina.listFriend(count, index, null);
						hideAuthorizeButton();
					} else {
						showAuthorizeButton();
					}
				// 2: 好友列表返回
				} else if(action == 2) {
					hideAuthorizeButton();
					if(extras != null) {
						// Each user map supplies "id", "name" and "profile_image_url" for one
						// PlatformFriend.
						ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>)extras.get("users");
						if(users != null && users.size() > 0) {
							ArrayList<PlatformFriendAdapter.PlatformFriend> friends = new ArrayList<PlatformFriendAdapter.PlatformFriend>();
							for(HashMap<String, Object> info : users) {
								friends.add(new PlatformFriendAdapter.PlatformFriend(info.get("id"), (String)info.get("name"), (String)info.get("profile_image_url")));
							}
							// Page 0 replaces the adapter data. Later pages are appended and end
							// the pull-up refresh.
							if(index == 0)
								adapter.setData(friends);
							else {
								adapter.addData(friends);
								listView.onRefreshComplete();
							}
									
						} else {
							// A missing or empty user list shows the no-more-friends toast and
							// ends the refresh, but leaves index where it is.
							ArtCircleApp.showToast(R.string.no_more_friend);
							listView.onRefreshComplete();
						}
					}
				}
			}
		});
	}

	@Override
	public void onError(final Platform platform, final int action, final Throwable throwable) {
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Failures show a toast. A failed pull-up ends its refresh and steps index back,
				// so the next pull asks for the same page again.
				if(action == 1)
					ArtCircleApp.showToast(R.string.failed_to_authorized);
				else if(action == 2) {
					ArtCircleApp.showToast(R.string.failed_to_get_friend_list);
					if(index > 0)
						index--;
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Cancellations are ignored, so the bind group or list stays as it was.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		
	}
	
	/**
	 * The bind group and the friend list are never visible at the same time.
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
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.bind_button:
			// The result of authorize comes back through onComplete with action 1, or through
			// onError.
			sina.SSOSetting(true);
			sina.authorize();
			break;
		}
	}
}
