package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One line of text per row, for the choices of the profile editors (sex, identity, school,
 * degree, speciality, circle, province, city, area). setData replaces all rows.
 */
public class SimpleTextAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] data;

	public SimpleTextAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** A null array shows no rows. */
	public void setData(String[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
