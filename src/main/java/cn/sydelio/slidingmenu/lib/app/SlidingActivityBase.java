/*
 * Operations an activity offers for a sliding menu: setting the behind view, reaching the
 * SlidingMenu, and showing or toggling the content and menus.
 */
package cn.sydelio.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import cn.sydelio.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
	abstract void setBehindContentView(int layoutResId);

	abstract void setBehindContentView(View view);

	abstract void setBehindContentView(View view,
			ViewGroup.LayoutParams layoutParams);

	abstract SlidingMenu getSlidingMenu();

	abstract void toggle();

	abstract void showContent();

	abstract void showMenu();

	abstract void showSecondaryMenu();

	abstract void setSlidingActionBarEnabled(boolean enabled);
}
