/*
 * Binds one conversation's messages to rows of a single layout used for both sides. getView
 * compares each message's sender id with the uid stored in the app configuration to pick the
 * alignment, then fills name, text and time. Rows are disabled, so taps do nothing.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.entity.PrivateMessage;
import cn.nordenex.utils.ApplicationConfiguration;

import java.util.ArrayList;

/**
 * The messages of one conversation; own messages (sent from the stored uid) stand on the right.
 */
public class LetterListAdapter extends BaseAdapter {
	/**
	 * Kept to read the stored uid on every bind, so a change of login shows on the next redraw.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PrivateMessage> data = new ArrayList<PrivateMessage>();

	public LetterListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PrivateMessage> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PrivateMessage getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list neither highlights taps nor reports clicks.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_letter, null);
		}
		PrivateMessage letter = getItem(position);
		// equals is called on msgfromid, so every message must carry a sender id.
		boolean mine = letter.msgfromid.equals(ApplicationConfiguration.getUid(context));
		((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(R.id.name)).setText(letter.user == null ? "" : letter.user.username);
		((TextView) convertView.findViewById(R.id.message)).setText(letter.message);
		((TextView) convertView.findViewById(R.id.time)).setText(letter.time);
		// Gravity is set on both branches because reused rows would otherwise keep the previous
		// message's side; the layout's root must be a LinearLayout for the cast above.
		return convertView;
	}
}
