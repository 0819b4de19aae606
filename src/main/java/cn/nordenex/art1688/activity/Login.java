/*
 * Starts a login in one of three ways and closes once one succeeds. The two in-app screens are
 * started for a result under one request code, and an OK result from either finishes this screen.
 * A platform login authorises through ShareSDK, sends the platform user id, a type and the raw
 * authorisation result to the server, then fetches the returned user's profile. With a phone on
 * the profile, uid, name and avatar go to the stored configuration. Without one, the platform id,
 * token and type go to RegisterActivity under the same request code.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.PlatformPersonInfo;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.login.PlatformLogin;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The login screen that every screen needing a user opens: account and password
 * (PhoneLoginActivity), a new account (RegisterActivity), or a social platform the app binds. A
 * platform account whose user has a phone logs in here; one without a phone goes on to
 * RegisterActivity to bind one. The screen closes once a user is stored.
 */
public class Login extends BaseActionBarActivity implements View.OnClickListener, PlatformActionListener {

	/**
	 * Shared by every screen started from here, so onActivityResult treats them all alike.
	 */
	private static final int LOGIN_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The layout draws its own bar with a back arrow in leftText.
		getSupportActionBar().hide();

		((TextView) findViewById(R.id.navTitle)).setText(R.string.login);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		leftText.setOnClickListener(this);

		findViewById(R.id.phone_login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.phone_login:
			startActivityForResult(new Intent(this, PhoneLoginActivity.class), LOGIN_REQUEST);
			break;
		case R.id.register:
			startActivityForResult(new Intent(this, RegisterActivity.class), LOGIN_REQUEST);
			break;
		case R.id.login_sina:
			authorize(SinaWeibo.NAME);
			break;
		case R.id.login_qq:
			authorize(QZone.NAME);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
			// A cancelled sub-screen leaves Login open for another attempt.
			finish();
		}
	}

	private void authorize(String platformName) {
		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		// The outcome arrives later through onComplete, onError or onCancel of this listener.
		platform.authorize();
	}

	/** The platform account logs in as the user the server keeps for it (a new one if none). */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Only the authorisation step goes on to the server login.
		if (action != Platform.ACTION_AUTHORIZING) {
			return;
		}
		final String type = platform.getName() == SinaWeibo.NAME ? "SINA" : "QQ";
		// Read from the platform's stored account and kept final for the nested callbacks; the
		// token later goes to RegisterActivity as platcode.
		final String account = platform.getDb().getUserId();
		final String platcode = platform.getDb().getToken();
		// The whole authorisation result map is sent as one JSON string.
		String info = new JSONObject(result).toString();
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new PlatformLogin(account, type, info), new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// All three checks must pass; otherwise the server's message is appended to the
				// failure toast.
				if (response.success() && response.entity != null && ((PlatformPersonInfo) response.entity).user != null) {
					loginWithPhone(((PlatformPersonInfo) response.entity).user, type, account, platcode);
				} else {
					ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
			}
		}, true);
	}

	/**
	 * Stores the user as PhoneLoginActivity does when the profile has a phone; otherwise
	 * RegisterActivity binds the platform account to a phone.
	 */
	private void loginWithPhone(final UserInfo user, final String type, final String account, final String platcode) {
		// Second request: the profile of the uid the server returned, to see whether a phone is
		// bound.
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyInfoRequest(user.uid), new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (!response.success() || response.entity == null) {
					ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
				} else if (TextUtils.isEmpty(((MyInfo) response.entity).phone)) {
					Intent intent = new Intent(Login.this, RegisterActivity.class);
					intent.putExtra("platformID", account);
					intent.putExtra("platcode", platcode);
					intent.putExtra("type", type);
					// Same request code, so an OK from RegisterActivity also closes Login.
					startActivityForResult(intent, LOGIN_REQUEST);
				} else {
					// The stored uid is what other screens read to know a user is logged in.
					ApplicationConfiguration.setUid(Login.this, user.uid);
					ApplicationConfiguration.setUserName(Login.this, user.username);
					ApplicationConfiguration.setAvatarUrl(Login.this, user.avatar);
					ArtCircleApp.showToast(R.string.login_succeeded);
					finish();
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
			}
		}, true);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Any authorisation error shows one toast and leaves the screen open; a cancel shows
		// nothing.
		ArtCircleApp.showToast(R.string.failed_to_authorized);
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
