/*
 * Lets the user pick several images from a grid and hands their paths back to the calling activity
 * under the "paths" extra. The caller's "currentCount" extra, default 0, is passed to the grid
 * adapter. The result Intent is the launching Intent itself, so the caller's own extras come back
 * with it.
 */
package cn.nordenex.art1688.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.nordenex.adapter.GridImageAdapter;
import cn.nordenex.art1688.R;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * @类描述：多选图片
 */
public class MultiPickImageActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private GridView images;
	private GridImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_picker);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();

		images = (GridView) findViewById(R.id.images);
		adapter = new GridImageAdapter(this);
		adapter.setCurrentCount(getIntent()
				.getIntExtra("currentCount", 0));
		images.setAdapter(adapter);

		initNavigationBar();
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources()
				.getString(R.string.pick_image));
		TextView tab = ((TextView) findViewById(R.id.leftText));
		tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0,
				0, 0);
		tab.setOnClickListener(this);

		tab = (TextView) findViewById(R.id.rightText);
		tab.setText(R.string.complete);
		tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			setResult(Activity.RESULT_CANCELED);
			onBackPressed();
			break;
		case R.id.rightText:
			// Done returns the adapter's chosen paths with RESULT_OK and closes the screen.
			ArrayList<String> paths = adapter.getChosenImagePaths();
			Intent data = getIntent();
			data.putExtra("paths", paths);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back, which the left nav button also calls, reports RESULT_OK with an empty list. This
		// replaces the RESULT_CANCELED that the button sets first, so the caller receives a
		// "paths" list on this exit as well.
		ArrayList<String> paths = new ArrayList<String>();
		Intent data = getIntent();
		data.putExtra("paths", paths);
		setResult(Activity.RESULT_OK, data);
		super.onBackPressed();
	}
}
