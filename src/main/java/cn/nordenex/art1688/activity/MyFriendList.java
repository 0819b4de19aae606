/*
 * Shows the follow list of the user whose id arrives in the "id" extra. It is fetched once in
 * onCreate as a single page of 20 entries. The page field stays 0 and nothing changes it, so only
 * that first request is made. Tapping a row opens the user's detail screen only when that user's
 * auth flag is 1, and failures are only logged.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.MyFriendListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Fans;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.mine.MyFansListRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.SwitchActivityUtils;
import cn.nordenex.utils.ToolUtils;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * @类描述：关注列表
 */
public class MyFriendList extends BaseActivity implements View.OnClickListener {

	private String id;
	private MyFriendListAdapter adapter;
	private final int ONE_PAGER_ITEM_COUNT = 20;// 一页能显示的条数
	/**
	 * Sent as it is; the first and only request uses 0.
	 */
	private int page = 0;// 用户获取第几页的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_list);
		PushAgent.getInstance(this).onAppStart();
		initNavigationBar();
		id = getIntent().getStringExtra("id");
		ListView listView = (ListView) findViewById(R.id.friend_list);
		adapter = new MyFriendListAdapter(this);
		listView.setAdapter(adapter);
		// Inside this listener the parameter id hides the field id; only the row position is used.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fans fans = (Fans) parent.getItemAtPosition(position);
				UserInfo userInfo = fans.user;
				if (userInfo.auth == 1)
					SwitchActivityUtils.startUserDetailActivity(userInfo,
							MyFriendList.this);
			}
		});

		getFriendList();
	}

	private void getFriendList() {
		// MyFansListRequest takes the page size before the page number.
		ArtCircleApp
				.getInstance()
				.HttpEngine
				.invokeAsync(
						new MyFansListRequest(id, ONE_PAGER_ITEM_COUNT, page),
						new HttpEngineCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void handleSuccess(HttpEngineResponse status) {
								// The list is replaced only when the server code is 0, the HTTP
								// status is 200 and an entity came back. Otherwise the current
								// rows stay and nothing is shown.
								if (status.code == 0 && status.httpCode == 200
										&& status.entity != null) {
									ArrayList<Fans> data = (ArrayList<Fans>) status.entity;
									adapter.setData(data);
								}
							}

							@Override
							public void handleFailure(HttpEngineResponse status) {
								// Only logs; the user sees no message.
								ToolUtils.log_e("debug", "response code = "
										+ status.code + "  "
										+ status.responseText);
							}
						}, true);
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources()
				.getString(R.string.title_activity_my_friend_list));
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
}
