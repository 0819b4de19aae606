/*
 * Adapts a list of ListDialogData rows, each an optional icon plus a title, into views for a
 * ListView, and can show a selection mark on every row. The two-argument constructor turns the
 * mark off. The three-argument constructor turns it on and remembers which position gets the
 * selected drawable; every other row gets the normal one. Rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter {

	private ArrayList<ListDialogData> _data;
	private LayoutInflater _inflater;
	/**
	 * Fixed at construction: it is true only when the selected-position constructor is used, and
	 * it decides whether the mark image is shown at all.
	 */
	private boolean isChosenMode;
	/**
	 * The first constructor leaves this at 0, which has no visible effect there because the mark
	 * is hidden whenever isChosenMode is false.
	 */
	private int chosenPosition;

	public DialogListAdapter(Context context, ArrayList<ListDialogData> data) {
		this._data = data;
		this._inflater = LayoutInflater.from(context);
		isChosenMode = false;
	}
	
	public DialogListAdapter(Context context, int selectedPosition, ArrayList<ListDialogData> data) {
		this._data = data;
		this._inflater = LayoutInflater.from(context);
		isChosenMode = true;
		chosenPosition = selectedPosition;
	}
	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public ListDialogData getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh view is inflated and its three child views are looked up once. A recycled view
		// returns the same holder through its tag, so findViewById is not repeated for each row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.dialog_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.mark = (ImageView) convertView.findViewById(R.id.mark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListDialogData listDialogData = getItem(position);
		// Zero means no icon. ListDialogData(String) never sets iconResId, so a row built as new
		// ListDialogData("Delete") hides the icon and shows only the title.
		if (listDialogData.iconResId != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(listDialogData.iconResId);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		holder.title.setText(listDialogData.title);
		holder.mark.setVisibility(isChosenMode ? View.VISIBLE : View.GONE);
		if (chosenPosition == position) {
			holder.mark.setImageResource(R.drawable.mark_selected);
		} else {
			holder.mark.setImageResource(R.drawable.mark_normal);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView mark;
	}

	public static class ListDialogData {
		int iconResId;
		String title;
		
		public ListDialogData(int iconResId, String title) {
			this.iconResId = iconResId;
			this.title = title;
		}
		
		public ListDialogData(String title) {
			this.title = title;
		}
	}
}
