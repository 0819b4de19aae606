/*
 * Loads the activity feed of the user named by the "id" extra and lists it. A single request for
 * page 1 with 50 entries runs from onCreate. No refresh listener is set, so the list is not
 * reloaded while the screen stays open. Tapping a row opens that entry's user only when the user's
 * auth flag is 1.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nordenex.adapter.MyActionListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.mine.MyActionListRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.SwitchActivityUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * @类描述：动态列表
 */
public class MyActionList extends BaseActivity implements View.OnClickListener {

	private MyActionListAdapter adapter;
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_action_list);
		PushAgent.getInstance(this).onAppStart();
		this.listView = (PullToRefreshListView) findViewById(R.id.list);
		initNavigationBar();
		adapter = new MyActionListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyActionResult actionResult = (MyActionResult) parent
						.getItemAtPosition(position);
				// The row item is cast to MyActionResult, so the adapter has to supply that type.
				UserInfo userInfo = actionResult.user;
				if (userInfo.auth == 1)
					SwitchActivityUtils.startUserDetailActivity(userInfo,
							MyActionList.this);
			}
		});

		// The same id drives the request; a missing extra means null is passed on to
		// MyActionListRequest.
		String id = getIntent().getStringExtra("id");
		getMyActionList(id);
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle))
				.setText(R.string.title_activity_my_action_list);
		TextView tab = ((TextView) findViewById(R.id.leftText));
		tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0,
				0, 0);
		tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getMyActionList(String id) {
		MyActionListRequest request = new MyActionListRequest(id, 1, 50);
		ArtCircleApp.getInstance().HttpEngine
				.invokeAsync(request, new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse status) {
						// A null entity leaves the adapter unchanged. No success or code check is
						// made here, so any non-null entity replaces the list.
						if (status.entity != null) {
							@SuppressWarnings("unchecked")
							ArrayList<MyActionResult> actionResult = (ArrayList<MyActionResult>) status.entity;
							adapter.setData(actionResult);
						}
					}

					// Failures are dropped and no message is shown, so the list keeps whatever it
					// already had.
					@Override
					public void handleFailure(HttpEngineResponse status) {
					}
				}, true);
	}
}
