/*
 * Signs a user in with an account and password. The account box is prefilled from the saved
 * account; login checks that both boxes are non-empty, saves the account, hashes the password with
 * Hash.MD5 and sends a SignRequest with the stored artist id. A successful reply stores the user's
 * uid, name and avatar in ApplicationConfiguration and finishes with RESULT_OK. Any other reply,
 * or a failure, shows a toast with the server message and keeps the screen open.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.PersonInfo;
import cn.nordenex.item.login.SignRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.Hash;

import com.umeng.message.PushAgent;

public class PhoneLoginActivity extends BaseActionBarActivity implements View.OnClickListener {
    private EditText userNameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().hide();
        initNavigationBar();

        findViewById(R.id.loginBtn).setOnClickListener(this);

        userNameInput = (EditText) findViewById(R.id.user_name);
        passwordInput = (EditText) findViewById(R.id.password);

        // Prefills the account saved by the last login attempt.
        userNameInput.setText(ApplicationConfiguration.getAccount(this));
    }

    private void initNavigationBar() {
        TextView title = (TextView) findViewById(R.id.navTitle);
        title.setText(R.string.login);
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.leftText:
                onBackPressed();
                break;
        }
    }

    private void login() {
        String userName = userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ArtCircleApp.showToast(R.string.input_account);
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ArtCircleApp.showToast(R.string.input_password);
            return;
        }

        // The account is saved before the request, so it is prefilled next time even if this login
        // fails.
        ApplicationConfiguration.setAccount(this, userName);

        // getBytes uses the platform default charset; only the hashed form is passed to
        // SignRequest.
        password = Hash.MD5(password.getBytes());
        String appuid = ApplicationConfiguration.getArtistId(this);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new SignRequest(userName, password, appuid), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs HTTP 200, code 0 and a parsed entity; anything else shows the
                // failure toast with the server message.
                if(response.httpCode == 200 && response.code == 0 && response.entity != null) {
                    PersonInfo personInfo = (PersonInfo) response.entity;
                    ApplicationConfiguration.setUid(PhoneLoginActivity.this, personInfo.user.uid);
                    ApplicationConfiguration.setUserName(PhoneLoginActivity.this, personInfo.user.username);
                    ApplicationConfiguration.setAvatarUrl(PhoneLoginActivity.this, personInfo.user.avatar);
                    ArtCircleApp.showToast(R.string.login_succeeded);
                    // RESULT_OK tells the launching screen that the stored user has been set.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(getString(R.string.login_failed) + " " + response.message);
            }
        }, true);
    }
}
