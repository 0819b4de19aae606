/*
 * Shows the private message thread with the user whose id arrives in the "touid" extra, and lets
 * the signed-in user send a new message or clear the thread. Both actions re-run queryLetters on
 * success, which reloads the list adapter from PMDetailRequest, so the list reflects the server
 * after each change. A successful send also fires a PushNotification request to the recipient with
 * no callback.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordenex.adapter.LetterListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.message.CreatePrivateMessage;
import cn.nordenex.item.message.DeletePrivateMessageList;
import cn.nordenex.item.message.PMDetailRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class PrivateMessage extends BaseActionBarActivity implements View.OnClickListener {
private LetterListAdapter adapter;
    private EditText editText;
    /**
     * The other party's uid, which comes from the launching intent and is sent with every request;
     * subject also comes from the intent and goes with each new message.
     */
    private String touid;
    private String subject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().hide();
        touid=getIntent().getStringExtra("touid");
        subject=getIntent().getStringExtra("subject");
        initNavigationBar(getIntent().getStringExtra("title"));

        PullToRefreshListView refreshListView= (PullToRefreshListView) findViewById(R.id.listView);
        adapter=new LetterListAdapter(this);
        refreshListView.setAdapter(adapter);
        editText= (EditText) findViewById(R.id.editText);
        findViewById(R.id.sendBtn).setOnClickListener(this);

        // Loads the thread as soon as the screen opens.
        queryLetters();
    }

    private void initNavigationBar(String title) {
        TextView titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText(title);

        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);

        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(R.string.clear);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                sendLetter();
                break;
            case R.id.leftText:
                onBackPressed();
                break;
            case R.id.rightText:
                clearMessage();
                break;
        }
    }

    /**
     * Asks the server to delete the conversation between the current uid and touid. It counts as
     * done only when the entity is a OneBooleanResult whose result is true, and only then does the
     * list reload.
     */
    private void clearMessage(){

        DeletePrivateMessageList deletePrivateMessageList=new DeletePrivateMessageList(ApplicationConfiguration.getUid(this),
                touid);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(deletePrivateMessageList, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if(response.entity != null && ((OneBooleanResult)response.entity).result) {
                    ArtCircleApp.showToast(R.string.delete_message_succeeded);
                    queryLetters();
                } else {
                    ArtCircleApp.showToast(R.string.delete_message_failed);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.delete_message_failed);
            }
        }, true);
    }

    private void sendLetter(){
        String letter=editText.getText().toString();
        // Blank text sends nothing and shows no message.
        if(!TextUtils.isEmpty(letter)){
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(new CreatePrivateMessage(ApplicationConfiguration.getUid(this),touid,subject,letter)
                            ,new HttpEngineCallback() {
                        @Override
                        public void handleSuccess(HttpEngineResponse response) {

                            // The keyboard is hidden on any success response, before the entity is
                            // checked.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            if (response.entity != null) {
                                ArtCircleApp.showToast(R.string.create_private_message_succeeded);
                                // The box is cleared only on success, so a failed send keeps the
                                // typed text for another try.
                                editText.setText("");
                                queryLetters();
                                // The two notifications differ only in the fourth argument: the
                                // stored artist id when isSingleUser holds, otherwise "0".
                                if (ApplicationConfiguration.isSingleUser(PrivateMessage.this)){

                                    PushNotification pushNotification =
                                            new PushNotification(ApplicationConfiguration.getUid(PrivateMessage.this),
                                                    "7",
                                                    touid,
                                                    ApplicationConfiguration.getArtistId(PrivateMessage.this),
                                                    "1",
                                                    "0",
                                                    0);
                                    // With a null callback, the push result is not handled.
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);

                                }else {
                                    PushNotification pushNotification =
                                            new PushNotification(ApplicationConfiguration.getUid(PrivateMessage.this),
                                                    "7",
                                                    touid,
                                                    "0",
                                                    "1",
                                                    "0",
                                                    0);
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                                }
                            } else {
                                ArtCircleApp.showToast(R.string.create_private_message_failed);
                            }
                        }

                        @Override
                        public void handleFailure(HttpEngineResponse response) {
                            ArtCircleApp.showToast(R.string.invoke_failed);
                        }
                    }, true);
        }
    }
    /**
     * Replaces the adapter's data with the list held in the response entity; an unsuccessful
     * response leaves the list as it was and shows the server message.
     */
    private void queryLetters(){
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new PMDetailRequest(ApplicationConfiguration.getUid(this),touid,1,10),
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        if (response.success()) {
                            adapter.setData((ArrayList)response.entity);
                        } else {
                            ArtCircleApp.showToast(response.message);
                        }
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        ArtCircleApp.showToast(R.string.invoke_failed);
                    }
                }, true);
    }
    /**
     * The home item acts as back; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }
}
