/*
 * Drives a three-page tabbed pager whose page titles and icons are looked up by position in two
 * parallel resource arrays. getItem builds the fragment for a position, and getFriends reaches a
 * fragment by calling getItem again and casting the result to read its friend list.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.nordenex.art1688.R;
import cn.nordenex.fragment.ShortMessageFriendFragment;
import cn.nordenex.fragment.SinaFriendFragment;
import cn.nordenex.fragment.TencetWeiboFriendFragment;
import cn.nordenex.fragment.WechatFriendFragment;

import java.util.ArrayList;

public class FriendFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * TITLES and ICONS are read with the same index and must stay the same length; getCount takes
	 * its value from TITLES.
	 */
	private final int[] TITLES = { R.string.recommend, R.string.sina_weibo,
			R.string.contacts };
	private final int[] ICONS = { R.drawable.ic_invent_to_disable,
			R.drawable.ic_sina_weibo_disable,
			R.drawable.ic_share_to_contacts };

	private Context context;

	public FriendFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLES[position]);
	}

	public int getPageIconResId(int position) {
		return ICONS[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Position 0 builds a new fragment on each call, while the other cases come from
		// getInstance; any position without a case returns null.
		switch (position) {
		case 0:
			fragment = new WechatFriendFragment();
			break;
		case 1:
			fragment = SinaFriendFragment.getInstance();
			break;
		case 2:
			fragment = ShortMessageFriendFragment.getInstance();
			break;
		case 3:
			fragment = TencetWeiboFriendFragment.getInstance();
			break;
		default:
			fragment = null;
		}
		return fragment;
	}

	/**
	 * Position 0 and any position without a case give null. The other cases cast getItem's result,
	 * so each case must match the fragment type that getItem returns for the same position.
	 */
	public ArrayList<?> getFriends(int position) {
		ArrayList<?> friendList = null;
		switch (position) {
		case 1:
			friendList = ((SinaFriendFragment) getItem(position)).getFriends();
			break;
		case 2:
			friendList = ((ShortMessageFriendFragment) getItem(position))
					.getFriends();
			break;
		case 3:
			friendList = ((TencetWeiboFriendFragment) getItem(position))
					.getFriends();
			break;
		default:
			break;
		}
		return friendList;
	}
}
