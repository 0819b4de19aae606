// Stand-in for the pull-to-refresh library's base type: what a list that can be pulled offers,
// the pull directions it allows, and the listener a pull calls.
package cn.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {
	/** BOTH: pull down from the start and up from the end; PULL_FROM_END: only up; DISABLED: none. */
	enum Mode {
		BOTH, PULL_FROM_END, DISABLED
	}

	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener2<T> listener);

	/** Ends the refresh that a pull started. */
	void onRefreshComplete();

	T getRefreshableView();
}
