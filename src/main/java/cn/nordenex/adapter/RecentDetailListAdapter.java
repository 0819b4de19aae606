/*
 * Shows RecentCommentResult entries as rows with the commenter's avatar, a "username:message"
 * line, an optional reply line and the time. A row whose user is null is a placeholder, appended
 * by addBlank and drawn as a 1x1 view. Tapping an avatar opens that user's detail screen.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.RecentCommentResult;
import cn.nordenex.image.MyImageLoader;
import cn.nordenex.utils.SwitchActivityUtils;
import cn.nordenex.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecentDetailListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RecentCommentResult> data;
	private LayoutInflater inflater;
	private String replyText;
	private MyImageLoader imageLoader;

	public RecentDetailListAdapter(Context context, MyImageLoader imageLoader) {
		data = new ArrayList<RecentCommentResult>();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
		// A MessageFormat pattern from resources; getView passes the reply text as its only
		// argument.
		replyText = context.getString(R.string.reply_format);
	}

	/**
	 * Keeps the caller's list itself, so later addData and addBlank calls append to that same
	 * list.
	 */
	public void setData(ArrayList<RecentCommentResult> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<RecentCommentResult> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the blank row shows only after the caller or a later
	 * setData or addData refreshes the list.
	 */
	public void addBlank() {
		RecentCommentResult result = new RecentCommentResult();
		result.user = null;
		data.add(result);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecentCommentResult getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_recent_detail, null);
			viewHolder.avatar = (CircleImageView) view
					.findViewById(R.id.avatar);
			viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
			viewHolder.reply = (TextView) view.findViewById(R.id.replay);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.replyBtn = (TextView) view.findViewById(R.id.repay_btn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final RecentCommentResult recentCommentResult = getItem(i);
		if (recentCommentResult.user == null) {
			// blank placeholder row
			view.setLayoutParams(new AbsListView.LayoutParams(1, 1));
		} else {
			// Resets any 1x1 size a recycled placeholder view may carry, so a real row is never
			// drawn at placeholder size.
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(
					recentCommentResult.user.avatar, viewHolder.avatar,
					ArtCircleApp.options);
			viewHolder.nameText.setText(recentCommentResult.user.username
					+ ":" + recentCommentResult.message);
			// A null or empty reply clears the line, so a recycled row never keeps an earlier
			// reply.
			viewHolder.reply.setText(TextUtils.isEmpty(recentCommentResult.reply) ? ""
					: MessageFormat.format(this.replyText,
							recentCommentResult.reply));

			// dateline holds seconds as text and is multiplied by 1000 for Date; text that is not
			// a number makes Long.valueOf throw NumberFormatException.
			viewHolder.time
					.setText(DateFormat
							.format("yy-MM-dd HH:mm:ss", new Date(Long
									.valueOf(recentCommentResult.dateline) * 1000L)));
			// The listener captures this row's item, so it is set again whenever the view is bound
			// to another row.
			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SwitchActivityUtils.startUserDetailActivity(
							recentCommentResult.user, context);
				}
			});
		}
		return view;
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView nameText;
		TextView time;
		TextView reply;
		TextView replyBtn;
	}

}
