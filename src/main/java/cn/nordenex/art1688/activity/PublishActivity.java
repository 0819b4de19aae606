/*
 * Composes and publishes a post made of text with bracketed emoji tokens, up to nine photos,
 * @-mentions and optional reposts to social platforms. onCreate can open the camera or gallery at
 * once and can restore a draft's text, id and photo paths. Picked photos return through
 * onActivityResult, which appends them to uploadList and redraws the thumbnails with showImages.
 * Publishing first uploads the files with uploadImages; its callback calls publish only when every
 * upload succeeded, and publish then sends notifications, shares and closes the screen.
 * sharePlatform records which platforms are selected: onClick and onComplete change it, and
 * checkButtonHighlight repaints the icons from it.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.db.DraftDBHelper;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.image.Utils;
import cn.nordenex.item.PushNotification;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.net.UploadFilesCallback;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PickPhotoUtils;
import cn.nordenex.utils.PlatformUtils;
import cn.nordenex.utils.emoji.Emoji;
import cn.nordenex.utils.emoji.EmojiAdapter;
import cn.nordenex.utils.emoji.OnEmojiSelected;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 活动更新发布界面
 */
public class PublishActivity extends BaseActionBarActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * onActivityResult tells results apart only by request code, so these two codes are checked
     * there alongside the camera and gallery codes from PickPhotoUtils.
     */
    private static final int CHOOSE_IMAGES_REQUEST = 98;
    private static final int CHOOSE_AT_REQUEST = 99;
    /**
     * This is the camera's output target, which onPhotoTaken reads when the camera returns. It is
     * written to the saved state so that it survives if the activity is recreated while the camera
     * is open.
     */
    private Uri imageUri;
    /**
     * The value is read from the intent only on a fresh start. After recreation it keeps its
     * default, so the camera or gallery is not opened a second time.
     */
    private int requestCode;
    private Dialog chooseImageDialog;
    private LinearLayout imageGroupLine0;//存放最多前五个照片
    private LinearLayout imageGroupLine1;//存放最多后四个照片
    /**
     * These are local file paths shown as thumbnails. The limit of nine is kept only by hiding the
     * add button, and the list is stored unchanged when a draft is saved.
     */
    private ArrayList<String> uploadList = new ArrayList<String>();//待上传的照片的路径集合
    private ProgressBar loading;
    private EditText edit;
    private ViewPager pager;

    private ImageView sinaWeiboImage;//新浪微博
    private ImageView wechatImage;//微信
    private ImageView qqImage;//腾讯微博
    private ImageView qqZoneImage;//qq空间
    /**
     * -1 means the screen was not opened from a draft. The value decides which back-dialog layout
     * is shown and whether saving adds a new draft or updates this one.
     */
    private int draftId = -1;
    private Dialog backDialog;

    /**
     * Each key is a platform name. A non-null value means that platform is selected for sharing,
     * and a null value or a missing key means it is not.
     */
    private HashMap<String, Platform> sharePlatform = new HashMap<String, Platform>();

    //转发@联系人
    private String platformSinaAtString = "";
    private String platformTencentAtString = "";
    /**
     * These id lists come from the @ chooser and are read by pushNotificationAt on a background
     * thread after publishing succeeds.
     */
    private ArrayList<String> artCircleFansAtIds;
    private ArrayList<String> artCircleFriendsAtIds;
    private String artCircleFansAtString = "";
    private String artCircleFriendsAtString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camera Uri is restored before the fresh-start launch logic below runs.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("imageUri")) {
                imageUri = savedInstanceState.getParcelable("imageUri");
            }
        }

        setContentView(R.layout.activity_publish);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().hide();
        final Intent intent = getIntent();
        // The launch request is taken only when there is no saved state, so rotating the device
        // does not start the camera or gallery again.
        if (savedInstanceState == null && intent.hasExtra("requestCode")) {
            requestCode = intent.getIntExtra("requestCode", 0);
        }

        // The chosen source opens at once. Its result comes back to onActivityResult under the
        // same request code.
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {//进入相机
            imageUri = PickPhotoUtils.takePhoto(this);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE) {//进入相册
            PickPhotoUtils.pickImage(this, getString(R.string.pick_image_title));
        }

        //选择相机还是相册
        chooseImageDialog = initPublishDialog();

        initNavigationBar();
        //预选已授权的分享平台
        Platform newSinaPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        // Sina Weibo, Tencent Weibo and QZone start out selected only if they have a valid session
        // or a stored token; otherwise the key is stored with null. WeChat Moments starts out
        // selected whenever the SDK returns it, because it needs no authorization here.
        if (newSinaPlatform != null) {
            sharePlatform.put(SinaWeibo.NAME, (newSinaPlatform.isValid() || !TextUtils.isEmpty(newSinaPlatform.getDb().getToken())) ? newSinaPlatform : null);
        }
        Platform newWechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
        if (newWechatMoments != null) {
            sharePlatform.put(WechatMoments.NAME, newWechatMoments);
        }
        Platform newTencentWeiboPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        if (newTencentWeiboPlatform != null) {
            sharePlatform.put(TencentWeibo.NAME, (newTencentWeiboPlatform.isValid() || !TextUtils.isEmpty(newTencentWeiboPlatform.getDb().getToken())) ? newTencentWeiboPlatform : null);
        }
        Platform newQZonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
        if (newQZonePlatform != null) {
            sharePlatform.put(QZone.NAME, (newQZonePlatform.isValid() || !TextUtils.isEmpty(newQZonePlatform.getDb().getToken())) ? newQZonePlatform : null);
        }
        loading = (ProgressBar) findViewById(R.id.loading);
        edit = (EditText) findViewById(R.id.edit);
        // Restoring from a draft prefills the text here, and the draft's photos arrive later
        // through the "paths" extra.
        if (intent.hasExtra("message")) {//草稿恢复
            edit.setText(intent.getStringExtra("message"));
        }
        if (intent.hasExtra("draftId")) {
            draftId = intent.getIntExtra("draftId", -1);
        }
        //emoji表情
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes the emoji panel. Returning false lets the
                // EditText still handle the touch for the cursor and keyboard. pager is assigned
                // below, but the listener only runs after onCreate, so it is set by then.
                pager.setVisibility(View.GONE);
                return false;
            }
        });

        pager = (ViewPager) findViewById(R.id.emoji_pager);
        pager.setVisibility(View.GONE);

        EmojiAdapter adapter = new EmojiAdapter(this, DensityUtils.getScreenWidth(this), new OnEmojiSelected() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                // The emoji is always appended at the end as "[text]", not at the cursor. For
                // example "Hi" becomes "Hi[x]", and the cursor moves to the end.
                String text = edit.getText() + "[" + emoji.text + "]";
                edit.setText(text);
                edit.setSelection(edit.getText().length());
            }

            @Override
            public void onEmojiDeleted() {
                // A trailing bracketed token is removed whole only when Emoji.getEmojiByText
                // recognizes the text inside it. For example "ab[x]" becomes "ab" when x is known.
                // Otherwise the code falls through to deleting one character, so "a]" becomes "a".
                String text = edit.getText().toString();
                if (text.endsWith("]") && text.lastIndexOf("[") >= 0) {
                    int index = text.lastIndexOf("[");
                    String emojiStr = text.substring(index, text.length());
                    if (!TextUtils.isEmpty(emojiStr)) {
                        Emoji emoji = Emoji.getEmojiByText(emojiStr.substring(1, emojiStr.length() - 1));
                        if (emoji != null) {
                            edit.setText(text.substring(0, index));
                            edit.setSelection(edit.getText().length());
                            return;
                        }
                    }
                }

                // Empty text is left alone, so deleting on an empty field does nothing.
                if (text.length() > 0) {
                    edit.setText(text.substring(0, text.length() - 1));
                    edit.setSelection(edit.getText().length());
                }
            }
        });

        pager.setAdapter(adapter);

        // The two rows hold the thumbnails and are rebuilt completely on every call to showImages.
        imageGroupLine0 = (LinearLayout) findViewById(R.id.image_group_line0);
        imageGroupLine1 = (LinearLayout) findViewById(R.id.image_group_line1);

        findViewById(R.id.show_emoji).setOnClickListener(this);
        findViewById(R.id.add_image).setOnClickListener(this);
        findViewById(R.id.choose_at).setOnClickListener(this);

        sinaWeiboImage = (ImageView) findViewById(R.id.sina_weibo);
        wechatImage = (ImageView) findViewById(R.id.wechat);
        qqImage = (ImageView) findViewById(R.id.tencent_weibo);
        qqZoneImage = (ImageView) findViewById(R.id.qq_zone);

        sinaWeiboImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        qqZoneImage.setOnClickListener(this);
        // The icons are painted once here so that they show the preselected platforms.
        checkButtonHighlight();

        // The draft's path list replaces uploadList outright instead of being merged into it.
        if (intent.hasExtra("paths")) {
            uploadList = (ArrayList<String>) intent.getSerializableExtra("paths");
            showImages();
        }
    }

    private void showImages() {
        imageGroupLine0.removeAllViews();
        imageGroupLine1.removeAllViews();
        int margin = DensityUtils.dp2px(PublishActivity.this, 4);
        // Thumbnail size is one fifth of the screen minus side margins, less padding. For example,
        // a 1080px screen with a 12px margin gives (1080-24)/5 - 24 = 211 - 24 = 187px square.
        int width = (DensityUtils.getScreenWidth(PublishActivity.this) - margin * 2) / 5 - 2 * margin;

        for (int i = 0; i < uploadList.size(); i++) {
            ImageView image = new ImageView(PublishActivity.this);
            // The path is stored as the view's tag so the click handler knows which entry to
            // remove. Only the first matching path is removed, so duplicate paths go one per tap,
            // and then the whole view is redrawn.
            image.setTag(uploadList.get(i));
            image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            image.setPadding(margin, margin, margin, margin);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageBitmap(Utils.decodeFile(new File(uploadList.get(i))));

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = (String) view.getTag();
                    for (int i = 0; i < uploadList.size(); i++) {
                        if (uploadList.get(i).equals(path)) {
                            uploadList.remove(i);
                            break;
                        }
                    }
                    showImages();
                }
            });
            // With five or more images, indices 0 to 4 go to the first row and the rest to the
            // second; for example, seven images split into 5 and 2. With one to four images they
            // all go to the second row and the first row stays empty.
            if (uploadList.size() > 4 && i < 5) {
                imageGroupLine0.addView(image);
            } else if (uploadList.size() > 4 && i > 4) {
                imageGroupLine1.addView(image);
            } else {
                imageGroupLine1.addView(image);
            }
        }
        // The add button is hidden once nine images are present. The multi-picker also receives
        // the current count through initPublishDialog.
        findViewById(R.id.add_image).setVisibility(uploadList.size() >= 9 ? View.GONE : View.VISIBLE);
    }

    /**
     * The left text acts as Back and goes through onBackPressed's draft dialog. The right text is
     * the publish button, and both are handled in onClick.
     */
    private void initNavigationBar() {
        ((TextView) findViewById(R.id.navTitle)).setText(getResources().getString(R.string.title_activity_publish));

        TextView back = (TextView) findViewById(R.id.leftText);
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        back.setOnClickListener(this);

        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(R.string.publish);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_emoji:
                // The keyboard is hidden only when the panel is about to open. Closing the panel
                // leaves the keyboard as it was.
                if (pager.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                pager.setVisibility(pager.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                break;
            case R.id.choose_at:
                Intent intent = new Intent(this, ChooseAtActivity.class);
                startActivityForResult(intent, CHOOSE_AT_REQUEST);
                break;
            case R.id.add_image:
                chooseImageDialog.show();
                break;
            case R.id.leftText:
                onBackPressed();
                break;
            case R.id.rightText:
                // With photos, the upload runs first and publish is called from its callback.
                // Without photos, publish runs at once with an empty list, so the "photo"
                // parameter is sent as an empty string.
                if (uploadList != null && uploadList.size() > 0) {
                    uploadImages(uploadList);
                } else {
                    publish(new ArrayList<String>());
                }
                break;
            case R.id.sina_weibo:
                // A selected platform is simply deselected. Otherwise, a platform with no session
                // and no token starts authorization and is selected later in onComplete; one that
                // already has credentials is selected at once.
                if (sharePlatform.get(SinaWeibo.NAME) != null) {
                    sharePlatform.put(SinaWeibo.NAME, null);
                } else {
                    Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                    if (!sina.isValid() && TextUtils.isEmpty(sina.getDb().getToken())) {
                        sina.SSOSetting(true);
                        sina.setPlatformActionListener(this);
                        sina.authorize();
                    } else {
                        sharePlatform.put(SinaWeibo.NAME, sina);
                    }
                }
                break;
            // WeChat Moments toggles straight away with no credential check.
            case R.id.wechat:
                if (sharePlatform.get(WechatMoments.NAME) != null) {
                    sharePlatform.put(WechatMoments.NAME, null);
                } else {
                    Platform wechat = ShareSDK.getPlatform(this, WechatMoments.NAME);
                    sharePlatform.put(WechatMoments.NAME, wechat);
                }
                break;
            case R.id.tencent_weibo:
                if (sharePlatform.get(TencentWeibo.NAME) != null) {
                    sharePlatform.put(TencentWeibo.NAME, null);
                } else {
                    Platform qq = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                    if (!qq.isValid() && TextUtils.isEmpty(qq.getDb().getToken())) {
                        qq.setPlatformActionListener(this);
                        qq.authorize();
                    } else {
                        sharePlatform.put(TencentWeibo.NAME, qq);
                    }
                }
                break;
            case R.id.qq_zone:
                if (sharePlatform.get(QZone.NAME) != null) {
                    sharePlatform.put(QZone.NAME, null);
                } else {
                    Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                    if (!qzone.isValid() && TextUtils.isEmpty(qzone.getDb().getToken())) {
                        qzone.setPlatformActionListener(this);
                        qzone.authorize();
                    } else {
                        sharePlatform.put(QZone.NAME, qzone);
                    }
                }
                break;
            default:
                break;
        }
        // Icons are repainted after every click. While authorization is still pending the icon
        // stays disabled until onComplete repaints it.
        checkButtonHighlight();
    }

    private void checkButtonHighlight() {
        sinaWeiboImage.setImageResource(sharePlatform.get(SinaWeibo.NAME) != null ? R.drawable.ic_invite_1 : R.drawable.ic_sina_weibo_disable);
        wechatImage.setImageResource(sharePlatform.get(WechatMoments.NAME) != null ? R.drawable.ic_invite_5 : R.drawable.ic_wechat_disable);
        qqImage.setImageResource(sharePlatform.get(TencentWeibo.NAME) != null ? R.drawable.ic_qq_blue : R.drawable.ic_tencent_weibo_disable);
        qqZoneImage.setImageResource(sharePlatform.get(QZone.NAME) != null ? R.drawable.ic_invite_6 : R.drawable.ic_qq_disable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This super call happens only for results that are not OK, but each branch below still
        // runs, so each one checks for its own data.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        String imagePath = "";
        //来自@界面
        if (requestCode == PublishActivity.CHOOSE_AT_REQUEST) {
            if (data == null) return;
            platformSinaAtString = TextUtils.isEmpty(data.getStringExtra("platformSinaAtString")) ? "" : data.getStringExtra("platformSinaAtString");
            platformTencentAtString = TextUtils.isEmpty(data.getStringExtra("platformTencentAtString")) ? "" : data.getStringExtra("platformTencentAtString");
            artCircleFansAtString = TextUtils.isEmpty(data.getStringExtra("artCircleFansAtString")) ? "" : data.getStringExtra("artCircleFansAtString");
            artCircleFriendsAtString = TextUtils.isEmpty(data.getStringExtra("artCircleFriendsAtString")) ? "" : data.getStringExtra("artCircleFriendsAtString");

            artCircleFansAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFansAtIdList");
            artCircleFriendsAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFriendsAtIdList");
            edit.setText(edit.getText().toString() + " " + artCircleFansAtString + " " + artCircleFriendsAtString);

            // A non-empty Sina @ string selects Sina only when it already has a session or token.
            // No authorization is started from here, and the same holds for Tencent Weibo below.
            if (!TextUtils.isEmpty(platformSinaAtString)) {
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                if (sina.isValid() || !(TextUtils.isEmpty(sina.getDb().getToken()))) {
                    sharePlatform.put(SinaWeibo.NAME, sina);
                }
            }
            if (!TextUtils.isEmpty(platformTencentAtString)) {
                Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                if (tencent.isValid() || !(TextUtils.isEmpty(tencent.getDb().getToken()))) {
                    sharePlatform.put(TencentWeibo.NAME, tencent);
                }
            }
        }
        //来自照片
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            // imagePath stays empty unless the camera or gallery branch produces a path, and only
            // a non-empty path is appended below.
            imagePath = PickPhotoUtils.onPhotoTaken(this, imageUri);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE && data != null) {
            imagePath = PickPhotoUtils.onImagePicked(data, this);
        } else if (requestCode == CHOOSE_IMAGES_REQUEST && data != null && data.getSerializableExtra("paths") != null) {
            // The multi-picker returns several paths at once. They are appended to the existing
            // ones and the view is redrawn here, so imagePath stays empty.
            uploadList.addAll((ArrayList<String>) data.getSerializableExtra("paths"));
            showImages();
        }

        if (!TextUtils.isEmpty(imagePath)) {
            uploadList.add(imagePath);
            showImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The text is read once, here, and the same string is reused for sharing after the server
     * replies. Uploaded names are joined with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
     */
    private void publish(final ArrayList<String> uploadCompletedList) {
        final String text = edit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("type", "7");
        params.put("uid", ApplicationConfiguration.getUid(this));
        params.put("message", text);
        StringBuilder pid = new StringBuilder();
        boolean isFirst = true;
        for (String path : uploadCompletedList) {
            if (isFirst) {
                isFirst = false;
            } else {
                pid.append(',');
            }
            pid.append(path);
        }

        params.put("photo", pid.toString());
        // The spinner stays visible until one of the handler callbacks below hides it.
        loading.setVisibility(View.VISIBLE);
        // On success the code starts the @ notifications, shares to the selected platforms with
        // the post url from the reply, flags the main list for refresh and closes the screen. A
        // timeout only hides the spinner and shows a toast, leaving the text and photos in place
        // so the user can try again.
        HttpRequest.post(getString(R.string.server_url) + "postrecent", params, this, new BaseHttpHandler() {
            @Override
            public void Onsuccess(Object json) {
                loading.setVisibility(View.GONE);
                JSONObject responseJson = (JSONObject) json;
                ArtCircleApp.showToast(R.string.publish_succeeded);
                //推送
                new pushNotificationAt().execute();
                //分享
                String url = responseJson.optString("url");
                ShareToPlatform(text, url, uploadCompletedList);
                ArtCircleApp.needRefreshMainFragment = true;
                PublishActivity.this.finish();
            }

            @Override
            public void OnTimeout() {
                loading.setVisibility(View.GONE);
                ArtCircleApp.showToast(R.string.publish_failed);
            }
        });
    }

    //@后的推送
    class pushNotificationAt extends AsyncTask<Void, Void, Void> {
        /**
         * Runs off the UI thread. Each mentioned fan id and then each friend id gets its own
         * notification, so an id in both lists is notified twice. When nobody is mentioned, a
         * single notification is sent with recipient "0" instead.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String fromUid = ApplicationConfiguration.getUid(PublishActivity.this);
            if (artCircleFansAtIds != null && artCircleFansAtIds.size() > 0) {//需要推送
                for (String id : artCircleFansAtIds) {
                    pushNotificationInBackground(fromUid, id);
                }
            }
            if (artCircleFriendsAtIds != null && artCircleFriendsAtIds.size() > 0) {
                for (String id : artCircleFriendsAtIds) {
                    pushNotificationInBackground(fromUid, id);
                }
            }

            if ((artCircleFansAtIds == null || artCircleFansAtIds.size() <= 0) && (artCircleFriendsAtIds == null || artCircleFriendsAtIds.size() <= 0)) {
                // Single-user accounts put their artist id into the notification, and other
                // accounts send "0" in that place. The per-recipient helper below makes the same
                // choice.
                if (ApplicationConfiguration.isSingleUser(PublishActivity.this)) {//自己的推送
                    PushNotification push = new PushNotification(fromUid, "6", "0", ApplicationConfiguration.getArtistId(PublishActivity.this), "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(push, null);
                } else {
                    PushNotification push = new PushNotification(fromUid, "6", "0", "0", "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(push, null);
                }
            }
            return null;
        }
    }

    /**
     * Builds one notification for toUid and sends it asynchronously with a null callback, so its
     * result is not checked here.
     */
    private void pushNotificationInBackground(String fromUid, String toUid) {
        if (ApplicationConfiguration.isSingleUser(PublishActivity.this)) {
            PushNotification push = new PushNotification(fromUid, "1", toUid, ApplicationConfiguration.getArtistId(PublishActivity.this), "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(push, null);
        } else {
            PushNotification push = new PushNotification(fromUid, "1", toUid, "0", "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(push, null);
        }
    }

    /**
     * 向选中的平台分享
     *
     * @param text
     */
    private void ShareToPlatform(String text, String url, ArrayList<String> uploadCompletedList) {
        // Keys whose value is null were deselected and are skipped. A platform is shared to if it
        // is WeChat Moments, has a valid session, or has a stored token. Each share gets the
        // default title, the post text and url, and the first uploaded name as cover, or "" when
        // there were no photos.
        Iterator iterator = sharePlatform.keySet().iterator();
        while (iterator.hasNext()) {
            Platform platform = sharePlatform.get(iterator.next());
            if (platform == null) continue;
            if (platform.getName() == WechatMoments.NAME || platform.isValid() || platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getToken())) {
                String mCover = "";
                if (uploadCompletedList != null && uploadCompletedList.size() > 0) {
                    mCover = uploadCompletedList.get(0);
                }
                PlatformUtils.share(platform, getString(R.string.default_share_title), text, url, mCover, this);
            }
        }
    }

    /**
     * Paths whose file no longer exists are skipped. Because the success check compares against
     * ups, not paths, those photos drop out silently: for example, 3 paths with 1 missing file
     * give 2 uploads, and if both succeed the post is made with 2 photos.
     */
    public void uploadImages(ArrayList<String> paths) {
        ArrayList<HttpEngine.UploadParam> ups = new ArrayList<HttpEngine.UploadParam>();
        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                HttpEngine.UploadParam up = new HttpEngine.UploadParam(getString(R.string.server_url) + "upload", f.getName(), f, "image/jpeg");
                ups.add(up);
            }
        }

        loading.setVisibility(View.VISIBLE);
        ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(ups, new UploadFilesCallback() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void completed(boolean isSuccess, int successCount, ArrayList<String> successList) {
                // The list returned by the callback, not the local paths, is what publish joins
                // into the "photo" parameter. Any partial failure hides the spinner and shows a
                // toast without publishing.
                if (isSuccess && successList.size() == ups.size()) {
                    publish(successList);
                } else {
                    loading.setVisibility(View.GONE);
                    ArtCircleApp.showToast(R.string.uplaod_images_failed);
                }
            }
        }, true);
    }

    /**
     * Item 0 opens the camera and keeps its Uri for onActivityResult. Any other item opens the
     * multi-picker with the current count so it can respect the nine-photo limit. The dialog is
     * dismissed after either choice.
     */
    private Dialog initPublishDialog() {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
        DialogListAdapter listDialogAdapter = new DialogListAdapter(this, dataList);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    imageUri = PickPhotoUtils.takePhoto(PublishActivity.this);
                } else {
                    Intent intent = new Intent(PublishActivity.this, MultiPickImageActivity.class);
                    intent.putExtra("currentCount", uploadList.size());
                    startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
                }
                chooseImageDialog.dismiss();
            }
        };
        return DialogUtils.createListDialog(this, "", listDialogAdapter, listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The Uri is saved only when set. onCreate checks for the key before reading it.
            if (imageUri != null) {
                outState.putParcelable("imageUri", imageUri);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so the screen closes only through one of these
        // choices. The dialog is rebuilt on each press because its items depend on draftId.
        ArrayList<DialogListAdapter.ListDialogData> list = new ArrayList<DialogListAdapter.ListDialogData>();
        if (draftId == -1) {
            list.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
            list.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
        } else {
            list.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
            list.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
            list.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
        }
        DialogListAdapter adapter = new DialogListAdapter(PublishActivity.this, list);
        backDialog = DialogUtils.createListDialog(PublishActivity.this, "", adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (draftId == -1) {
                    // With no draft, the positions are 0 for save as a new draft and 1 for
                    // discard. With a draft they shift to 0 for delete, 1 for update and 2 for
                    // discard.
                    switch (position) {
                        case 0: // 保存草稿
                            // The current text and photo paths are stored as a new draft.
                            DraftDBHelper.getInstance(PublishActivity.this).add(edit.getText().toString(), uploadList);
                            backDialog.dismiss();
                            finish();
                            break;
                        case 1: // 取消发送
                            backDialog.dismiss();
                            finish();
                            break;
                    }
                } else {
                    switch (position) {
                        case 0: // 删除草稿
                            // The draft row is removed, so the text and photos typed here are
                            // lost.
                            DraftDBHelper.getInstance(PublishActivity.this).delete(draftId);
                            backDialog.dismiss();
                            finish();
                            break;
                        case 1: // 保存草稿
                            // The existing draft row is overwritten with the current text and
                            // paths.
                            DraftDBHelper.getInstance(PublishActivity.this).update(draftId, edit.getText().toString(), uploadList);
                            backDialog.dismiss();
                            finish();
                            break;
                        // Discarding closes the screen without touching the stored draft, so it
                        // keeps its earlier contents.
                        case 2: //取消发送
                            backDialog.dismiss();
                            finish();
                            break;
                    }
                }
            }
        });
        backDialog.show();
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {

        // After authorization, Tencent Weibo and Sina Weibo send their token details to the server
        // with the labels "QQ" and "SINA". Every platform that finishes authorization here becomes
        // selected, and the icons are repainted on the UI thread.
        if (action == Platform.ACTION_AUTHORIZING) {
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "QQ", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "SINA", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            }
            sharePlatform.put(platform.getName(), platform);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkButtonHighlight();
                }
            });

        } else if (action == Platform.ACTION_SHARE) {
            // Share results may arrive off the UI thread, so the toast is posted through
            // runOnUiThread. Only the three listed platforms show a confirmation, and WeChat
            // Moments shows none.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (platform.getName() == TencentWeibo.NAME) {
                        ArtCircleApp.showToast("分享到腾讯微博成功");
                    } else if (platform.getName() == SinaWeibo.NAME) {
                        ArtCircleApp.showToast("分向到新浪微博成功");
                    } else if (platform.getName() == QZone.NAME) {
                        ArtCircleApp.showToast("分向到QQ空间成功");
                    }
                }
            });
        }
    }

    /**
     * A failed authorization selects nothing, so the platform's icon stays disabled.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    /**
     * A cancelled authorization likewise leaves the platform unselected.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

}
