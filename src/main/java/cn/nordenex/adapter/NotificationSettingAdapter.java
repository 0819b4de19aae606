/*
 * Lists eight notification switches, each row pairing a title with a SwitchView whose state is
 * read from ApplicationConfiguration. The constructor builds the rows in a fixed order and gives
 * each row the entry at the same index of the notification_actions array. setData later re-reads
 * the states by those same indexes, so the constructor order, the setData indexes and the array
 * order must stay aligned. Toggling a switch sends a SetNotificationSettings request, and the
 * row's stored state flips only when the server answers, after which the list is redrawn from that
 * state.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.mine.SetNotificationSettings;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.view.SwitchView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class NotificationSettingAdapter extends BaseAdapter {

	/**
	 * Holds the row's views; it is kept as the inflated view's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView title;
		SwitchView switchView;
	}

	/**
	 * One row: isOpen mirrors the stored setting until a server reply flips it, and actionString
	 * is the key sent to the server for this row.
	 */
	class NotificationSettingItemData {
		String title;
		boolean isOpen;
		String actionString;
	}

	private Context context;
	private LayoutInflater _inflater;
	private ArrayList<NotificationSettingItemData> _data;

	public NotificationSettingAdapter(Context context) {
		// The array needs at least eight entries, or the loop at the end of the constructor throws
		// ArrayIndexOutOfBoundsException.
		String[] actions = context.getResources()
				.getStringArray(R.array.notification_actions);
		this.context = context;
		_inflater = LayoutInflater.from(context);
		_data = new ArrayList<NotificationSettingItemData>();
		NotificationSettingItemData atItem = new NotificationSettingItemData();
		atItem.isOpen = ApplicationConfiguration
				.getNotificationAtSetting(context);
		atItem.title = context.getString(R.string.notification_at);
		_data.add(atItem);

		NotificationSettingItemData subscriptionItem = new NotificationSettingItemData();
		subscriptionItem.isOpen = ApplicationConfiguration
				.getNotificationSubscriptionSetting(context);
		subscriptionItem.title = context.getString(R.string.notification_subscription);
		_data.add(subscriptionItem);

		NotificationSettingItemData commentItem = new NotificationSettingItemData();
		commentItem.isOpen = ApplicationConfiguration
				.getNotificationCommentSetting(context);
		commentItem.title = context.getString(R.string.notification_comment);
		_data.add(commentItem);

		NotificationSettingItemData likeItem = new NotificationSettingItemData();
		likeItem.isOpen = ApplicationConfiguration
				.getNotificationLikeSetting(context);
		likeItem.title = context.getString(R.string.notification_like);
		_data.add(likeItem);

		NotificationSettingItemData everydayHotItem = new NotificationSettingItemData();
		everydayHotItem.isOpen = ApplicationConfiguration
				.getNotificationEverydayHotSetting(context);
		everydayHotItem.title = context.getString(R.string.notification_everyday_hot);
		_data.add(everydayHotItem);

		NotificationSettingItemData privateMessageItem = new NotificationSettingItemData();
		privateMessageItem.isOpen = ApplicationConfiguration
				.getNotificationPrivateMessageSetting(context);
		privateMessageItem.title = context.getString(R.string.notification_private_message);
		_data.add(privateMessageItem);

		NotificationSettingItemData privateNotifItem = new NotificationSettingItemData();
		privateNotifItem.isOpen = ApplicationConfiguration
				.getNotificationPrivateNotifSetting(context);
		privateNotifItem.title = context.getString(R.string.notification_private_set);
		_data.add(privateNotifItem);

		NotificationSettingItemData newsItem = new NotificationSettingItemData();
		newsItem.isOpen = ApplicationConfiguration
				.getNotificationNewsSetting(context);
		newsItem.title = context.getString(R.string.notification_news);
		_data.add(newsItem);

		// Pairs row i with actions[i], so the first array entry belongs to the first row added
		// above, the second to the second, and so on.
		for (int i = 0; i < _data.size(); i++) {
			NotificationSettingItemData data = _data.get(i);
			data.actionString = actions[i];
		}

	}

	/**
	 * Re-reads each stored setting into its row by the index the constructor gave it, then redraws
	 * the list.
	 */
	public void setData() {
		_data.get(0).isOpen = ApplicationConfiguration
				.getNotificationAtSetting(context);
		_data.get(1).isOpen = ApplicationConfiguration
				.getNotificationSubscriptionSetting(context);
		_data.get(2).isOpen = ApplicationConfiguration
				.getNotificationCommentSetting(context);
		_data.get(3).isOpen = ApplicationConfiguration
				.getNotificationLikeSetting(context);
		_data.get(4).isOpen = ApplicationConfiguration
				.getNotificationEverydayHotSetting(context);
		_data.get(5).isOpen = ApplicationConfiguration
				.getNotificationPrivateMessageSetting(context);
		_data.get(6).isOpen = ApplicationConfiguration
				.getNotificationPrivateNotifSetting(context);
		_data.get(7).isOpen = ApplicationConfiguration
				.getNotificationNewsSetting(context);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public NotificationSettingItemData getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = _inflater.inflate(
					R.layout.notification_setting_list_item, null);
			viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
			viewHolder.switchView = ((SwitchView) convertView
					.findViewById(R.id.open_switch));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every call, so a recycled view's switch always acts on the
		// item now at this position.
		final NotificationSettingItemData itemData = getItem(position);
		viewHolder.title.setText(itemData.title);
		viewHolder.switchView.setSwitch(itemData.isOpen);
		viewHolder.switchView
				.setOnSwitchListener(new SwitchView.OnSwithChangedListener() {

					@Override
					public void onSwitchChanged(boolean isOpen) {
						// The listener's isOpen argument is not read; every choice uses the stored
						// itemData.isOpen, which is the state before this toggle. For the "dayhot"
						// row, turning it off calls reset on the push tag manager and turning it
						// on adds the "hot" tag. Any exception from the push library is ignored,
						// so the request below is still sent.
						if (itemData.actionString.equals("dayhot")) {
							try {
								if (itemData.isOpen) {
									PushAgent.getInstance(context)
											.getTagManager().reset();
								} else {
									PushAgent.getInstance(context)
											.getTagManager().add("hot");
								}
							} catch (Exception e) {
							}
						}
						// The value is the wanted new state: a row that is open now sends 0 to
						// switch off, and a closed row sends 1 to switch on.
						SetNotificationSettings request = new SetNotificationSettings(
								ApplicationConfiguration.getUid(context),
								itemData.actionString, itemData.isOpen ? 0 : 1);

						ArtCircleApp.getInstance().HttpEngine.invokeAsync(
								request, new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											HttpEngineResponse response) {
										if (response.entity != null) {
											OneBooleanResult result = (OneBooleanResult) response.entity;
											// isOpen flips only on a "success" message. On failure
											// or any other reply the stored state stays as it was,
											// and the redrawn switch shows it again.
											if (result.msg.equals("success")) {
												itemData.isOpen = !itemData.isOpen;
											}
										}
										// Redraws so the switch shows the stored state, whether or
										// not it flipped.
										notifyDataSetChanged();
									}

									@Override
									public void handleFailure(
											HttpEngineResponse response) {
										// The stored state is left unchanged, and the redraw sets
										// the switch back to it.
										notifyDataSetChanged();
									}

								}, true);

					}
				});

		return convertView;
	}
}
