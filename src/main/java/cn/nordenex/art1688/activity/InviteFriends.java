package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.InviteFriendAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;

import com.umeng.message.PushAgent;

/**
 * 查找和邀请好友: the invite actions; each row opens the screen that does it.
 */
public class InviteFriends extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** The app's link, put after the text of every invitation: the configured artist's page. */
	public static String shareUrl = ArtCircleApp.getInstance().getString(R.string.server_url).replace("api.php?ac=", "")
			+ "index.php?app=w3g&mod=Yovae&act=appintro&uid=" + ApplicationConfiguration.getArtistId(ArtCircleApp.getInstance());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();

		((TextView) findViewById(R.id.navTitle)).setText(R.string.find_and_invite_friend);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		leftText.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.invite_list);
		listView.setAdapter(new InviteFriendAdapter(this));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	/** Rows 0 contacts (find friends), 1 Sina Weibo, 2 SMS; the others have no screen. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, FindAndInviteFriend.class));
			break;
		case 1:
		case 2:
			// InviteFragmentActivity: index 0 Sina Weibo, 1 SMS.
			startActivity(new Intent(this, InviteFragmentActivity.class).putExtra("index", position - 1));
			break;
		default:
			break;
		}
	}
}
