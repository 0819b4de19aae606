/*
 * Lets the user pick friends to @-mention from three tabbed pages and hands the choices back to
 * the caller. AtFragmentPagerAdapter supplies the pages, and the PagerSlidingTabStrip is bound to
 * the same ViewPager. The "complete" button reads the selections from pages 0, 1 and 2 and turns
 * each non-empty list into "@name " text, plus id lists for the first two. It puts these on the
 * launching intent and finishes with RESULT_OK. The back button leaves through onBackPressed, and
 * no result is set here.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.nordenex.adapter.AtArtCircleFriendsChooseAdapter;
import cn.nordenex.adapter.AtArtCircleFriendsChooseAdapter.ArtCircleFriend;
import cn.nordenex.adapter.AtFragmentPagerAdapter;
import cn.nordenex.adapter.PlatformFriendAdapter;
import cn.nordenex.adapter.PlatformFriendAdapter.PlatformFriend;
import cn.nordenex.art1688.R;
import cn.nordenex.view.PagerSlidingTabStrip;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ChooseAtActivity extends BaseFragmentActivity implements View.OnClickListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private AtFragmentPagerAdapter adapter;
	private TextView invite;
	/**
	 * Both nav-bar buttons are TextViews that route their clicks to this activity's onClick, which
	 * tells them apart by view id.
	 */
	private void initNavigationBar(){
		TextView title = (TextView)findViewById(R.id.navTitle);
		title.setText(this.getResources().getString(R.string.title_activity_choose_at));
		TextView leftBtn = (TextView) findViewById(R.id.leftText);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		leftBtn.setOnClickListener(this);
		TextView rightBtn = (TextView) findViewById(R.id.rightText);
		rightBtn.setText(R.string.complete);
		rightBtn.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_choose_at);
		ShareSDK.initSDK(this);
		initNavigationBar();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new AtFragmentPagerAdapter(this.getSupportFragmentManager(),this);
		viewPager.setAdapter(adapter);
		// Converts 4 dp to pixels for this device; at a density of 3.0 the margin is 12 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
		tabs.setViewPager(viewPager);
	}


	/**
	 * Always returns true, so the complete button always proceeds to atFriends.
	 */
	private boolean checkInviteListNumber(){
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:	
			if(checkInviteListNumber())
				atFriends();
			break;
		}
		
	}
	private void atFriends(){
		// The result reuses the intent that started this activity, so its original extras go back
		// to the caller along with the new ones.
		Intent intent = this.getIntent();
		// Casts by page index: pages 0 and 1 must return ArtCircleFriend lists and page 2 a
		// PlatformFriend list, otherwise a ClassCastException is thrown.
		ArrayList<ArtCircleFriend> fansChoosedFriends = (ArrayList<AtArtCircleFriendsChooseAdapter.ArtCircleFriend>) adapter.getFriends(0);
		ArrayList<ArtCircleFriend> discoverChoosedFriends = (ArrayList<AtArtCircleFriendsChooseAdapter.ArtCircleFriend>) adapter.getFriends(1);
		ArrayList<PlatformFriend> platformChoosedFriends = (ArrayList<PlatformFriendAdapter.PlatformFriend>) adapter.getFriends(2);
		// A null or empty selection adds no extras, so the caller has to treat a missing key as no
		// selection.
		if(fansChoosedFriends!=null && fansChoosedFriends.size()>0){
			ArrayList<String> idList = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			for(ArtCircleFriend friend: fansChoosedFriends){
				// Each friend adds "@name " and its id in the same order, so the names Ann and Bo
				// give "@Ann @Bo " with a trailing space.
				builder.append('@');
				builder.append(friend.name);
				builder.append(' ');
				idList.add(friend.id);
			}
			intent.putExtra("artCircleFansAtString", builder.toString());
			intent.putExtra("artCircleFansAtIdList", idList);
		}
		if(discoverChoosedFriends!=null &&discoverChoosedFriends.size()>0){
			ArrayList<String> idList = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			for(ArtCircleFriend friend: discoverChoosedFriends){
				builder.append('@');
				builder.append(friend.name);
				builder.append(' ');
				idList.add(friend.id);
			}
			intent.putExtra("artCircleFriendsAtString", builder.toString());
			intent.putExtra("artCircleFriendsAtIdList", idList);
		}
		// Platform friends yield only the mention text; no id list is added for them.
		if(platformChoosedFriends!=null &&platformChoosedFriends.size()>0){
			StringBuilder builder = new StringBuilder();
			for(PlatformFriend friend:platformChoosedFriends){
				builder.append('@');
				builder.append(friend.name);
				builder.append(' ');
			}
			intent.putExtra("platformSinaAtString", builder.toString());
		}
		setResult(RESULT_OK, intent);
		finish();
		
	}
	

}
