/*
 * Shows the current user's card. The stored user name goes into the name view at once, then one
 * async request keyed by the stored uid fills the qrcode_image view and the description. onCreate
 * binds the views before getQRCord runs, because the callback writes into imageView and
 * description. The back arrow in the custom navigation bar is routed through onClick to
 * onBackPressed; the action bar is hidden because the layout carries its own title bar.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MysCode;
import cn.nordenex.item.mine.MysCodeRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

/**
 * 二维码名片
 */
public class QRCordIdCard extends BaseActionBarActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView name;
    private TextView description;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcord_id_card);
        // Reports app start to the push agent on every creation, as the other screens in this
        // package do.
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().hide();
        imageView = (ImageView) findViewById(R.id.qrcode_image);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        // The name comes from local configuration rather than from the response, so it shows even
        // when the request fails.
        name.setText(ApplicationConfiguration.getUserName(this));
        getQRCord();
        initNavigationBar();
    }

    private void initNavigationBar() {
        TextView title = (TextView) findViewById(R.id.navTitle);
        title.setText(getResources().getString(R.string.qrcord_id_card));
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                onBackPressed();
                break;
        }
    }

    private void getQRCord() {
        //加载我的二维码信息
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MysCodeRequest(ApplicationConfiguration.getUid(this)), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // A reply can arrive yet carry a failure flag; then only the server's message is
                // toasted and the image and description keep their layout defaults.
                if (response.success()) {
                    MysCode mysCode = (MysCode) response.entity;
                    // The photo URL is loaded asynchronously with the app-wide display options,
                    // while the intro text is set straight away.
                    ImageLoader.getInstance().displayImage(mysCode.photo, imageView, ArtCircleApp.options);
                    description.setText(mysCode.intro);
                } else {
                    Toast.makeText(QRCordIdCard.this, response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // Transport failures carry an exception instead of a server message, so the
                // exception's text is what the user sees.
                Toast.makeText(QRCordIdCard.this, response.exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }
}
