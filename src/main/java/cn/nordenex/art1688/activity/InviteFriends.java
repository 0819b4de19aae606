package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.InviteFriendAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.InviteFriendResult;
import cn.nordenex.item.InviteFriend;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.PlatformUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * 查找和邀请好友: the invite actions; each row opens the screen that does it or shares the invitation.
 */
public class InviteFriends extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener {

	/** The app's link, put after the text of every invitation: the configured artist's page. */
	public static String shareUrl = ArtCircleApp.getInstance().getString(R.string.server_url).replace("api.php?ac=", "")
			+ "index.php?app=w3g&mod=Yovae&act=appintro&uid=" + ApplicationConfiguration.getArtistId(ArtCircleApp.getInstance());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();

		((TextView) findViewById(R.id.navTitle)).setText(R.string.find_and_invite_friend);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		leftText.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.invite_list);
		listView.setAdapter(new InviteFriendAdapter(this));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	/** The platforms that rows 4 to 6 share the invitation to. */
	private static final String[] SHARE_PLATFORMS = {WechatMoments.NAME, QZone.NAME, TencentWeibo.NAME};

	/**
	 * Rows 0 contacts and 3 WeChat friends (find friends, whose first page is WeChat), 1 Sina Weibo,
	 * 2 SMS, 4 to 6 a share to WeChat Moments, QZone or Tencent Weibo, 7 the QR card.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
		case 3:
			startActivity(new Intent(this, FindAndInviteFriend.class));
			break;
		case 1:
		case 2:
			// InviteFragmentActivity: index 0 Sina Weibo, 1 SMS.
			startActivity(new Intent(this, InviteFragmentActivity.class).putExtra("index", position - 1));
			break;
		case 4:
		case 5:
		case 6:
			share(ShareSDK.getPlatform(this, SHARE_PLATFORMS[position - 4]));
			break;
		case 7:
			startActivity(new Intent(this, QRCordIdCard.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Shares the invitation text with shareUrl; Tencent Weibo is authorised first, as the detail
	 * screen's share does, and onComplete then comes back here.
	 */
	private void share(final Platform platform) {
		platform.setPlatformActionListener(this);
		boolean tencent = TencentWeibo.NAME.equals(platform.getName());
		if (tencent && !platform.isValid()) {
			platform.authorize();
			return;
		}
		InviteFriend item = new InviteFriend(ApplicationConfiguration.getUid(this), tencent ? 5 : 2);
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.entity != null) {
					InviteFriendResult result = (InviteFriendResult) response.entity;
					PlatformUtils.share(platform, getString(R.string.app_name), result.message, shareUrl, result.photo, InviteFriends.this);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(R.string.invoke_failed);
			}
		}, true);
	}

	@Override
	public void onComplete(final Platform platform, final int action, HashMap<String, Object> result) {
		// The share callback is not guaranteed to run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (action == Platform.ACTION_AUTHORIZING) {
					share(platform);
				} else {
					ArtCircleApp.showToast(R.string.send_succeeded);
				}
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
