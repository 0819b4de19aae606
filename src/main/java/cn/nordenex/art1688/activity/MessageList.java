/*
 * Shows messages for the stored user id in a pull-to-refresh list that loads 10 per page through
 * the app's shared HTTP engine. Opening the screen and pulling down both call queryMessages with a
 * restart flag, which replaces the list with page 1. Pulling up works out the next page number
 * from how many rows the adapter already holds and appends the result. Each reply, whether it
 * succeeds or fails, ends the refresh animation.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import cn.nordenex.adapter.MsgListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.item.message.GetMessage;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * @类描述：消息列表
 */
public class MessageList extends BaseActionBarActivity {
	private MsgListAdapter msgListAdapter;
	private PullToRefreshListView msgListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		PushAgent.getInstance(this).onAppStart();

		msgListAdapter = new MsgListAdapter(this);
		msgListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH turns on the pull-down and pull-up gestures that the listener below handles.
		msgListView.setMode(PullToRefreshBase.Mode.BOTH);
		msgListView.setAdapter(msgListAdapter);
		msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryMessages(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryMessages(false);
			}
		});

		queryMessages(true);
	}

	/**
	 * @方法描述：查询消息列表
	 * */
	private void queryMessages(final boolean isRestart) {
		// 10 items per page; the next page follows the pages already shown, a last partial page
		// counting as a whole one
		int requestPage = isRestart ? 1
				: ((msgListAdapter.getCount() + 9) / 10 + 1);
		// Example: with 15 rows shown, a pull-up asks for page (15+9)/10+1 = 3. With 0 rows it
		// asks for page 1, which the callback then treats like a fresh load.
		ArtCircleApp
				.getInstance()
				.HttpEngine
				.invokeAsync(
						new GetMessage(ApplicationConfiguration
								.getUid(MessageList.this), requestPage,
								10),
						new HttpEngineCallback() {
							@Override
							public void handleSuccess(HttpEngineResponse status) {
								if (status.success()) {
									ArrayList<MessageResult> data = (ArrayList<MessageResult>) status.entity;
									// Only pages past the first are appended to the adapter's
									// existing list, and page 1 stands alone. On a restart,
									// setData below uses the new entity directly.
									if (requestPage > 1) {
										data = msgListAdapter.getData();
										data.addAll((ArrayList<MessageResult>) status.entity);
									}
									msgListAdapter
											.setData(isRestart ? (ArrayList<MessageResult>) status.entity
													: data);
								} else {
									ArtCircleApp.showToast(status.message);
								}
								// Called on both outcomes so the pull indicator stops spinning.
								msgListView.onRefreshComplete();
							}

							@Override
							public void handleFailure(HttpEngineResponse status) {
								ArtCircleApp
										.showToast(R.string.invoke_failed);
								msgListView.onRefreshComplete();
							}
						}, true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}
}
