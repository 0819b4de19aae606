/*
 * An image view that works as an on/off toggle. A click flips the state, tells the switch listener
 * and then any click listener, and requests a redraw. onDraw paints the on or off background and
 * moves the thumb toward that side by a fixed step each frame until it arrives.
 */
package cn.nordenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.nordenex.art1688.R;

public class SwitchView extends ImageView implements View.OnClickListener {
	private View.OnClickListener onClickListener;
	private OnSwithChangedListener listener;
	private boolean isTurnOn;
	private Bitmap bg_on, bg_off, thumb;
	/**
	 * Thumb travel distance: the on background's width minus the thumb's width.
	 */
	private int offset;
	/**
	 * left is the thumb's current x. speed is the pixels it moves per frame.
	 */
	private int left, speed;

	public SwitchView(Context context) {
		super(context);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_off);
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_switch);
		offset = bg_on.getWidth() - thumb.getWidth();
		super.setOnClickListener(this);
		// Starts on, with the thumb already at the far end, so the first draw does not animate.
		isTurnOn = true;
		left = offset;
		speed = 20;
	}

	/**
	 * Changes the state without notifying either listener. The thumb slides to the new side over
	 * the next frames.
	 */
	public void setSwitch(boolean isOn) {
		isTurnOn = isOn;
		postInvalidate();
	}

	public void setOnSwitchListener(OnSwithChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the listener instead of registering it, because this view is itself the registered
	 * click listener and replacing it would stop the toggling.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener clickListener) {
		onClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listeners run, so they see the new value.
		isTurnOn = !isTurnOn;

		if (listener != null)
			listener.onSwitchChanged(isTurnOn);

		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isTurnOn) {
			canvas.drawBitmap(bg_on, 0, 0, null);
			// Each frame moves the thumb and asks for another frame until it reaches offset. With
			// offset 50 the thumb goes 0, 20, 40, then 50 after clamping.
			if (left < offset) {
				left += speed;
				left = Math.min(left, offset);
				postInvalidate();
			} else
				left = offset;
		} else {
			canvas.drawBitmap(bg_off, 0, 0, null);
			if (left > 0) {
				left -= speed;
				left = Math.max(left, 0);
				postInvalidate();
			} else
				left = 0;
		}

		canvas.drawBitmap(thumb, left, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (thumb != null) {
			int height = thumb.getHeight();
			// Width follows thumb height in integer math: height 67 gives 102, and height 40 gives
			// 60.
			int width = height * 102 / 67;
			setMeasuredDimension(width, height);
		}
	}

	public interface OnSwithChangedListener {
		abstract void onSwitchChanged(boolean isOn);
	}
}
