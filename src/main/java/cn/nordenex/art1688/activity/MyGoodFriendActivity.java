/*
 * Shows a two-tab pager whose first page is the user's action list. The second page, the friend
 * list, exists only for the artist account. Tabs and swipes are kept in step: tapping a tab moves
 * the pager and its marker, and onPageSelected sends a swipe back through onClick to move the
 * marker. The screen opens on the first tab, and the back button simply finishes.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.adapter.CirclePagerAdaper;
import cn.nordenex.art1688.R;
import cn.nordenex.fragment.MyActionListFragment;
import cn.nordenex.fragment.MyFriendListFragment;
import cn.nordenex.utils.ApplicationConfiguration;

@SuppressWarnings("deprecation")
public class MyGoodFriendActivity extends BaseActionBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView followText, circleText;
	private ViewPager vPager;
	private ImageView followSelSign, circleSelSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_friend);
		getSupportActionBar().hide();
		followText = (TextView) findViewById(R.id.follow_recent_text);
		followText.setOnClickListener(this);
		followSelSign = (ImageView) findViewById(R.id.followSelectedSign);

		circleText = (TextView) findViewById(R.id.circle_recent_text);
		circleSelSign = (ImageView) findViewById(R.id.circleSelectedSign);
		// True when the logged-in user id equals the stored artist id; this alone decides whether
		// the second page is built.
		boolean isArtist = ApplicationConfiguration.getUid(this).equals(
				ApplicationConfiguration.getArtistId(this));

		vPager = (ViewPager) findViewById(R.id.viewPager);
		Fragment actionListFragment = new MyActionListFragment();
		if (isArtist) {
			Fragment friendListFragment = new MyFriendListFragment();
			Fragment[] fragments = { actionListFragment, friendListFragment };
			CirclePagerAdaper fragmentAdaper = new CirclePagerAdaper(
					getSupportFragmentManager(), fragments);
			vPager.setAdapter(fragmentAdaper);
			// With a limit of 2, both fragments stay attached while off-screen.
			vPager.setOffscreenPageLimit(2);
			circleText.setOnClickListener(this);
		} else {
			Fragment[] fragments = { actionListFragment };
			CirclePagerAdaper fragmentAdaper = new CirclePagerAdaper(
					getSupportFragmentManager(), fragments);
			vPager.setAdapter(fragmentAdaper);
			vPager.setOffscreenPageLimit(1);
			// Non-artists get one page, so the second tab and its marker are hidden and never
			// receive a click listener.
			circleText.setVisibility(View.INVISIBLE);
			circleSelSign.setVisibility(View.INVISIBLE);
		}

		vPager.setOnPageChangeListener(this);
		// Selects page 0 and shows the first marker before any swipe has happened.
		onClick(followText);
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
			circleSelSign.setVisibility(View.INVISIBLE);
			followSelSign.setVisibility(View.VISIBLE);
			vPager.setCurrentItem(0);
			break;
		case R.id.circle_recent_text:
			circleSelSign.setVisibility(View.VISIBLE);
			followSelSign.setVisibility(View.INVISIBLE);
			vPager.setCurrentItem(1);
			break;
		default:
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
		// Any position other than 0 is treated as the second tab; only positions 0 and 1 can
		// exist.
		if (position == 0)
			onClick(followText);
		else
			onClick(circleText);
	}
}
