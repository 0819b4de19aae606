/*
 * Serves an array of fragments to a view pager and lets resetData swap in a new array at run time.
 * getItemPosition and getItemId together make the pager drop fragments no longer in the array and
 * create new ones under fresh ids.
 */
package cn.nordenex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CirclePagerAdaper extends FragmentPagerAdapter {

    Fragment[] fragmentArray;

    public CirclePagerAdaper(FragmentManager fm, Fragment[] fArray) {
        super(fm);
        // A null array becomes an empty one, so getCount gives 0 instead of throwing.
        if (fArray == null) {
            fragmentArray = new Fragment[0];
        } else {
            fragmentArray = fArray;
        }

    }

    public void resetData(Fragment[] fArray) {
        fragmentArray = fArray;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int idx) {
        return fragmentArray[idx];
    }

    @Override
    public int getCount() {
        return fragmentArray.length;
    }

    // A fragment that resetData took out is dropped, and its replacement gets its own id.
    @Override
    public int getItemPosition(Object object) {
        return java.util.Arrays.asList(fragmentArray).contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public long getItemId(int idx) {
        // The id comes from the fragment object's identity, not its index, so a new fragment at
        // the same index is stored under a different id.
        return System.identityHashCode(fragmentArray[idx]);
    }

}
