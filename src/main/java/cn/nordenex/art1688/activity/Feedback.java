/*
 * Lets the user type feedback and submit it. The right navigation button is enabled only while the
 * text field is non-empty, and a text watcher keeps that state in step as the user types. On send,
 * the user id and the text go out in an asynchronous request through the app's HTTP engine. A true
 * result shows a success toast and closes the screen; any other outcome shows a failure toast and
 * keeps the screen open.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.mine.FeedbackRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.umeng.message.PushAgent;

public class Feedback extends BaseActionBarActivity implements View.OnClickListener {
	EditText editText;
	TextView send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_feedback);
		
		PushAgent.getInstance(this).onAppStart();
		
		editText = (EditText) findViewById(R.id.feedback_text);
		// Keeps the send button in step with the text, e.g. typing "a" enables it and deleting
		// back to "" disables it; it reads the send field, which initNavigationBar assigns before
		// the user can type.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				send.setEnabled(!TextUtils.isEmpty(editable.toString()));
			}
		});
		
		// Has to come after editText is assigned, because it reads the current text to set the
		// send button's starting state.
		initNavigationBar();
	}

	private void initNavigationBar() {
		TextView title = (TextView) findViewById(R.id.navTitle);
		title.setText(getResources().getString(R.string.settings));
		
		TextView back = (TextView) findViewById(R.id.leftText);
		back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
		back.setOnClickListener(this);
		
		send = (TextView) findViewById(R.id.rightText);
		send.setText(R.string.feedback_send);
		send.setOnClickListener(this);
		// Sets the starting state, so an empty field opens with the button disabled.
		send.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			sendFeedback();
			break;
		default:
			break;
		}
	}
	
	private void sendFeedback() {
		FeedbackRequest item = new FeedbackRequest(
				ApplicationConfiguration.getUid(this),
				editText.getText().toString());
		
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// A null entity and a false result are both treated as failure, and only a true
				// result closes the activity.
				if (response.entity != null && ((OneBooleanResult) response.entity).result) {
					ArtCircleApp.showToast(R.string.send_feedback_succeeded);
					Feedback.this.finish();
				} else {
					ArtCircleApp.showToast(R.string.send_feedback_failed);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(R.string.send_feedback_failed);
			}
			
		}, true);
	}
}
