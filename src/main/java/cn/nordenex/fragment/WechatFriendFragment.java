/*
 * Invites WeChat friends in two asynchronous steps: a tap asks the server for the invitation text
 * and picture, and the reply is shared to WeChat. The fragment is its own click listener and its
 * own share listener, so the share result comes back to onComplete.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.InviteFriends;
import cn.nordenex.entity.InviteFriendResult;
import cn.nordenex.item.InviteFriend;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * The first page of the invite screen: sends the invitation to WeChat friends.
 */
public class WechatFriendFragment extends Fragment implements View.OnClickListener, PlatformActionListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wechat, container, false);
		rootView.findViewById(R.id.invite_wechat).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// WeChat takes the plain-text invitation, as SMS does.
		InviteFriend item = new InviteFriend(ApplicationConfiguration.getUid(getActivity()), 2);
		// The share waits for this reply because the invitation text and photo come from the
		// server.
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Only the entity is checked here; the reply's code is not.
				if (response.entity != null) {
					InviteFriendResult result = (InviteFriendResult) response.entity;
					Wechat.ShareParams shareParams = new Wechat.ShareParams();
					// The invitation is shared as a web page: the app name is the title, the
					// server's message is the text, the server's photo is the image and
					// InviteFriends.shareUrl is the link.
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle(getString(R.string.app_name));
					shareParams.setText(result.message);
					shareParams.setImageUrl(result.photo);
					shareParams.setUrl(InviteFriends.shareUrl);
					Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
					// Registering this fragment routes the share outcome to onComplete, onError or
					// onCancel below.
					wechat.setPlatformActionListener(WechatFriendFragment.this);
					wechat.share(shareParams);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				// The request failed, so nothing is shared.
				ArtCircleApp.showToast(R.string.invoke_failed);
			}
		}, true);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// The share callback is not guaranteed to run on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A toast is shown only for a completed share.
				ArtCircleApp.showToast(R.string.send_succeeded);
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
