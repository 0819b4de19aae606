/*
 * Serves a fixed array of fragments to a ViewPager by position. A null array is replaced by an
 * empty one, so getCount returns 0 instead of throwing.
 */
package cn.nordenex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RecentViewPagerAdaper extends FragmentPagerAdapter {

	private Fragment[] recentFragments;

	public RecentViewPagerAdaper(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.recentFragments = fragments;
		if (recentFragments == null)
			recentFragments = new Fragment[0];

	}

	@Override
	public Fragment getItem(int i) {
		return recentFragments[i];
	}

	@Override
	public int getCount() {
		return recentFragments.length;
	}

}
