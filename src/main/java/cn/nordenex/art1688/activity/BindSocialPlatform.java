/*
 * Shows the social-platform binding screen: a list filled by BindAdapter with a footer view below
 * it, under a NavigationBar titled from a string resource. The View.OnClickListener method is
 * implemented but does nothing.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.nordenex.adapter.BindAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.view.NavigationBar;

import com.umeng.message.PushAgent;

public class BindSocialPlatform  extends BaseActionBarActivity implements View.OnClickListener{
	private ListView listView;
	private BindAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports the app start to the Umeng push agent before the layout is set.
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_bind_social_platform);
		getSupportActionBar().hide();
		listView = (ListView)findViewById(R.id.bind_list);
		adapter = new BindAdapter(this);
		View footer = LayoutInflater.from(this).inflate(R.layout.list_footer_bind, null);
		// The footer is added before setAdapter; on older Android versions, adding a footer after
		// the adapter is set throws an IllegalStateException.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		NavigationBar actionBar = new NavigationBar();
		actionBar.setActivity(this);
		actionBar.setTitle(R.string.bind_social_platform);
		
	}

	@Override
	public void onClick(View view) {
		
	}

}
