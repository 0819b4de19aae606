/*
 * Backs a short list of text rows, each paired by its index with one of three fixed drawables.
 * setData turns an array of labels into item records, and getView inflates a row or reuses a
 * recycled one. It binds the label and icon through a ViewHolder kept in the view's tag and forces
 * every row to a 54dp height.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.utils.DensityUtils;

import java.util.ArrayList;

public class FoundAdapter extends BaseAdapter {

	private int _itemHeight;
	private LayoutInflater _inflater;
	private ArrayList<FoundListItemData> _data;

	public FoundAdapter(Context context) {
		_inflater = LayoutInflater.from(context);
		// Converted once here so every getView call reuses the same pixel height.
		_itemHeight = DensityUtils.dp2px(context, 54);
		_data = new ArrayList<FoundAdapter.FoundListItemData>();
	}

	/**
	 * Appends to any earlier items rather than replacing them, and does not call
	 * notifyDataSetChanged, so the list only redraws when something else notifies it.
	 */
	public void setData(String[] menus) {
		for (int i = 0; i < menus.length; i++) {
			FoundListItemData data = new FoundListItemData();

			data.text = menus[i];

			// Only the first three labels get a drawable; from the fourth on, imgId keeps its
			// default of 0.
			if (i == 0) {
				data.imgId = R.drawable.found_menu1;
			} else if (i == 1) {
				data.imgId = R.drawable.found_menu2;
			} else if (i == 2) {
				data.imgId = R.drawable.found_menu3;
			}

			_data.add(data);
		}
	}

	class ViewHolder {
		ImageView picSign;
		TextView title;
	}

	public class FoundListItemData {
		public int imgId;
		public String text;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public FoundListItemData getItem(int i) {
		return _data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A null view means there is nothing to recycle, so the row is inflated and its children
		// are looked up once and cached in the tag.
		if (view == null) {
			holder = new ViewHolder();

			view = _inflater.inflate(R.layout.fragment_mine_list_item, null);
			holder.picSign = (ImageView) view.findViewById(R.id.picSign);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final FoundListItemData foundListItemData = getItem(position);
		holder.title.setText(foundListItemData.text);
		holder.picSign.setImageResource(foundListItemData.imgId);

		// Applied on every bind, so recycled rows also get the fixed height from the constructor.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, _itemHeight));

		return view;
	}
}
