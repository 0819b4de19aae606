// Stand-in for the pull-to-refresh library's list: a ListView with one header row holding the
// refresh indicator. A touch drag past the top or the bottom edge, or pullDown() / pullUp(),
// starts a refresh when the mode allows it and none is running; onRefreshComplete ends it.
package cn.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
	private final ProgressBar indicator;
	private Mode mode = Mode.DISABLED;
	private OnRefreshListener2<ListView> listener;
	private boolean refreshing;
	private boolean pulledThisTouch;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout header = new FrameLayout(context);
		indicator = new ProgressBar(context);
		indicator.setVisibility(View.GONE);
		header.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addHeaderView(header, null, false);
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
		this.listener = listener;
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(View.GONE);
	}

	@Override
	public ListView getRefreshableView() {
		return this;
	}

	/** What pulling down from the start does; true if it started a refresh. */
	public boolean pullDown() {
		if (mode != Mode.BOTH || !start()) {
			return false;
		}
		listener.onPullDownToRefresh(this);
		return true;
	}

	/** What pulling up from the end does; true if it started a refresh. */
	public boolean pullUp() {
		if ((mode != Mode.BOTH && mode != Mode.PULL_FROM_END) || !start()) {
			return false;
		}
		listener.onPullUpToRefresh(this);
		return true;
	}

	private boolean start() {
		if (listener == null || refreshing) {
			return false;
		}
		refreshing = true;
		indicator.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pulledThisTouch = false;
		}
		return super.dispatchTouchEvent(event);
	}

	/** The list reports a drag beyond its edge here: one refresh at most per touch. */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		if (isTouchEvent && !pulledThisTouch && deltaY != 0) {
			pulledThisTouch = deltaY < 0 ? pullDown() : pullUp();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
