/*
 * Binds message-centre notices to rows. setData replaces the list, while getData hands out that
 * same list so a caller can append the next page and then notify. getView colours each notice by
 * its read flag and turns the server's time in seconds into a local date string.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;

import java.util.ArrayList;

/**
 * The notice rows of the message centre: the text and the time of each notice, unread ones in red.
 */
public class MsgListAdapter extends BaseAdapter {
	/**
	 * Used to resolve the colour resources on each bind.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageResult> data = new ArrayList<MessageResult>();

	public MsgListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<MessageResult> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** The adapter's own list: callers append the next page to it. */
	public ArrayList<MessageResult> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageResult getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_message, parent, false);
		}
		MessageResult message = getItem(position);
		TextView msg = (TextView) convertView.findViewById(R.id.msg);
		msg.setText(message.msg);
		// isread 0 means unread and shows red; any other value shows black. Both colours are set
		// because rows are reused.
		msg.setTextColor(context.getResources().getColor(message.isread == 0 ? R.color.text_red : R.color.text_black));
		((TextView) convertView.findViewById(R.id.time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", Long.valueOf(message.dateline) * 1000L));
		return convertView;
	}
}
