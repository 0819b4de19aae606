/*
 * Shows two notice tabs over a ViewPager, with an underline half the screen wide that slides
 * between the tabs. The "index" argument chooses the starting tab: 0 opens the message page, and
 * any other value opens the letter page. Tab clicks call setCurrentItem. Swipes go back through
 * onPageSelected to the same click handler, so tabs and pages stay in step. onPageScrolled moves
 * the underline in proportion to the swipe offset.
 */
package cn.nordenex.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.adapter.NoticePagerAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.DensityUtils;

public class NoticeFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private TextView tabMsg, tabLetter;
	/**
	 * Starting tab; 1 when there are no arguments, so the letter page is the default.
	 */
	private int index;
	private ViewPager viewPager;
	private View scrollLine;

	public NoticeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = 1;
		if (getArguments() != null) {
			// Bundle.getInt returns 0 when the key is absent, so arguments without "index" open
			// the message page.
			index = getArguments().getInt("index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_notice, container,
				false);
		tabMsg = (TextView) rootView.findViewById(R.id.tabMsg);
		tabLetter = (TextView) rootView.findViewById(R.id.tabLetter);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		viewPager.setAdapter(new NoticePagerAdapter(getActivity()));
		viewPager.setOnPageChangeListener(this);
		tabMsg.setOnClickListener(this);
		tabLetter.setOnClickListener(this);
		onClick(tabMsg);
		// 标题栏下的移动下划线
		scrollLine = rootView.findViewById(R.id.scrollLine);
		scrollLine.setLayoutParams(createScrollLineParams());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollLine
				.getLayoutParams();
		// For example, a 1080-pixel screen gives a 540-pixel line shifted 540 pixels, which places
		// it under the second tab.
		int marginLeft = DensityUtils.getScreenWidth(getActivity()) / 2;
		int marginBottom = DensityUtils.dp2px(getActivity(), 1);
		params.setMargins(marginLeft, 0, 0, marginBottom);
		scrollLine.setLayoutParams(params);

		// Index 0 selects the message tab; every other value selects the letter tab.
		if (index == 0) {
			onClick(tabMsg);
		} else {
			onClick(tabLetter);
		}
		rootView.findViewById(R.id.notice_navigation_bar).setVisibility(
				View.GONE);
		return rootView;
	}

	/**
	 * Line width is half the screen and height is 2 dp, aligned to the parent's bottom.
	 */
	private RelativeLayout.LayoutParams createScrollLineParams() {
		int width = DensityUtils.getScreenWidth(getActivity()) / 2;
		int height = DensityUtils.dp2px(getActivity(), 2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		Resources resources = getResources();
		// Both cases set both tab texts to text_black and switch to page 0 or 1; clicks from any
		// other view are ignored.
		switch (v.getId()) {
		case R.id.tabMsg:
			tabMsg.setTextColor(resources.getColor(R.color.text_black));
			tabLetter.setTextColor(resources.getColor(R.color.text_black));
			viewPager.setCurrentItem(0);
			break;
		case R.id.tabLetter:
			tabMsg.setTextColor(resources.getColor(R.color.text_black));
			tabLetter.setTextColor(resources.getColor(R.color.text_black));
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollLine
				.getLayoutParams();
		// Only offsets reported for position 0, between the two pages, move the line. With a width
		// of 540 and an offset of 0.5, the margin is 270.
		if (position == 0) {
			// Falls back to fresh parameters when the view has none yet.
			if (params == null) {
				params = createScrollLineParams();
			}
			// getWidth() is 0 before the first layout pass, so the margin stays 0 until then.
			int marginLeft = (int) (scrollLine.getWidth() * positionOffset);
			int marginBottom = DensityUtils.dp2px(getActivity(), 1);
			params.setMargins(marginLeft, 0, 0, marginBottom);
			scrollLine.setLayoutParams(params);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe forwards to onClick, which calls setCurrentItem on the page that is already
		// current.
		if (position == 0) {
			onClick(tabMsg);
		} else {
			onClick(tabLetter);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
