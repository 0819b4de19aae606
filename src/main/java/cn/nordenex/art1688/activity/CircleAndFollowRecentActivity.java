/*
 * Shows three pages in a ViewPager (follow, circle and recommend) under text tabs, each with its
 * own selection marker. The login test, a uid and user name that are both non-blank, decides
 * whether page 0 holds a real follow fragment or an empty placeholder. Tapping the follow tab or
 * swiping to page 0 while logged out opens Login and sends the pager to the circle page. Taps go
 * through onClick and swipes through onPageSelected, and both call changeSelectSign to show one
 * marker.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.adapter.CirclePagerAdaper;
import cn.nordenex.art1688.R;
import cn.nordenex.fragment.CircleAndFollowRecentFragment;
import cn.nordenex.fragment.RecentListFragment;
import cn.nordenex.utils.ApplicationConfiguration;

public class CircleAndFollowRecentActivity extends BaseActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	CirclePagerAdaper fragmentAdaper;
	private ViewPager vPager;
	private ImageView followSelSign,circleSelSign,recommendSelSign;
	private TextView followText,circleText,recommendText;
	/**
	 * followRecentFragment stays null while page 0 is the placeholder; onClick checks for null to
	 * build the real fragment later.
	 */
	CircleAndFollowRecentFragment followRecentFragment,circleRecentFragment;
	RecentListFragment xxRecommendFragment;
	private int userType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c_f_recent);
		getSupportActionBar().hide();
		followRecentFragment = null;
		
		// Tab labels for the circle and recommend pages come from intent extras; they are null if
		// the caller omits them.
		String circle = getIntent().getStringExtra("circle");
		String xxTJ = getIntent().getStringExtra("xx");
		userType = getIntent().getIntExtra("userType",0);
		followText = (TextView) findViewById(R.id.follow_recent_text);
		followText.setOnClickListener(this);
		recommendText = (TextView) findViewById(R.id.xx_recommend_text);
		recommendText.setOnClickListener(this);
		recommendText.setText(xxTJ);
		circleText = (TextView) findViewById(R.id.circle_recent_text);
		circleText.setOnClickListener(this);
		circleText.setText(circle);
		followSelSign = (ImageView) findViewById(R.id.followSelectedSign);
		circleSelSign = (ImageView) findViewById(R.id.circleSelectedSign);
		recommendSelSign = (ImageView) findViewById(R.id.recommendSelectedSign);
		
		circleRecentFragment = new CircleAndFollowRecentFragment();
		Bundle cbundle = new Bundle();
		cbundle.putBoolean("circle", true);
		circleRecentFragment.setArguments(cbundle);
		xxRecommendFragment = new RecentListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putBoolean("isOrgRecentList", false);
		xxRecommendFragment.setArguments(bundle);

		vPager = (ViewPager) findViewById(R.id.viewPager);
		String uid = ApplicationConfiguration.getUid(this);
		String userName = ApplicationConfiguration.getUserName(this);
		// Values that are null, empty or only whitespace count as logged out. The same test is
		// repeated in onClick and onPageSelected.
		if(uid!=null&&uid.trim().length()>0 && userName!=null&&userName.trim().length()>0){
			followRecentFragment = new CircleAndFollowRecentFragment();
			Bundle fbundle = new Bundle();
			fbundle.putBoolean("circle", false);
			followRecentFragment.setArguments(fbundle);
			Fragment[] fragments = {followRecentFragment,circleRecentFragment,xxRecommendFragment};
			fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(),fragments);
			vPager.setAdapter(fragmentAdaper);
			// With three pages, a limit of 3 covers every neighbour of any page, so all three
			// fragments stay created.
			vPager.setOffscreenPageLimit(3);
			// The publish button is shown only for userType 2, and only in the logged-in branch.
			if(userType==2){
				ImageButton releaseRecentImgButton = (ImageButton) findViewById(R.id.releaseRecentImgButton);
				releaseRecentImgButton.setVisibility(View.VISIBLE);
				releaseRecentImgButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(CircleAndFollowRecentActivity.this,PublishActivity.class));
					}
				});
			}
		}else{
			// Not logged in: the follow page is an empty placeholder
			Fragment[] fragments = {new Fragment(),circleRecentFragment,xxRecommendFragment};
			fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(),fragments);
			vPager.setAdapter(fragmentAdaper);
			vPager.setOffscreenPageLimit(3);
			// When logged out, the screen starts on the circle page with its marker shown, as if
			// that tab had been tapped.
			onClick(circleText);
		}
		vPager.setOnPageChangeListener(this);

		ImageButton imgBtn = (ImageButton) findViewById(R.id.backImgButton);
		imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.follow_recent_text:
				String uid = ApplicationConfiguration.getUid(this);
				String userName = ApplicationConfiguration.getUserName(this);
				if(uid!=null&&uid.trim().length()>0 && userName!=null&&userName.trim().length()>0){
					// The user logged in after this screen opened, so the placeholder is swapped
					// for a real follow fragment through resetData.
					if(followRecentFragment==null){
						followRecentFragment = new CircleAndFollowRecentFragment();
						Bundle fbundle = new Bundle();
						fbundle.putBoolean("circle", false);
						followRecentFragment.setArguments(fbundle);
						Fragment[] fragments = {followRecentFragment,circleRecentFragment,xxRecommendFragment};
						fragmentAdaper.resetData(fragments);
						vPager.setOffscreenPageLimit(3);
					}
					vPager.setCurrentItem(0);
					
				}else{
					Intent intent = new Intent(this, Login.class);
					startActivity(intent);
					// Moves off the placeholder page while the Login screen is shown.
					vPager.setCurrentItem(1);
				}
				break;
			case R.id.circle_recent_text:
				vPager.setCurrentItem(1);
				break;
			case R.id.xx_recommend_text:
				vPager.setCurrentItem(2);
				break;
		}
		// The marker follows the tapped view, not the page the pager ends on.
		changeSelectSign(v);
	}

	/**
	 * Hides all three markers first, so exactly one is visible afterwards for the three tab ids;
	 * any other id leaves all of them hidden.
	 */
	private void changeSelectSign(View view) {
		circleSelSign.setVisibility(View.INVISIBLE);
		recommendSelSign.setVisibility(View.INVISIBLE);
		followSelSign.setVisibility(View.INVISIBLE);
		switch (view.getId()) {
			case R.id.follow_recent_text:
				followSelSign.setVisibility(View.VISIBLE);
				
				break;
			case R.id.circle_recent_text:
				circleSelSign.setVisibility(View.VISIBLE);
			
				break;
			case R.id.xx_recommend_text:
				recommendSelSign.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping to page 0 while logged out opens Login and calls onClick(circleText), which
		// moves the pager back to page 1.
		if(position==0){
			String uid = ApplicationConfiguration.getUid(this);
			String userName = ApplicationConfiguration.getUserName(this);
			if(uid!=null&&uid.trim().length()>0 && userName!=null && userName.trim().length()>0){
				changeSelectSign(followText);
				
			}else{
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				onClick(circleText);
			}
		}else if(position==1){
			changeSelectSign(circleText);
		}else{
			changeSelectSign(recommendText);
		}

	}

	
}
