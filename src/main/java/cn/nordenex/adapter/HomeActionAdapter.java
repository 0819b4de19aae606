/*
 * Builds the home screen's grid of action buttons from hall navigation records and sizes each cell
 * to fill the visible screen. setDataInfo drops records with status 1 and puts navid 1 records
 * straight into the returned list. It inserts the rest into data in ascending nav_order, appends
 * data's records after the navid 1 ones, rebuilds the cell layout and refreshes. getView binds
 * each cell's ButtonImage, showing the off image and swapping to the on image for 500 ms when
 * touched. homeType should be set before setDataInfo, since it drives the layout math.
 */
package cn.nordenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordenex.art1688.R;
import cn.nordenex.entity.ButtonImage;
import cn.nordenex.entity.HallDetailInfo;
import cn.nordenex.image.FileCache;
import cn.nordenex.utils.ToolUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeActionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeAction> data;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Read by both getViewLayoutparams and getView; 3 selects the three-column layout with FIT_XY
	 * images, and any other value selects the two-column layout.
	 */
	public int homeType;
	/**
	 * Stays null until setDataInfo has run; getView skips setting the cell layout while it is
	 * null.
	 */
	private AbsListView.LayoutParams viewItemLayout;
	private LinearLayout.LayoutParams viewItemImgLayout;
	private FileCache fileCache;

	public HomeActionAdapter(Context context) {
		this.fileCache = new FileCache(context);
		this.context = context;
		data = new ArrayList<HomeAction>();
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<HallDetailInfo> setDataInfo(ArrayList<HallDetailInfo> info) {
		ArrayList<HallDetailInfo> allinfo = new ArrayList<HallDetailInfo>();
		// data is never cleared, so a second call merges new records into the entries kept from
		// earlier calls.
		for (HallDetailInfo hallDetailInfo : info) {

			if (hallDetailInfo.status != 1) {
				if (hallDetailInfo.navid == 1) {
					allinfo.add(hallDetailInfo);

				} else {
					// The first kept record seeds the list.
					if (data.size() <= 0) {
						data.add(new HomeAction(hallDetailInfo.nav_name,
								hallDetailInfo));
					} else {
						// Walks from the end to find the last entry with a smaller nav_order and
						// inserts right after it, so a record with an equal order goes before the
						// existing one. For example, with orders [1,3,5] and a new 4: 5 fails, 3
						// passes at i=1, and the record is inserted at index 2, giving [1,3,4,5].
						for (int i = data.size() - 1; i >= 0; i--) {
							HomeAction info_data = data.get(i);
							if (hallDetailInfo.nav_order > Integer
									.valueOf(info_data.info.nav_order)) {

								if (i == (data.size() - 1)) {
									data.add(new HomeAction(
											hallDetailInfo.nav_name,
											hallDetailInfo));
									break;

								} else {
									data.add(
											i + 1,
											new HomeAction(
													hallDetailInfo.nav_name,
													hallDetailInfo));
									break;
								}
							}
							// no smaller nav_order found, so it goes first
							if (i == 0) {
								data.add(0, new HomeAction(hallDetailInfo.nav_name, hallDetailInfo));
							}

						}
					}
				}

			}

		}
		// navid 1 records come first in the returned list, followed by every sorted entry.
		for (int i = 0; i < data.size(); i++) {
			allinfo.add(data.get(i).info);
		}
		// The row count depends on the entry count, so the layout is rebuilt whenever the data
		// changes.
		viewItemLayout = getViewLayoutparams(data.size());
		notifyDataSetChanged();
		return allinfo;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HomeAction getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_action, parent,
					false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.action_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeAction action = getItem(position);
		// The ButtonImage is kept on the view's tag so the touch listener can read the on and off
		// URLs from the view it receives.
		holder.imageView.setTag(action.info.icon);
		holder.imageView.setLayoutParams(viewItemImgLayout);
		if (homeType == 3) {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (holder.imageView.getTag() != null) {

			// Fetches the on image with no target view, ahead of any touch; the off image below is
			// the resting state.
			ImageLoader.getInstance().loadImage(
					((ButtonImage) holder.imageView.getTag()).on, options,
					null);
			ToolUtils.log_e("img on url = "
					+ ((ButtonImage) holder.imageView.getTag()).on);
			ImageLoader.getInstance().displayImage(
					((ButtonImage) holder.imageView.getTag()).off,
					holder.imageView, options);
			ToolUtils.log_e("img off url = "
					+ ((ButtonImage) holder.imageView.getTag()).off);

		}
		holder.imageView.setOnTouchListener(new View.OnTouchListener() {
			/* touch to change action's icon */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN swaps in the on image; the off image comes back after 500 ms no
				// matter when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v.getTag() != null) {

					final ImageView imgView = (ImageView) v;
					ImageLoader.getInstance().displayImage(
							((ButtonImage) imgView.getTag()).on, imgView,
							options);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							ImageLoader.getInstance().displayImage(
									((ButtonImage) imgView.getTag()).off,
									imgView, options);
						}
					}, 500);
				}
				// Returning false leaves the touch unconsumed, so normal click handling can still
				// run.
				return false;
			}
		});
		if (viewItemLayout != null) {
			convertView.setLayoutParams(viewItemLayout);
		}
		return convertView;

	}

	private android.widget.AbsListView.LayoutParams getViewLayoutparams(
			int size) {
		android.widget.AbsListView.LayoutParams itemLayout = null;
		int screenHeight = getScreenHeight();
		int screenWidth = getScreenWidth();
		// Type 3 cells are a third of the width and a third of the visible height less 55dp. The
		// cell is 1 px taller and 2 px wider than its image.
		if (homeType == 3) {
			int itemW = screenWidth / 3;
			int itemH = (screenHeight - dipTopx(55)) / 3;
			itemLayout = new android.widget.AbsListView.LayoutParams(itemW, itemH + 1);

			viewItemImgLayout = new LinearLayout.LayoutParams(itemW - 2, itemH);
			viewItemImgLayout.setMargins(0, 0, 0, 0);

		} else {
			// Uses two columns, so the row count is the size halved and rounded up. Each image is
			// square, and the leftover height is split over row+1 gaps, with a minimum of 5 px.
			// For example, at 1080×1800 px, density 3 and size 5: rows=3, side=(1080−396)/2=342,
			// margin=(1800−1026−60)/4=178, so each cell is 342×520.
			int row = size / 2 + size % 2;
			int itemW_H = (screenWidth - dipTopx(132)) / 2;
			int margin = (screenHeight - row * itemW_H - dipTopx(20))
					/ (row + 1);
			if (margin < 5) {
				margin = 5;
			}
			itemLayout = new android.widget.AbsListView.LayoutParams(itemW_H, itemW_H
					+ margin);

			viewItemImgLayout = new LinearLayout.LayoutParams(itemW_H, itemW_H);
			viewItemImgLayout.setMargins(0, 0, 0, 0);
		}

		return itemLayout;
	}

	public int dipTopx(double dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 55dp at density
		// 2.75 is 151.25, which becomes 151.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Needs an Activity context, since the cast throws otherwise. The status bar height is taken
	 * as the top of the visible frame and subtracted from the full display height.
	 */
	public int getScreenHeight() {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);// 给白纸设置宽高
		int statusBarHeight = frame.top;
		return dm.heightPixels - statusBarHeight;
	}

	public int getScreenWidth() {

		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);// 给白纸设置宽高
		return dm.widthPixels;
	}

	class ViewHolder {
		ImageView imageView;
	}

	public static class HomeAction {
		public HomeAction(String imageKey, HallDetailInfo info) {
			this.info = info;
			this.imageKey = imageKey;
		}

		public HallDetailInfo info;
		public String imageKey;
	}
}
