/*
 * Shows the user's notification switches, fetched from the server once when the screen opens. The
 * reply's flags are written into ApplicationConfiguration one by one, and the adapter is refreshed
 * only after every flag has been stored. The left navigation button closes the screen.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.NotificationSettingAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.NotificationSettingsResult;
import cn.nordenex.item.mine.NotificationSettings;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSetting extends BaseActivity implements View.OnClickListener {
	private ListView listView;

	private NotificationSettingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		PushAgent.getInstance(this).onAppStart();
		listView = (ListView) findViewById(R.id.notification_setting_list);
		// The adapter is attached before any data arrives, so the list is on screen while the
		// request is still pending.
		adapter = new NotificationSettingAdapter(this);
		listView.setAdapter(adapter);
		refreshData();
		initNavigationBar();
	}

	private void refreshData() {
		NotificationSettings request = new NotificationSettings(ApplicationConfiguration.getUid(this));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// A reply with no entity changes nothing: the stored flags keep their old values
				// and the adapter is not refreshed.
				if (response.entity != null) {
					NotificationSettingsResult result = (NotificationSettingsResult) response.entity;
					// The server sends each switch as a number, and only 1 counts as on. For
					// example, beat = 1 stores true, while beat = 0 or 2 stores false.
					ApplicationConfiguration.setNotificationAtSetting(NotificationSetting.this, result.beat == 1);
					ApplicationConfiguration.setNotificationSubscriptionSetting(NotificationSetting.this, result.beattent == 1);
					ApplicationConfiguration.setNotificationCommentSetting(NotificationSetting.this, result.becomment == 1);
					ApplicationConfiguration.setNotificationLikeSetting(NotificationSetting.this, result.belike == 1);
					ApplicationConfiguration.setNotificationEverydayHotSetting(NotificationSetting.this, result.dayhot == 1);
					ApplicationConfiguration.setNotificationPrivateNotifSetting(NotificationSetting.this, result.privateset == 1);
					
					// The private-message flag is read from the raw reply text under "private",
					// not from the parsed entity. If that key is missing or is not an int, the
					// JSONException is swallowed and the previously stored value is kept.
					try {
						JSONObject notifiObj = new JSONObject(response.responseText);
						ApplicationConfiguration.setNotificationPrivateMessageSetting(NotificationSetting.this, (notifiObj.getInt("private") == 1) ? true : false);
					} catch (JSONException e) {
					}
					
					ApplicationConfiguration.setNotificationNewsSetting(NotificationSetting.this, (result.newdynamic == 1) ? true : false);

					adapter.setData();
				}
			}

			// On failure nothing is stored or shown, and the list keeps whatever the adapter
			// already had.
			@Override
			public void handleFailure(HttpEngineResponse response) {

			}
		}, true);
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources().getString(R.string.notification_settings));

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		default:
			break;
		}
	}
}
