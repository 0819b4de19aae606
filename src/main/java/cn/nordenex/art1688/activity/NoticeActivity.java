/*
 * Message centre with two tabs over a ViewPager, plus a thin line under the tabs that marks the
 * current one. The "index" extra, default 1, picks the starting tab: 0 opens the messages tab, and
 * any other value opens the letters tab. Tapping a tab recolors both labels and moves the pager. A
 * swipe reaches onPageSelected, which calls the same onClick, and onPageScrolled slides the line
 * while the first page is scrolling.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.adapter.NoticePagerAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.DensityUtils;

import com.umeng.message.PushAgent;

/**
 * @类描述：消息中心
 */
public class NoticeActivity extends BaseActionBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private View scrollLine;
	private TextView tabMsg, tabLetter;
	private ViewPager viewPager;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		index = getIntent().getIntExtra("index", 1);
		tabMsg = (TextView) findViewById(R.id.tabMsg);
		tabLetter = (TextView) findViewById(R.id.tabLetter);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new NoticePagerAdapter(this));
		viewPager.setOnPageChangeListener(this);
		tabMsg.setOnClickListener(this);
		tabLetter.setOnClickListener(this);
		onClick(tabMsg);
		scrollLine = findViewById(R.id.scrollLine);
		// Replaces the layout's params with ones sized at half the screen width and 2 dp high,
		// pinned to the bottom.
		scrollLine.setLayoutParams(createScrollLineParams());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollLine
				.getLayoutParams();
		// Starts the line at half the screen width, under the right-hand tab. For example, on a
		// 1080 px screen the line is 540 px wide with a 540 px left margin.
		int marginLeft = DensityUtils.getScreenWidth(this) / 2;
		int marginBottom = DensityUtils.dp2px(this, 1);
		params.setMargins(marginLeft, 0, 0, marginBottom);
		scrollLine.setLayoutParams(params);
		if (index == 0)
			onClick(tabMsg);
		else
			onClick(tabLetter);
		initNavigationBar();
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources()
				.getString(R.string.msg));
		TextView tab = ((TextView) findViewById(R.id.leftText));
		tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0,
				0, 0);
		tab.setOnClickListener(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	private RelativeLayout.LayoutParams createScrollLineParams() {
		int w = DensityUtils.getScreenWidth(this) / 2;
		int h = DensityUtils.dp2px(this, 2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
				h);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabMsg:
			tabMsg.setTextColor(getResources().getColor(R.color.text_red));
			tabLetter
					.setTextColor(getResources().getColor(R.color.text_gray));
			viewPager.setCurrentItem(0);
			break;
		case R.id.tabLetter:
			tabMsg.setTextColor(getResources().getColor(R.color.text_gray));
			tabLetter.setTextColor(getResources().getColor(R.color.text_red));
			viewPager.setCurrentItem(1);
			break;
		// The left nav button reuses this listener to go back.
		case R.id.leftText:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollLine
				.getLayoutParams();
		// Only position 0 moves the line. As the first page scrolls toward the second,
		// positionOffset runs from 0 to 1, so the margin runs from 0 to the line's width. Example:
		// a 540 px line at offset 0.5 sits 270 px from the left.
		if (position == 0) {
			// Falls back to freshly built params if the view has none yet.
			if (params == null) {
				params = createScrollLineParams();
			}
			int marginLeft = (int) ((scrollLine.getWidth()) * positionOffset);
			int marginBottom = DensityUtils.dp2px(this, 1);
			params.setMargins(marginLeft, 0, 0, marginBottom);
			scrollLine.setLayoutParams(params);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0)
			onClick(tabMsg);
		else
			onClick(tabLetter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
