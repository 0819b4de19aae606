/*
 * Lists friends from a social platform as rows with a name, an avatar loaded by ImageLoader and a
 * chosen or not-chosen mark. Tapping a row flips that friend's isChosen flag and redraws the list.
 * getFriends hands back the live list, so the caller reads the choices straight from it.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlatformFriendAdapter extends BaseAdapter {

	private ArrayList<PlatformFriend> friends = new ArrayList<PlatformFriend>();
	private LayoutInflater inflater;

	public PlatformFriendAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, so later addData calls and taps change that same list.
	 */
	public void setData(ArrayList<PlatformFriend> platformFriends) {
		friends = platformFriends;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<PlatformFriend> platformFriends) {
		friends.addAll(platformFriends);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public PlatformFriend getItem(int i) {
		return friends.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public static class PlatformFriend {
		/**
		 * Numeric id form: the id is turned into a Long through its text, so a value whose text is
		 * not a whole number throws NumberFormatException; openId stays null.
		 */
		public PlatformFriend(Object id, String name, String profileUrl) {
			this.id = Long.valueOf(id.toString());
			this.name = name;
			this.profileUrl = profileUrl;
			isChosen = false;
		}
		
		/**
		 * Text id form: openId is kept and id stays null.
		 */
		public PlatformFriend(String openId,String name, String profileUrl){
			this.openId = openId;
			this.name = name;
			this.profileUrl = profileUrl;
			isChosen = false;
			
		}
		
		public String openId;
		public Long id;
		public String name;
		public String profileUrl;
		public boolean isChosen;

	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_platform_friend, null);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
			viewHolder.mark = (ImageView) view.findViewById(R.id.mark);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		PlatformFriend friend = getItem(i);
		viewHolder.name.setText(friend.name);

		viewHolder.mark.setImageResource(friend.isChosen ? R.drawable.ic_mark_selected
				: R.drawable.ic_mark_not_selected);
		ImageLoader.getInstance().displayImage(friend.profileUrl,
				viewHolder.avatar, ArtCircleApp.options);

		// The listener is set on every call, so its captured position matches the item the row now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				friends.get(i).isChosen = !friends.get(i).isChosen;
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public ArrayList<PlatformFriend> getFriends() {
		return friends;
	}

	class ViewHolder {
		TextView name;
		ImageView mark;
		ImageView avatar;
	}
}
