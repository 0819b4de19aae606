/*
 * Hosts a tabbed ViewPager of friend pages and sends invitations for the page on screen. The right
 * navigation button picks a channel from the current page index. Each channel reads that page's
 * selected friends from the pager adapter and stops if there are none. Otherwise it asks the
 * server for an invitation message through InviteFriend, passing a per-channel code. When the
 * reply has an entity, the message is shared to Sina or Tencent Weibo through ShareSDK with every
 * friend @-mentioned, or passed with the collected phone numbers to the device's SMS app.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.nordenex.adapter.ContactAdapter;
import cn.nordenex.adapter.FriendFragmentPagerAdapter;
import cn.nordenex.adapter.PlatformFriendAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.InviteFriendResult;
import cn.nordenex.item.InviteFriend;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.view.PagerSlidingTabStrip;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FindAndInviteFriend extends BaseFragmentActivity implements View.OnClickListener {
	private FriendFragmentPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private TextView invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_and_invite_friend);
		
		PushAgent.getInstance(this).onAppStart();
		
		initNavigationBar();
		
		// Initialize the ViewPager and set an adapter
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new FriendFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        
        // Bind the tabs to the ViewPager
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Runs after the adapter is set, so the tab strip can build its tabs from the pager's
        // pages.
        tabs.setViewPager(viewPager);
	}

	private void initNavigationBar() {
		TextView title = (TextView) findViewById(R.id.navTitle);
		title.setText(getResources().getString(R.string.find_and_invite_friend));
		
		TextView back = (TextView) findViewById(R.id.leftText);
		back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		back.setOnClickListener(this);
		
		invite = (TextView) findViewById(R.id.rightText);
		invite.setText(R.string.feedback_send);
		invite.setOnClickListener(this);
		// checkInviteListNumber returns true unconditionally, so the button always starts enabled;
		// each send path does its own empty check instead.
		invite.setEnabled(checkInviteListNumber());
	}

	private boolean checkInviteListNumber() {
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			sendInvitationToFriends();
			break;
		default:
			break;
		}
	}
	
	
	private void sendInvitationToFriends() {
		// Page index 1 goes to Sina, 2 to SMS and 3 to Tencent; any other index, including 0, does
		// nothing.
		int index = viewPager.getCurrentItem();
		
		switch (index) {
		case 1:
			sendInvitationToSinaFriends();
			break;
		case 2:
			sendInvitationToMSMFriends();
			break;
		case 3:
			sendInvitationToTencentFriends();
			break;
		default:
			break;
		}
	}

	private void sendInvitationToSinaFriends() {
		// Unchecked cast: this assumes the current page's adapter holds PlatformFriend items. The
		// list is final so the async callback can use it.
		final ArrayList<PlatformFriendAdapter.PlatformFriend> list = (ArrayList<PlatformFriendAdapter.PlatformFriend>) adapter.getFriends(viewPager.getCurrentItem());
		// A null or empty selection returns before any network request is made.
		if (list == null || list.size() <= 0) {
			return;
		}
		
		final InviteFriend item = new InviteFriend(ApplicationConfiguration.getUid(this), 3);//sina
		
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.entity != null) {
					// Builds the mention suffix, e.g. friends "A" and "B" give "@A @B ", so the
					// posted text is the server message, a space, then the mentions.
					StringBuilder atString = new StringBuilder();
					for (PlatformFriendAdapter.PlatformFriend friend : list) {
						atString.append("@");
						atString.append(friend.name);
						atString.append(" ");
					}
					
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					InviteFriendResult entity = (InviteFriendResult) response.entity;
					
					sp.setText(entity.message + " " + atString.toString());
					sp.setImageUrl(entity.photo);
					// Assigns the same text and image again through the public fields, so both the
					// setters and the fields hold identical values.
					sp.text = entity.message + " " + atString.toString();
					sp.imageUrl = entity.photo;
					
					// Share to sina weibo
					Platform weibo = ShareSDK.getPlatform(FindAndInviteFriend.this, SinaWeibo.NAME);
					// Only onComplete gives the user any feedback; errors and cancels end
					// silently.
					weibo.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
							
							 // 分享回调
							FindAndInviteFriend.this.runOnUiThread(new Runnable() {
								//使Toast显示在UI线程
								@Override
								public void run() {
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
						
					});// 设置分享事件回调
					
					// Sharing happens only when the server returned an entity. A null entity, like
					// handleFailure, leaves the user with no message.
					weibo.share(sp);
				}
			}
			@Override
			public void handleFailure(HttpEngineResponse response) {
				
			}
			
		}, true);
	}

	private void sendInvitationToMSMFriends() {
		// Same unchecked-cast assumption as the Weibo paths, but for ContactAdapter.Contact items.
		final ArrayList<ContactAdapter.Contact> list = (ArrayList<ContactAdapter.Contact>) adapter.getFriends(viewPager.getCurrentItem());
		if (list == null || list.size() <= 0) {
			return;
		}

		final InviteFriend item = new InviteFriend(ApplicationConfiguration.getUid(this), 2);//msm
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.entity != null) {
					InviteFriendResult entity = (InviteFriendResult) response.entity;
					String message = entity.message;
					String phoneStrings = "";
					
					for (ContactAdapter.Contact contact : list) {
						// Joins the numbers with a trailing semicolon each, e.g. "111" and "222"
						// become "111;222;".
						phoneStrings += contact.phone + ";";
					}
					
					// Opens the SMS app through a "sms:" URI with the recipients, and prefills the
					// invitation through the sms_body extra; the user still sends it there.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneStrings)); 
					intent.putExtra("sms_body", message); 
					startActivity(intent);
				}
			}
			@Override
			public void handleFailure(HttpEngineResponse response) {
				
			}
			
		}, true);
	}

	private void sendInvitationToTencentFriends() {
		// Mirrors the Sina path step for step, but posts through TencentWeibo with its own channel
		// code.
		final ArrayList<PlatformFriendAdapter.PlatformFriend> list = (ArrayList<PlatformFriendAdapter.PlatformFriend>) adapter.getFriends(viewPager.getCurrentItem());
		if (list == null || list.size() <= 0) {
			return;
		}
		
		final InviteFriend item = new InviteFriend(ApplicationConfiguration.getUid(this), 5);//tencent
		
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.entity != null) {
					// Builds the same "@name " mention suffix as the Sina path.
					StringBuilder atString = new StringBuilder();
					for (PlatformFriendAdapter.PlatformFriend friend : list) {
						atString.append("@");
						atString.append(friend.name);
						atString.append(" ");
					}
					
					TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
					InviteFriendResult entity = (InviteFriendResult) response.entity;
					
					sp.setText(entity.message + " " + atString.toString());
					sp.setImageUrl(entity.photo);
					sp.text = entity.message + " " + atString.toString();
					sp.imageUrl = entity.photo;
					
					// Share to tencent weibo
					Platform tencent = ShareSDK.getPlatform(FindAndInviteFriend.this, TencentWeibo.NAME);
					tencent.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
							
							 // 分享回调
							FindAndInviteFriend.this.runOnUiThread(new Runnable() {
								//使Toast显示在UI线程
								@Override
								public void run() {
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
						
					});// 设置分享事件回调
					
					// As with Sina, only a non-null entity leads to a share; failure and a null
					// entity are silent.
					tencent.share(sp);
				}
			}
			@Override
			public void handleFailure(HttpEngineResponse response) {
				
			}
			
		}, true);
	}
}
