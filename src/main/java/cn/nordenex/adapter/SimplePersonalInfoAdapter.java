/*
 * Shows three fixed titled rows whose values come from one MyInfo. The count comes from the titles
 * array, so the rows appear even before setData. Until data arrives, getItem returns null and the
 * rows show titles only. getItem also turns the stored sex code into a localised word.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;

/**
 * The three rows of the profile asked for after registration: art name, sex and identity. The
 * positions are the keyIndex SimplePersonalInfo gives to SimplePersonalInfoEdit.
 */
public class SimplePersonalInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Order fixes the positions: 0 art name, 1 sex, 2 identity.
	 */
	private int[] titles = { R.string.art_name, R.string.gender, R.string.identity };
	private LayoutInflater inflater;
	private MyInfo data;

	public SimplePersonalInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(MyInfo data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		// No data yet: each row's value text is set to null and shows empty.
		if (data == null)
			return null;
		switch (position) {
		case 0:
			return data.ym;
		case 1:
			// "1" is male and "2" female, as PersonalInfoEdit returns them.
			return data.sex == null ? null : context.getString(data.sex.equals("1") ? R.string.male : R.string.female);
		// Covers position 2 and any higher position.
		default:
			return data.identity;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_personal_info, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(titles[position]);
		((TextView) convertView.findViewById(R.id.value)).setText(getItem(position));
		return convertView;
	}
}
