/*
 * Binds one row per conversation partner from a list of PrivateMessage records. setData replaces
 * the list; getData returns the same list so the caller can append a page and then notify. getView
 * loads the partner's avatar through the shared loader and options, and sets the name, latest
 * message and its time.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.PrivateMessage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The conversations of the letters page, one row per partner: avatar, name, latest message and its
 * time.
 */
public class PrivateMessageGroup extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PrivateMessage> data = new ArrayList<PrivateMessage>();

	public PrivateMessageGroup(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PrivateMessage> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** The adapter's own list: callers append the next page to it. */
	public ArrayList<PrivateMessage> getData() {
		// The live list, not a copy: changes made through it show only after notifyDataSetChanged.
		return data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_letter_group, parent, false);
		}
		PrivateMessage letter = getItem(position);
		// user is read without a null check here, so every record given to this adapter must carry
		// a user with avatar and name.
		ImageLoader.getInstance().displayImage(letter.user.avatar,
				(ImageView) convertView.findViewById(R.id.avatar), ArtCircleApp.options);
		((TextView) convertView.findViewById(R.id.name)).setText(letter.user.username);
		((TextView) convertView.findViewById(R.id.message)).setText(letter.message);
		((TextView) convertView.findViewById(R.id.time)).setText(letter.time);
		return convertView;
	}
}
