/*
 * Drives a navigation bar layout. setParentView or setActivity looks up the bar's views by id and
 * then applies the theme and listeners in one pass through setupAndSetListener. The theme and the
 * left and right listeners are read only during that pass, so they must be set before binding. The
 * text and image setters work on the views directly, so they need binding first or they hit null
 * fields.
 */
package cn.nordenex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.art1688.R;

public class NavigationBar {
	public View rootView;
	private Activity activity;
	private boolean isDarkTheme;
	private View background;
	private TextView left;
	private TextView title;
	private TextView right;
	private ImageView canTouchImg;
	private RelativeLayout centerLayout;

	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener rightOnClickListener;
	private View.OnClickListener centerOnClickListener;

	/**
	 * Binds to views found under the given view. No activity is stored here, so the default back
	 * action on the left button does nothing.
	 */
	public void setParentView(View parentView) {
		rootView = parentView;
		background = parentView.findViewById(R.id.background);
		left = (TextView) parentView.findViewById(R.id.leftText);
		right = (TextView) parentView.findViewById(R.id.rightText);
		centerLayout = (RelativeLayout) parentView
				.findViewById(R.id.navigationBar_centerLayout);
		title = (TextView) parentView.findViewById(R.id.navTitle);
		canTouchImg = (ImageView) parentView.findViewById(R.id.canTouchBlag);
		setupAndSetListener();
	}

	/**
	 * Precondition: setParentView or setActivity has run, because title stays null until then.
	 */
	public void setTitle(String titleText) {
		title.setText(titleText);
	}

	public void setTitleFont(float size) {
		title.setTextSize(size);
	}

	public void setTitle(int textResId) {
		title.setText(textResId);
	}

	public void setLeftImage(int imgResId) {
		// Replaces the themed back icon set during binding and places it at the start of the left
		// text.
		left.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
	}

	public void setLeftVisibility(int visibility) {
		left.setVisibility(visibility);
	}

	/**
	 * Binds to views in the activity's window and keeps the activity, so the default left click
	 * can call onBackPressed.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		background = activity.getWindow().findViewById(R.id.background);
		left = (TextView) activity.getWindow().findViewById(R.id.leftText);
		right = (TextView) activity.getWindow().findViewById(R.id.rightText);
		centerLayout = (RelativeLayout) activity.getWindow().findViewById(
				R.id.navigationBar_centerLayout);
		title = (TextView) activity.getWindow().findViewById(R.id.navTitle);
		canTouchImg = (ImageView) activity.getWindow().findViewById(
				R.id.canTouchBlag);
		setupAndSetListener();
	}

	/**
	 * Has no effect on a bar that is already bound, because styling is applied only when
	 * setParentView or setActivity runs.
	 */
	public void setDarkTheme() {
		isDarkTheme = true;
	}

	/**
	 * Stored only. It reaches the button at the next binding, so it must be set before
	 * setParentView or setActivity.
	 */
	public void setLeftOnClickListener(View.OnClickListener clickListener) {
		leftOnClickListener = clickListener;
	}

	/**
	 * Takes effect at once when already bound, and is applied again at binding. The centerLayout
	 * null check lets it be called before binding.
	 */
	public void setCenterOnClickListener(View.OnClickListener clickListener) {
		centerOnClickListener = clickListener;
		if (centerLayout != null) {
			centerLayout.setEnabled(true);
			centerLayout.setOnClickListener(centerOnClickListener);
		}
	}

	public void setCenterTouchBlogImage(int imgResId) {
		canTouchImg.setVisibility(View.VISIBLE);
		canTouchImg.setImageResource(imgResId);
	}

	public void setRightImage(int imgResId) {
		right.setVisibility(View.VISIBLE);
		right.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
	}

	public void setRightText(String text) {
		right.setVisibility(View.VISIBLE);
		right.setText(text);
	}

	/**
	 * Like the left listener, this is applied only when the bar is bound.
	 */
	public void setRightOnClickListener(View.OnClickListener clickListener) {
		rightOnClickListener = clickListener;
	}

	/**
	 * Styles the bar for the current theme and attaches listeners. The left button is always made
	 * visible and gets the theme's back icon.
	 */
	private void setupAndSetListener() {
		background
				.setBackgroundResource(isDarkTheme ? R.drawable.actionbar_background
						: R.drawable.actionbar_light_background);
		title.setTextColor(title.getContext().getResources().getColor(
				isDarkTheme ? R.color.navigation_title_text_dark
						: R.color.emoji_background));
		left.setVisibility(View.VISIBLE);
		int leftImgResId = isDarkTheme ? R.drawable.ic_navigation_bar_dark_back
				: R.drawable.ic_navigation_bar_light_back;
		left.setCompoundDrawablesWithIntrinsicBounds(leftImgResId, 0, 0, 0);
		// With no custom listener, a click falls back to the activity's back action.
		if (leftOnClickListener != null) {
			left.setOnClickListener(leftOnClickListener);
		} else {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					defaultLeftButtonClicked();
				}
			});
		}
		if (rightOnClickListener != null) {
			right.setOnClickListener(rightOnClickListener);
		}
		if (centerOnClickListener != null) {
			centerLayout.setOnClickListener(centerOnClickListener);
		}
	}

	/**
	 * Does nothing unless the bar was bound through setActivity.
	 */
	private void defaultLeftButtonClicked() {
		if (activity != null) {
			activity.onBackPressed();
		}
	}
}
