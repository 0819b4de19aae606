/*
 * Lets the user pick friends from one source, chosen by the "index" extra: 0 loads the Sina friend
 * fragment and anything else the SMS contact fragment. Pressing the right-hand bar button first
 * asks the server for an invitation message and photo. It then either posts to Sina Weibo with
 * each chosen friend @-mentioned, or opens the SMS composer addressed to every chosen number. The
 * picker is read back as fragment 0 of the fragment manager, so it must be the first fragment
 * present.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordenex.adapter.ContactAdapter;
import cn.nordenex.adapter.PlatformFriendAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.InviteFriendResult;
import cn.nordenex.fragment.ShortMessageFriendFragment;
import cn.nordenex.fragment.SinaFriendFragment;
import cn.nordenex.item.InviteFriend;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteFragmentActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * 分享类型<br/>
     * 0:新浪, 1:短信
     */
    private int index;
    private TextView invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_fragment);
        
        //友盟的应用统计
        PushAgent.getInstance(this).onAppStart();

        getSupportActionBar().hide();
        index = getIntent().getIntExtra("index", 0);
        if (index == 0) {  //0:新浪
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SinaFriendFragment.getInstance()).commit();
        } else {  //短信
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ShortMessageFriendFragment.getInstance()).commit();
        }
        initNavigationBar();
    }

    private void initNavigationBar() 
    {
        ((TextView) findViewById(R.id.navTitle)).setText(
                getResources().getString(R.string.find_and_invite_friend));

        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
        invite = (TextView) findViewById(R.id.rightText);
        invite.setText(R.string.feedback_send);
        invite.setOnClickListener(this);
        // checkInviteListNumber always returns true, so the send button is always enabled. An
        // empty selection is caught later by the list checks, which then send nothing.
        invite.setEnabled(checkInviteListNumber());
    }

    private boolean checkInviteListNumber() {
    	return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                onBackPressed();
                break;
            case R.id.rightText:
                sendInvitationToFriends();
                break;
        }
    }

    //发送邀请给第三方好友
    private void sendInvitationToFriends() {
        // An index other than 0 or 1 still shows the SMS fragment in onCreate, but pressing send
        // does nothing.
        switch (index) {
            case 0:	//0:新浪
            	sendInvitationToSinaFriends();
                break;
            case 1:	//1:短信 
            	sendInvitationToMSMFriends();
                break;
            default:
            	break;
        }
    }
    
    private void sendInvitationToSinaFriends() {
    	// Casts fragment 0, which matches only when index was 0.
    	final ArrayList<PlatformFriendAdapter.PlatformFriend> list = ((SinaFriendFragment)getSupportFragmentManager().getFragments().get(0)).getFriends();
    	if(list != null && list.size() > 0){
    		// The request carries the uid and a channel number that differs between the two
    		// senders: 3 here and 2 for SMS.
    		InviteFriend inviteFriendItem = new InviteFriend(ApplicationConfiguration.getUid(InviteFragmentActivity.this), 3);
    		ArtCircleApp.getInstance().HttpEngine.invokeAsync(inviteFriendItem, new HttpEngineCallback() {
    			
    			@Override
    			public void handleSuccess(HttpEngineResponse response) {
    				if (response.entity != null) {
    					// Friends named a and b give "@a @b ", which is appended after the message
    					// and share URL.
    					StringBuilder atString = new StringBuilder();
    					for(PlatformFriendAdapter.PlatformFriend friend : list){
    						atString.append("@" + friend.name + " ");
    					}
    					
    					// Text and image are set both through the setters and on the fields, with
    					// the same values.
    					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
    					InviteFriendResult inviteFriendResult = (InviteFriendResult)response.entity;
						sp.setText(inviteFriendResult.message + " " + InviteFriends.shareUrl + " " + atString.toString());
						sp.setImageUrl(inviteFriendResult.photo);
						sp.text = inviteFriendResult.message + " " + InviteFriends.shareUrl + " " + atString.toString();
						sp.imageUrl = inviteFriendResult.photo;
						
						Platform platform = ShareSDK.getPlatform(InviteFragmentActivity.this, SinaWeibo.NAME);
						platform.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onComplete(Platform platform, int action,
									HashMap<String, Object> result) {
								// The success toast is posted to the UI thread, because the share
								// callback is not assumed to run there.
								InviteFragmentActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ArtCircleApp.showToast(R.string.send_succeeded);
									}
								});
							}

							// Share errors and cancels, like request failures below, end with no
							// message to the user.
							@Override
							public void onError(Platform platform, int action,
									Throwable throwable) {
								
							}

							@Override
							public void onCancel(Platform platform, int action) {
								
							}
						});
						platform.share(sp);
    				}
    			}
    			
    			@Override
    			public void handleFailure(HttpEngineResponse response) {
    				
    			}
    		}, true);
    	}
    }
    
    private void sendInvitationToMSMFriends() {
    	final ArrayList<ContactAdapter.Contact> list = ((ShortMessageFriendFragment)getSupportFragmentManager().getFragments().get(0)).getFriends();
    	if(list != null && list.size() > 0){
    		InviteFriend inviteFriendItem = new InviteFriend(ApplicationConfiguration.getUid(InviteFragmentActivity.this), 2);
    		ArtCircleApp.getInstance().HttpEngine.invokeAsync(inviteFriendItem, new HttpEngineCallback() {
    			
    			@Override
    			public void handleSuccess(HttpEngineResponse response) {
    				if (response.entity != null) {
    					InviteFriendResult inviteFriendResult = (InviteFriendResult)response.entity;
    					String smsBody = inviteFriendResult.message + " " + InviteFriends.shareUrl;
    					// Each number is followed by ';', so 123 and 456 give "smsto:123;456;".
    					String phoneNumbers = "";
    					for(ContactAdapter.Contact friend : list){
    						phoneNumbers += (friend.phone + ";");
    					}
    					Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + phoneNumbers));
    					// sms_body pre-fills the composer; the user still sends the message from
    					// the SMS app.
    					intent.putExtra("sms_body", smsBody);
    					startActivity(intent);
    				}
    			}
    			
    			@Override
    			public void handleFailure(HttpEngineResponse response) {
    				
    			}
    		}, true);
    	}
    }
}
