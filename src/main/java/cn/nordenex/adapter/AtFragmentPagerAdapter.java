/*
 * Feeds a view pager with friend-list tabs. getItem maps each position to a fragment from that
 * fragment class's getInstance, and getPageTitle and getPageIconResId look up the tab label and
 * icon by position. getFriends casts the fragment at a position to its concrete type and returns
 * that fragment's friend list, so a caller can collect selections from a tab. The page count comes
 * from TITLES, which has three entries, so positions 0 to 2 are used.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.nordenex.art1688.R;
import cn.nordenex.fragment.ArtCircleFansFragment;
import cn.nordenex.fragment.ArtCircleFriendsFragment;
import cn.nordenex.fragment.SinaFriendFragment;
import cn.nordenex.fragment.TencetWeiboFriendFragment;

import java.util.ArrayList;

public class AtFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count in getCount.
     */
    private final int[] TITLES = { R.string.art_circle_friend, R.string.art_circle_fan,
            R.string.sina_weibo };
    /**
     * Indexed by page position, like TITLES.
     */
    private final int[] ICONS = { R.drawable.ic_invent_to_disable,
            R.drawable.ic_sina_weibo_disable, R.drawable.ic_share_to_contacts,
            R.drawable.ic_tencent_weibo_disable, R.drawable.ic_renren_disable };

    private Context context;

    public AtFragmentPagerAdapter(FragmentManager fm, Context context) {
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

    /**
     * Positions outside 0 to 3 return null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = ArtCircleFriendsFragment.getInstance();
            break;
        case 1:
            fragment = ArtCircleFansFragment.getInstance();
            break;
        case 2:
            fragment = SinaFriendFragment.getInstance();
            break;
        case 3:
            fragment = TencetWeiboFriendFragment.getInstance();
            break;
        default:
            break;
        }
        return fragment;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ArrayList<?> getFriends(int position){
        ArrayList data = null;
        switch (position) {
        case 0:
            data = ((ArtCircleFriendsFragment)getItem(position)).getFriends();
            break;
        case 1:
            data = ((ArtCircleFansFragment)getItem(position)).getFriends();
            break;
        case 2:
            data = ((SinaFriendFragment)getItem(position)).getFriends();
            break;
        case 3:
            data = ((TencetWeiboFriendFragment)getItem(position)).getFriends();
            break;
        default:
            break;
        }
        return data;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

}
