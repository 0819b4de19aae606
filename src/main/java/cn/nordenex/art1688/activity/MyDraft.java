/*
 * Lists locally saved drafts from DraftDBHelper and reopens each one in the matching editor. The
 * list is re-read from the database in onResume, so it matches the stored drafts each time the
 * screen comes back to the foreground. A tap parses the draft's stored JSON message to pick the
 * editor and forwards the draft's id, message and image paths. A long press asks for confirmation,
 * then deletes the draft and reloads the list.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.DraftAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.db.DraftDBHelper;
import cn.nordenex.utils.DialogUtils;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：我的草稿
 */
public class MyDraft extends BaseActionBarActivity implements
		View.OnClickListener {

	private DraftAdapter adapter;
	/**
	 * Kept as a field so the confirm button's listener, which is created before the dialog exists,
	 * can dismiss it.
	 */
	private Dialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_draft);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();

		initNavigationBar();
		ListView listView = (ListView) findViewById(R.id.draft_list);
		adapter = new DraftAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final DraftDBHelper.DraftInfo info = (DraftDBHelper.DraftInfo) parent
						.getItemAtPosition(position);
				JSONObject messageJb;
				Intent intent = new Intent(MyDraft.this, PublishActivity.class);
				try {
					// info.message is the draft's saved JSON, and its "type" chooses the editor.
					messageJb = new JSONObject(info.message);
					// A missing "type" counts as 1, so such drafts open ReleaseZuoPinActivity.
					// Type 2 opens ReleasePhotosActivity; any other type stays a plain-text draft.
					if (messageJb.optInt("type", 1) == 1) {
						intent = new Intent(MyDraft.this,
								ReleaseZuoPinActivity.class);
						intent.putExtra("pageTitle", "上传作品");
					} else if (messageJb.optInt("type", 1) == 2) {
						intent = new Intent(MyDraft.this,
								ReleasePhotosActivity.class);
						intent.putExtra("pageTitle", "上传相片");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					intent = new Intent(MyDraft.this, PublishActivity.class);
				}

				// These three extras are added whichever editor was chosen.
				intent.putExtra("draftId", info.id);
				intent.putExtra("message", info.message);
				intent.putExtra("paths", info.imagePaths);
				MyDraft.this.startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final DraftDBHelper.DraftInfo info = (DraftDBHelper.DraftInfo) parent
						.getItemAtPosition(position);
				deleteDialog = DialogUtils.showPositiveNegativeAlertDialog(
						MyDraft.this,
						getString(R.string.confirm_delete_draft_title),
						getString(R.string.confirm_delete_draft_message),
						getString(R.string.confirm),
						getString(R.string.cancel), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DraftDBHelper.getInstance(MyDraft.this).delete(
										info.id);
								// Re-reading from the database after the delete is what removes
								// the row from the screen.
								getDraftList();
								deleteDialog.dismiss();
							}
						});
				// Returning true consumes the long press, so the item click does not also open the
				// draft.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// The adapter built in onCreate already exists here, since onCreate runs before the first
		// onResume.
		getDraftList();
		super.onResume();
	}

	private void getDraftList() {
		ArrayList<DraftDBHelper.DraftInfo> draftInfoList = DraftDBHelper.getInstance(
				MyDraft.this).get();
		adapter.setData(draftInfoList);
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources()
				.getString(R.string.my_draft));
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
