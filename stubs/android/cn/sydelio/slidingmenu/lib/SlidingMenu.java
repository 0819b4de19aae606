// Stand-in for the sliding-menu library's SlidingMenu view (a RelativeLayout holding the content
// and the menu behind it). The app names it only as the return type of
// SlidingActivityBase.getSlidingMenu() and calls none of its members.
package cn.sydelio.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public SlidingMenu(Context context) {
		super(context);
	}
}
