/*
 * Runs phone sign-up on a ViewFlipper that starts on its first child and moves to the next once an
 * SMS code is sent. get_verify_code first asks the server whether the number is taken, keeps the
 * answer in thisPhoneIsRegisted, and only then requests a code. register submits the code; once
 * eventHandler sees it confirmed, a known number is bound through platBind and then
 * SimplePersonalInfo, and a new one is registered with the password. Both paths store uid, user
 * name, avatar and account locally and end with RESULT_OK.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.entity.PersonInfo;
import cn.nordenex.entity.RequestCode;
import cn.nordenex.item.CheckNumber;
import cn.nordenex.item.PlatBind;
import cn.nordenex.item.login.RegisterRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.ToolUtils;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.message.PushAgent;

import java.text.MessageFormat;

public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Request code for SimplePersonalInfo; onActivityResult accepts a result only when it carries
     * this code together with RequestCode.ADD_SIMPLE_INFO_OK.
     */
    private final int ADD_SIMPLE_PERSONAL_INFO = 2000;

    private Button reSendVerifyButton;
    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private ViewFlipper viewFlipper;
    /**
     * Captured when a code is requested and reused for resend, submission, registration and
     * binding, so later edits to the phone field have no effect until get_verify_code is pressed
     * again.
     */
    private String phoneNumber;
    /**
     * Set from the CheckNumber reply before the SMS code is requested, and read once the code is
     * confirmed to choose binding or registration.
     */
    private boolean thisPhoneIsRegisted;//该手机是否已经注册

    /**
     * platCode, type and platformID come from the launching intent and are used only to build the
     * PlatBind request.
     */
    private String platCode;
    private String type;
    private String platformID;
    /**
     * Kept in a field so that the same instance can be unregistered in onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        PushAgent.getInstance(this).onAppStart();
        platformID = getIntent().getStringExtra("platformID");
        platCode = getIntent().getStringExtra("platcode");
        type = getIntent().getStringExtra("type");

        getSupportActionBar().hide();
        initNavigationBar();
        reSendVerifyButton = (Button) findViewById(R.id.resend_verify_code);
        reSendVerifyButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.get_verify_code).setOnClickListener(this);

        phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        passwordEdit = (EditText) findViewById(R.id.password);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, Object data) {

                // The SDK reports both sending and checking of codes through this one callback;
                // the work is posted to the UI thread because it changes views and shows toasts.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Events are split first by outcome, then by kind: success either advances
                        // the flow or starts registration, failure only shows a toast matching the
                        // event.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                // A resent code finds the verify page shown and its countdown running.
                                if (viewFlipper.getDisplayedChild() == 0) {
                                    viewFlipper.showNext();
                                    // Starts the countdown on the resend button; resetButtonText
                                    // describes its timing.
                                    resetButtonText(60);
                                }
                            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                // Decided earlier by CheckNumber: a number the server already
                                // knows is linked to the third-party account instead of being
                                // registered anew.
                                if (thisPhoneIsRegisted) {
                                    //绑定账号
                                    platBind();
                                } else {
                                    //注册并绑定。
                                    final String pwd = passwordEdit.getText().toString();
                                    ArtCircleApp.getInstance().HttpEngine
                                            .invokeAsync(new RegisterRequest(phoneNumber, pwd),
                                                    new HttpEngineCallback() {

                                                        @Override
                                                        public void handleSuccess(HttpEngineResponse response) {
                                                            // Only a success flag together with a PersonInfo
                                                            // body counts; anything else is reported as the
                                                            // failure text followed by the server message.
                                                            if (response.success() && response.entity != null) {
                                                                PersonInfo personInfo = (PersonInfo) response.entity;
                                                                ApplicationConfiguration.setUid(RegisterActivity.this, personInfo.user.uid);
                                                                ApplicationConfiguration.setUserName(RegisterActivity.this, personInfo.user.username);
                                                                ApplicationConfiguration.setAvatarUrl(RegisterActivity.this, personInfo.user.avatar);
                                                                // The account saved is the phone number captured
                                                                // when the code was requested, not the current field
                                                                // text.
                                                                ApplicationConfiguration.setAccount(RegisterActivity.this, phoneNumber);

                                                                ArtCircleApp.showToast(R.string.register_succeeded);
                                                                // On this path the new account returns to the caller
                                                                // directly, without passing through the
                                                                // personal-info screen.
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            } else {
                                                                ArtCircleApp.showToast(getString(R.string.register_failed) + " " + response.message);
                                                            }
                                                        }

                                                        @Override
                                                        public void handleFailure(HttpEngineResponse response) {
                                                            ArtCircleApp.showToast(getString(R.string.register_failed) + " " + response.message);
                                                        }
                                                    }, true);
                                }
                            }
                        } else {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                ArtCircleApp.showToast(R.string.get_verify_code_error);
                            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                ArtCircleApp.showToast(R.string.error_verify_code);
                            }
                        }
                    }
                });

                // Called directly in afterEvent, so the base handler runs on the SDK's calling
                // thread while the UI work above is only queued.
                super.afterEvent(event, result, data);
            }
        };
        // Registered last, after every view the handler touches has been bound.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the SDK from calling back into, and holding on to, a destroyed
        // activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    private void initNavigationBar() {
        TextView title = (TextView) findViewById(R.id.navTitle);
        title.setText(R.string.new_user_register);
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToolUtils.log_e("debug", "aaaaa resultCode = " + resultCode + "; requestCode = " + requestCode);
        // Both codes must match; any other result, a cancel included, leaves this screen open.
        if (resultCode == RequestCode.ADD_SIMPLE_INFO_OK && requestCode == ADD_SIMPLE_PERSONAL_INFO) {
            ToolUtils.log_e("debug", "aaaaa rrrr resultCode = " + resultCode + "; requestCode = " + requestCode);
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Runs only after the SMS code is confirmed for a number the server already knows. On success
     * it stores the returned user as the register path does, then passes uid and avatar to
     * SimplePersonalInfo; the final RESULT_OK comes later through onActivityResult.
     */
    private void platBind() {
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new PlatBind(phoneNumber, type, platformID, platCode),
                new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        if (response.success() && response.entity != null) {
                            PersonInfo personInfo = (PersonInfo) response.entity;
                            ApplicationConfiguration.setUid(RegisterActivity.this, personInfo.user.uid);
                            ApplicationConfiguration.setUserName(RegisterActivity.this, personInfo.user.username);
                            ApplicationConfiguration.setAvatarUrl(RegisterActivity.this, personInfo.user.avatar);
                            ApplicationConfiguration.setAccount(RegisterActivity.this, phoneNumber);

                            Intent intent = new Intent(RegisterActivity.this, SimplePersonalInfo.class);
                            intent.putExtra("uid", personInfo.user.uid);
                            intent.putExtra("avatar", personInfo.user.avatar);
                            // Started for a result so this activity can close itself once the
                            // extra information has been saved.
                            startActivityForResult(intent, ADD_SIMPLE_PERSONAL_INFO);

                        } else {
                            ArtCircleApp.showToast(getString(R.string.register_failed) + " " + response.message);
                        }
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        ArtCircleApp.showToast(getString(R.string.register_failed) + " " + response.message);
                    }
                }, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register: {
                // Both fields are checked locally first, so no submission is made with an empty
                // code or password.
                String verifyCode = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ArtCircleApp.showToast(R.string.input_verify_code);
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ArtCircleApp.showToast(R.string.input_password);
                    return;
                }
                // The outcome arrives in eventHandler as EVENT_SUBMIT_VERIFICATION_CODE; nothing
                // else happens here.
                SMSSDK.submitVerificationCode("86", phoneNumber, verifyCode);
                break;
            }
            case R.id.get_verify_code:
                // Only an empty number is rejected; no format check is done at this point.
                phoneNumber = phoneNumberEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ArtCircleApp.showToast(R.string.input_phone_number);
                    return;
                }

                // The SMS code is requested only inside this callback, so thisPhoneIsRegisted
                // already reflects this number by the time the code is sent.
                ArtCircleApp.getInstance().HttpEngine.invokeAsync(new CheckNumber(phoneNumber), new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        // A reply without a body sends no code and shows nothing, and a transport
                        // failure is only logged.
                        if (response.entity != null) {
                            //判断该手机是否已经被注册
                            thisPhoneIsRegisted = ((OneBooleanResult) response.entity).result;

                            SMSSDK.getVerificationCode("86", phoneNumber);
                        }
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        ToolUtils.log_e("debug", "fuck");
                    }
                }, true);

                break;
            case R.id.resend_verify_code:
                // Resends to the captured number and restarts the countdown here, because the
                // event handler starts it only while the first child is shown.
                SMSSDK.getVerificationCode("86", phoneNumber);
                resetButtonText(60);
                break;
            case R.id.leftText:
                onBackPressed();
                break;
        }
    }

    /**
     * Counts down once per second by reposting itself: resetButtonText(60) shows 60 after one
     * second, then 59, and so on down to 0; one second later, at -1, the button is enabled again
     * with its normal text and background. The button is disabled from the first tick until then,
     * about 62 seconds after the call. Each recursive call sets the disabled background again.
     */
    private void resetButtonText(final int waitTime) {

        reSendVerifyButton.setBackgroundResource(R.drawable.verify_code_button_bg_disable);
        reSendVerifyButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitTime >= 0) {
                    // The timer string is used as a MessageFormat pattern, with the remaining
                    // seconds as its first argument.
                    reSendVerifyButton.setText(MessageFormat.format(getString(R.string.resend_verify_code_timer), String.valueOf(waitTime)));
                    reSendVerifyButton.setEnabled(false);
                    resetButtonText(waitTime - 1);
                } else {
                    reSendVerifyButton.setEnabled(true);
                    reSendVerifyButton.setText("重新发送信息");
                    reSendVerifyButton.setBackgroundResource(R.drawable.edit_bg);
                }
            }
        }, 1000);

    }

}
