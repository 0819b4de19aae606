/*
 * Builds a fixed set of six rows once, in the constructor, and binds each to a title and value
 * layout. getItemId returns the row's own id rather than its position, which is what the Settings
 * screen switches on. The private-message row's value is the stored choice, looked up as an index
 * in a string array.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;

import java.util.ArrayList;

/**
 * The rows of Settings, which dispatches their clicks by id: 1 notification settings, 2 private
 * messages (the row shows the stored choice), 4 clear cache, 5 feedback, 6 rate the app, 7 check
 * for updates.
 */
public class SettingAdapter extends BaseAdapter {

	/**
	 * One row; isGroup is never set by the constructor, so it is false for every row built here.
	 */
	public static class SettingListItemData {
		public int id;
		public boolean isGroup;
		String title;
		String value;

		/**
		 * value may be null, which leaves the row's value text empty.
		 */
		SettingListItemData(int id, String title, String value) {
			this.id = id;
			this.title = title;
			this.value = value;
		}
	}

	private LayoutInflater inflater;
	private ArrayList<SettingListItemData> data = new ArrayList<SettingListItemData>();

	public SettingAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The stored setting is an index into private_message_content and must lie inside the
		// array, else the constructor throws; setting 1 shows the array's second entry. It is read
		// once, so a later change shows only in a new adapter.
		String privateMessage = context.getResources().getStringArray(R.array.private_message_content)[ApplicationConfiguration
				.getPrivateMessageSetting(context)];
		data.add(new SettingListItemData(1, context.getString(R.string.notification_settings), null));
		data.add(new SettingListItemData(2, context.getString(R.string.private_message_setting), privateMessage));
		// No row has id 3, so from here on ids run ahead of positions.
		data.add(new SettingListItemData(4, context.getString(R.string.clear_cache_title), null));
		data.add(new SettingListItemData(5, context.getString(R.string.feedback), null));
		data.add(new SettingListItemData(6, context.getString(R.string.rate_app), null));
		data.add(new SettingListItemData(7, context.getString(R.string.check_update), null));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SettingListItemData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Example: position 2 returns id 4, the clear-cache row.
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_personal_info, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).title);
		((TextView) convertView.findViewById(R.id.value)).setText(getItem(position).value);
		return convertView;
	}
}
