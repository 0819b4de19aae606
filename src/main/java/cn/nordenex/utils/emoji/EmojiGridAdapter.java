/*
 * Backs one page of an emoji grid: every cell is a square ImageView sized from the pager's height.
 */
package cn.nordenex.utils.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nordenex.utils.DensityUtils;

/**
 * One emoji page: a square cell per emoji, blank where the emoji has no image.
 */
public class EmojiGridAdapter extends BaseAdapter {
	private Context context;
	private Emoji[] grid;
	private int side;

	public EmojiGridAdapter(Context context, Emoji[] grid) {
		this.context = context;
		this.grid = grid;
		// EmojiAdapter lays a page out as 4 rows of a 240dp pager
		side = DensityUtils.dp2px(context, 240) / 4;
	}

	@Override
	public int getCount() {
		return grid.length;
	}

	@Override
	public Emoji getItem(int position) {
		return grid[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Only new views get size, scale and padding; recycled views already have them.
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(side, side));
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setPadding(side / 6, side / 6, side / 6, side / 6);
		}
		if (grid[position].resourceId != 0) {
			image.setImageResource(grid[position].resourceId);
		} else {
			// A recycled cell must be cleared, or an emoji it showed earlier would stay in a blank
			// slot.
			image.setImageDrawable(null);
		}
		return image;
	}
}
