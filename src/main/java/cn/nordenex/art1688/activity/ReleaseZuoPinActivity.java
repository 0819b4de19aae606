/*
 * Builds the screen for publishing an artwork, or editing one, with images, a title, description,
 * material, category, age and size, and optional sharing to social platforms. onCreate fills the
 * form from launch extras, which may hold a saved draft, and a ListView with a header and footer
 * holds the inputs. Image, category, size and mention choices come back through onActivityResult
 * into shared fields. Tapping publish runs uploadImages when there are local images and then
 * publish, or runs publish directly. A successful post then sends mention push notifications,
 * shares to each enabled platform and finishes. Leaving the screen instead can save, update or
 * delete a local draft.
 */
package cn.nordenex.art1688.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import cn.nordenex.utils.ToolUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseZuoPinActivity extends BaseActionBarActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Request codes for the multi-image picker and the mention picker, checked in
     * onActivityResult.
     */
    private static final int CHOOSE_IMAGES_REQUEST = 98;
    private static final int CHOOSE_AT_REQUEST = 99;

    /**
     * Result codes, rather than RESULT_OK, that tell onActivityResult whether a REQUEST_CODE
     * result holds a category, an age or a size.
     */
    private static final int RESULT_CODE_CLASS = 6661;
    private static final int RESULT_CODE_AGE = 6662;
    private static final int RESULT_CODE_GUIGE = 6663;
    /**
     * Request code used for every category, age or size pick started from the list rows.
     */
    private final int REQUEST_CODE = 666;
    /**
     * Launch request code; when it matches a PickPhotoUtils code, onCreate opens the camera or
     * gallery at once.
     */
    private int requestCode;
    /**
     * Id of the post sent as "id" to the edit endpoint when isEdit is true.
     */
    private int recentID;

    private ListView contentListView;
    private ListViewAdapter adapter;

    private LinearLayout listTopView;
    private LinearLayout listBottomView;
    private LinearLayout imageGroupLine0;
    private LinearLayout imageGroupLine1;

    private EditText edit_title;
    private EditText edit_caizhi;
    /**
     * Selected category as JSON; publish reads "id" for albumid and "name" for arttype, and
     * refuses to post while it is null.
     */
    private JSONObject selectZuopinClass;
    private String zuopin_age;
    /**
     * Size as JSON with "kuan", "chang" and an optional "gao"; publish refuses to post while it is
     * null.
     */
    private JSONObject zuopinGuige;

    /**
     * Local file paths still to be uploaded; paths that start with "http" go to editImageUrls
     * instead.
     */
    private ArrayList<String> uploadList = new ArrayList<String>();
    private EditText edit_jianjie;
    private ImageView sinaWeiboImage;
    private ImageView wechatImage;
    private ImageView qqImage;
    private ImageView qqZoneImage;
    private Dialog chooseImageDialog;
    private ProgressBar loading;
    private Uri imageUri;
    private Dialog backDialog;
    private boolean isEdit;
    /**
     * Remote image URLs of the post being edited; they are kept as they are and put before newly
     * uploaded URLs.
     */
    private ArrayList<String> editImageUrls = new ArrayList<String>();
    /**
     * Id of the draft this form was opened from, or -1 when it did not come from a draft; it
     * decides the options in the back dialog.
     */
    private int draftId = -1;

    /**
     * Share switch per platform name: a Platform value means sharing is on, a null value means
     * off. The icons and ShareToPlatform both read it.
     */
    private HashMap<String, Platform> sharePlatform = new HashMap<String, Platform>();

    /**
     * Mention texts returned by ChooseAtActivity; the two app-side ones are appended to the
     * description.
     */
    private String platformSinaAtString = "";
    private String platformTencentAtString = "";
    private String artCircleFansAtString = "";
    private String artCircleFriendsAtString = "";

    /**
     * User ids mentioned from fans and friends; pushNotificationAt sends one notification per id
     * after publishing.
     */
    private ArrayList<String> artCircleFansAtIds;
    private ArrayList<String> artCircleFriendsAtIds;

    /**
     * Sets up the form, restores the camera Uri, wires the list rows and buttons, reads the
     * platform logins and fills in fields from the launch extras. The requestCode check needs
     * nothing but the intent, so the camera or picker starts before most views are bound. Any
     * result comes back later through onActivityResult.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        // The camera writes to imageUri, and the activity can be recreated while the camera is
        // open. Without this restore, onPhotoTaken would get a null Uri.
        if (savedInstanceState != null && savedInstanceState.containsKey("imageUri")) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        setContentView(R.layout.release_zuopin_activity);
        contentListView = (ListView) findViewById(R.id.contentListView);

        // inflate top view & bottom view
        listTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_zuopin_topview, null);
        listBottomView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_zuopin_bottomview, null);
        // The title and image area sit in the header and the text fields in the footer, so the
        // whole form scrolls as one list.
        contentListView.addHeaderView(listTopView);
        contentListView.addFooterView(listBottomView);

        adapter = new ListViewAdapter();
        // One row per label; the adapter index follows this order: 0 category, 1 age, 2 size.
        adapter.setNameData(new String[]{"分类", "年代", "尺寸"});
        contentListView.setAdapter(adapter);
        // Positions count the header view, so the category row is 1, age 2 and size 3. The
        // position is sent as "selectType" and returned, and onActivityResult subtracts 1 to find
        // the adapter row.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReleaseZuoPinActivity.this, ZuopinInfoSelectActivity.class);
                intent.putExtra("selectType", position);

                // Any position other than 2 or 3 keeps the category title; for size, the current
                // size JSON is passed so the picker can show it.
                String title = "选择分类";
                if (position == 2) {
                    title = "选择年代";
                } else if (position == 3) {
                    title = "作品尺寸";
                    if (zuopinGuige != null) {
                        intent.putExtra("guige", zuopinGuige.toString());
                    }
                }

                intent.putExtra("title", title);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        Intent intent = getIntent();
        // requestCode is read only when there is no saved state, so a recreated activity keeps its
        // default value and does not open the camera or picker a second time.
        if (savedInstanceState == null && intent.hasExtra("requestCode")) {
            requestCode = intent.getIntExtra("requestCode", 0);
        }

        isEdit = intent.getBooleanExtra("isEdit", false);
        recentID = intent.getIntExtra("recentID", 0);

        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            imageUri = PickPhotoUtils.takePhoto(this);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE) {
            PickPhotoUtils.pickImage(this, getString(R.string.pick_image_title));
        }

        chooseImageDialog = initPublishDialog();
        getSupportActionBar().hide();
        initNavigationBar(intent.getStringExtra("pageTitle"));

        // Sina, Tencent Weibo and QZone start switched on only when already authorized (isValid or
        // a stored token); otherwise their entry is null.
        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        if (sina != null)
            sharePlatform.put(SinaWeibo.NAME, sina.isValid() || !TextUtils.isEmpty(sina.getDb().getToken()) ? sina : null);

        // WeChat Moments needs no login check here and starts switched on whenever ShareSDK
        // returns it.
        Platform wechatMoment = ShareSDK.getPlatform(this, WechatMoments.NAME);
        if (wechatMoment != null)
            sharePlatform.put(WechatMoments.NAME, wechatMoment);

        Platform tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        if (tencentWeibo != null)
            sharePlatform.put(TencentWeibo.NAME, tencentWeibo.isValid() || !TextUtils.isEmpty(tencentWeibo.getDb().getToken()) ? tencentWeibo : null);

        Platform qqZone = ShareSDK.getPlatform(this, QZone.NAME);
        if (qqZone != null)
            sharePlatform.put(QZone.NAME, qqZone.isValid() || !TextUtils.isEmpty(qqZone.getDb().getToken()) ? qqZone : null);

        loading = (ProgressBar) findViewById(R.id.loading);
        edit_title = (EditText) listTopView.findViewById(R.id.edit_title);
        edit_caizhi = (EditText) listBottomView.findViewById(R.id.edit_caizhi);
        edit_jianjie = (EditText) listBottomView.findViewById(R.id.edit_jianjie);

        // The "message" extra is a JSON form with the same keys onBackPressed saves in a draft.
        // Missing strings become empty through optString.
        if (intent.hasExtra("message")) {
            try {
                JSONObject zuopinInfoJsonObject = new JSONObject(intent.getStringExtra("message"));
                edit_jianjie.setText(zuopinInfoJsonObject.optString("message"));
                edit_caizhi.setText(zuopinInfoJsonObject.optString("caizhi"));
                edit_title.setText(zuopinInfoJsonObject.optString("title"));

                zuopin_age = zuopinInfoJsonObject.optString("age");
                adapter.setValueData(zuopin_age, 1);

                selectZuopinClass = zuopinInfoJsonObject.optJSONObject("class");
                if (selectZuopinClass != null)
                    adapter.setValueData(selectZuopinClass.optString("name"), 0);

                zuopinGuige = zuopinInfoJsonObject.optJSONObject("guige");
                if (zuopinGuige != null) {
                // Display text for the size; for example kuan 30, chang 40 gives "30 x 40 cm", and
                // gao 5 gives "30 x 40 x 5 cm". gao 0 or missing gives the two-part form.
                String value = zuopinGuige.optInt("kuan") + " x " + zuopinGuige.optInt("chang") + " cm";
                if (zuopinGuige.optInt("gao", 0) > 0) {
                    value = zuopinGuige.optString("kuan") + " x " + zuopinGuige.optString("chang") + " x " + zuopinGuige.optString("gao") + " cm";
                }
                adapter.setValueData(value, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (intent.hasExtra("draftId")) {
            this.draftId = intent.getIntExtra("draftId", -1);
        }

        imageGroupLine0 = (LinearLayout) listTopView.findViewById(R.id.image_group_line0);
        imageGroupLine1 = (LinearLayout) listTopView.findViewById(R.id.image_group_line1);

        listTopView.findViewById(R.id.add_image).setOnClickListener(this);
        listBottomView.findViewById(R.id.choose_at).setOnClickListener(this);
        sinaWeiboImage = (ImageView) listBottomView.findViewById(R.id.sina_weibo);
        wechatImage = (ImageView) listBottomView.findViewById(R.id.wechat);
        qqImage = (ImageView) listBottomView.findViewById(R.id.tencent_weibo);
        qqZoneImage = (ImageView) listBottomView.findViewById(R.id.qq_zone);

        sinaWeiboImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        qqZoneImage.setOnClickListener(this);

        // Draws the share icons from the sharePlatform state built above.
        checkButtonHighlight();

        // In edit mode the given paths are the post's existing remote URLs; otherwise they are
        // local files to upload.
        if (intent.hasExtra("paths")) {
            (isEdit ? editImageUrls : uploadList).addAll((ArrayList<String>) intent.getSerializableExtra("paths"));
            showImages();
        }
    }

    /**
     * Rebuilds both image rows from editImageUrls followed by uploadList, with a tap on a
     * thumbnail removing that image. Remote URLs load through ImageLoader and local files are
     * decoded directly.
     */
    @SuppressWarnings({"deprecation"})
    private void showImages() {
        imageGroupLine0.removeAllViews();
        imageGroupLine1.removeAllViews();

        // Square thumbnails sized so five fit in a row. For example, at 3 px per dp on a 1080 px
        // screen the padding is 12 px, the width 1080 - 24 = 1056, 1056 / 5 = 211, and 211 - 24 =
        // 187 px per image.
        int paddingWidth = DensityUtils.dp2px(this, 4);
        int screenWith = DensityUtils.getScreenWidth(this) - paddingWidth * 2;
        int imageWidth = screenWith / 5 - paddingWidth * 2;

        ArrayList<String> imgPathArray = new ArrayList<String>();

        if (editImageUrls.size() > 0) {
            for (String url : editImageUrls) {
                imgPathArray.add(url);
            }
        }
        if (uploadList.size() > 0) {
            for (String path : uploadList) {
                imgPathArray.add(path);
            }
        }

        for (int i = 0; i < imgPathArray.size(); i++) {
            ImageView imageView = new ImageView(this);
            // The tag holds the path so the click handler knows which entry to remove.
            imageView.setTag(imgPathArray.get(i));

            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
            imageView.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            String imgPath = imgPathArray.get(i);
            if (imgPath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgPath, imageView);
            } else {
                imageView.setImageBitmap(Utils.decodeFile(new File(imgPath)));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "http" prefix tells which list the path came from. Only the first equal
                    // entry is removed, so with a duplicate path the tap removes one copy. The
                    // rows are then rebuilt.
                    String path = (String) view.getTag();
                    if (path.startsWith("http")) {
                        for (int i = 0; i < editImageUrls.size(); i++) {
                            if (editImageUrls.get(i).equals(path)) {
                                editImageUrls.remove(i);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < uploadList.size(); i++) {
                            if (uploadList.get(i).equals(path)) {
                                uploadList.remove(i);
                                break;
                            }
                        }
                    }
                    showImages();
                }
            });

            // With more than four images, indexes 0 to 4 fill the first row and the rest go to the
            // second; with four or fewer, all go to the second row.
            if (imgPathArray.size() > 4 && i < 5) {
                imageGroupLine0.addView(imageView);
            } else if (imgPathArray.size() > 4 && i > 4) {
                imageGroupLine1.addView(imageView);
            } else {
                imageGroupLine1.addView(imageView);
            }
        }
        // The add button hides once nine local images are chosen; remote images in editImageUrls
        // are not counted.
        listTopView.findViewById(R.id.add_image).setVisibility(uploadList.size() >= 9 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the given title, a back arrow on the left and a publish label on the right, both
     * handled by onClick.
     */
    @SuppressWarnings("deprecation")
    private void initNavigationBar(String title) {
        ((TextView) findViewById(R.id.navTitle)).setText(title);
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(R.string.publish);
        rightText.setOnClickListener(this);
    }

    /**
     * Handles the add-image, mention, share-toggle, back and publish taps, then redraws the share
     * icons for every case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image:
                chooseImageDialog.show();
                break;
            case R.id.choose_at:
                startActivityForResult(new Intent(this, ChooseAtActivity.class), CHOOSE_AT_REQUEST);
                break;
            case R.id.wechat: {
                // Each share icon toggles its map entry; WeChat Moments switches on without any
                // login step.
                if (sharePlatform.get(WechatMoments.NAME) != null)
                    sharePlatform.put(WechatMoments.NAME, null);
                else {
                    Platform weChatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
                    sharePlatform.put(WechatMoments.NAME, weChatMoments);
                }
                break;
            }
            case R.id.sina_weibo: {
                if (sharePlatform.get(SinaWeibo.NAME) != null)
                    sharePlatform.put(SinaWeibo.NAME, null);
                else {
                    Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                    // Without a login, this starts authorization and leaves the entry null;
                    // onComplete turns it on only when authorization succeeds.
                    if (!sina.isValid() && TextUtils.isEmpty(sina.getDb().getToken())) {
                        sina.SSOSetting(true);
                        sina.setPlatformActionListener(this);
                        sina.authorize();
                    } else {
                        sharePlatform.put(SinaWeibo.NAME, sina);
                    }
                }
                break;
            }
            case R.id.tencent_weibo: {
                if (sharePlatform.get(TencentWeibo.NAME) != null)
                    sharePlatform.put(TencentWeibo.NAME, null);
                else {
                    Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                    if (!tencent.isValid() && TextUtils.isEmpty(tencent.getDb().getToken())) {
                        tencent.setPlatformActionListener(this);
                        tencent.authorize();
                    } else {
                        sharePlatform.put(TencentWeibo.NAME, tencent);
                    }
                }
                break;
            }
            case R.id.qq_zone: {
                if (sharePlatform.get(QZone.NAME) != null)
                    sharePlatform.put(QZone.NAME, null);
                else {
                    Platform qZone = ShareSDK.getPlatform(this, QZone.NAME);
                    if (!qZone.isValid() && TextUtils.isEmpty(qZone.getDb().getToken())) {
                        qZone.setPlatformActionListener(this);
                        qZone.authorize();
                    } else {
                        sharePlatform.put(QZone.NAME, qZone);
                    }
                }
                break;
            }
            case R.id.leftText:
                onBackPressed();
                break;
            case R.id.rightText:
                // With no local images there is nothing to upload, so publish posts the existing
                // URLs (edit mode) or the empty list. Otherwise uploadImages posts after its
                // upload finishes.
                if (uploadList.size() <= 0) {
                    if (isEdit) {
                        publish(editImageUrls);
                    } else {
                        publish(uploadList);
                    }
                } else {
                    uploadImages(uploadList);
                }
                break;
        }
        checkButtonHighlight();
    }

    /**
     * Shows the active icon for each platform with a non-null map entry and the disabled icon for
     * the others.
     */
    private void checkButtonHighlight() {
        sinaWeiboImage.setImageResource(sharePlatform.get(SinaWeibo.NAME) != null ? R.drawable.ic_invite_1 : R.drawable.ic_sina_weibo_disable);
        wechatImage.setImageResource(sharePlatform.get(WechatMoments.NAME) != null ? R.drawable.ic_invite_5 : R.drawable.ic_wechat_disable);
        qqImage.setImageResource(sharePlatform.get(TencentWeibo.NAME) != null ? R.drawable.ic_qq_blue : R.drawable.ic_tencent_weibo_disable);
        qqZoneImage.setImageResource(sharePlatform.get(QZone.NAME) != null ? R.drawable.ic_invite_6 : R.drawable.ic_qq_disable);
    }

    /**
     * Collects results from the mention picker, camera, gallery, multi-picker and the category,
     * age and size picker. Result codes are not limited to RESULT_OK, because the value picker
     * reports through its own result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = "";
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // A null intent means the mention picker returned nothing, and the method returns before
        // any other handling.
        if (requestCode == CHOOSE_AT_REQUEST) {
            if (data == null) {
                return;
            }
            this.platformSinaAtString = TextUtils.isEmpty(data.getStringExtra("platformSinaAtString")) ? "" : data.getStringExtra("platformSinaAtString");
            this.platformTencentAtString = TextUtils.isEmpty(data.getStringExtra("platformTencentAtString")) ? "" : data.getStringExtra("platformTencentAtString");
            this.artCircleFansAtString = TextUtils.isEmpty(data.getStringExtra("artCircleFansAtString")) ? "" : data.getStringExtra("artCircleFansAtString");
            this.artCircleFriendsAtString = TextUtils.isEmpty(data.getStringExtra("artCircleFriendsAtString")) ? "" : data.getStringExtra("artCircleFriendsAtString");

            this.artCircleFansAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFansAtIdList");
            this.artCircleFriendsAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFriendsAtIdList");

            // Fans and friends mentions are appended after a space each, so picking twice appends
            // the texts again.
            edit_jianjie.setText(edit_jianjie.getText().toString() + " " + artCircleFansAtString + " " + artCircleFriendsAtString);

            // A Sina or Tencent mention switches that share on, but only when the platform is
            // already authorized.
            if (!TextUtils.isEmpty(platformSinaAtString)) {
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                if (sina.isValid() || !TextUtils.isEmpty(sina.getDb().getToken())) {
                    sharePlatform.put(SinaWeibo.NAME, sina);
                }
            }
            if (!TextUtils.isEmpty(platformTencentAtString)) {
                Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                if (tencent.isValid() || !TextUtils.isEmpty(tencent.getDb().getToken())) {
                    sharePlatform.put(TencentWeibo.NAME, tencent);
                }
            }
        }

        // The camera result is read through the saved imageUri rather than the intent.
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            path = PickPhotoUtils.onPhotoTaken(this, imageUri);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE && data != null) {
            path = PickPhotoUtils.onImagePicked(data, this);
        } else if (requestCode == CHOOSE_IMAGES_REQUEST && data != null) {
            uploadList.addAll((ArrayList<String>) data.getSerializableExtra("paths"));
            showImages();
        }
        ToolUtils.log_e("debug", "select value ...");
        if (requestCode == REQUEST_CODE && data != null) {
            // selectType is the list position sent out, so index - 1 is the adapter row; for
            // example the size row returns 3 and fills row 2.
            int index = data.getIntExtra("selectType", 0);
            if (resultCode == RESULT_CODE_AGE) {
                zuopin_age = data.getStringExtra("value");
                adapter.setValueData(zuopin_age, (index - 1));
            } else if (resultCode == RESULT_CODE_CLASS) {
                String value = data.getStringExtra("value");
                try {
                    selectZuopinClass = new JSONObject(value);
                    adapter.setValueData(selectZuopinClass.optString("name"), (index - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CODE_GUIGE) {
                try {
                    zuopinGuige = new JSONObject(data.getStringExtra("value"));
                    String value = zuopinGuige.optString("kuan") + " x " + zuopinGuige.optString("chang") + " cm";
                    if (zuopinGuige.optInt("gao", 0) > 0) {
                        value = zuopinGuige.optString("kuan") + " x " + zuopinGuige.optString("chang") + " x " + zuopinGuige.optString("gao") + " cm";
                    }
                    adapter.setValueData(value, (index - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A single image path from the camera or gallery is appended only when non-empty.
        if (!TextUtils.isEmpty(path)) {
            uploadList.add(path);
            showImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backs the three label/value rows. setNameData must run before any other call, since it
     * creates both arrays.
     */
    private class ListViewAdapter extends BaseAdapter {
        private String[] dataNameStr;
        private String[] dataValueStr;

        public void setNameData(String[] data) {
            this.dataNameStr = data;
            this.dataValueStr = new String[dataNameStr.length];
        }

        /**
         * Stores the shown value for a row; a null value shows as empty text.
         */
        public void setValueData(String value, int index) {
            this.dataValueStr[index] = value;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataNameStr.length;
        }

        @Override
        public Object getItem(int position) {
            return dataNameStr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(ReleaseZuoPinActivity.this).inflate(R.layout.release_zuopin_list_item, null);

            TextView nameText = (TextView) contentView.findViewById(R.id.name);
            nameText.setText(dataNameStr[position]);

            TextView valueText = (TextView) contentView.findViewById(R.id.value);
            valueText.setText(dataValueStr[position]);

            return contentView;
        }
    }

    /**
     * Validates the form, posts it with the given image URLs, and on success sends notifications,
     * shares and closes. A size is required, with kuan and chang above zero, and gao is optional.
     */
    private void publish(final ArrayList<String> uploadCompletedList) {
        final String title = this.edit_title.getText().toString();
        if (title == null || title.trim().length() <= 0) {
            ArtCircleApp.showToast("请输入作品名称");
        } else if (selectZuopinClass == null) {
            ArtCircleApp.showToast("请选择作品分类");
        } else if (zuopinGuige == null) {
            ArtCircleApp.showToast("请输入作品尺寸");
        } else {
            // optInt gives 0 for a missing or non-numeric value, so such a size fails the check
            // below.
            int kuan = zuopinGuige.optInt("kuan");
            int chang = zuopinGuige.optInt("chang");
            int gao = zuopinGuige.optInt("gao", 0);
            if (kuan <= 0 || chang <= 0) {
                ArtCircleApp.showToast("至少输入作品 宽 和 高");

                loading.setVisibility(View.INVISIBLE);
            } else {
                loading.setVisibility(View.VISIBLE);

                String jianjie = this.edit_jianjie.getText().toString();
                int albumid = selectZuopinClass.optInt("id");
                String artType = selectZuopinClass.optString("name");
                String caizhi = this.edit_caizhi.getText().toString();

                RequestParams params = new RequestParams();
                params.put("type", "1");
                params.put("uid", ApplicationConfiguration.getUid(this));
                params.put("dateline", String.valueOf(System.currentTimeMillis()));
                params.put("title", title);
                params.put("message", jianjie);
                // Joins the URLs with commas and removes the trailing comma; for example ["a",
                // "b"] becomes "a,b", and an empty list sends "".
                StringBuilder sb = new StringBuilder();
                for (String url : uploadCompletedList) {
                    sb.append(url);
                    sb.append(',');
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                ToolUtils.log_e("debug", "url = photo = " + sb.toString());
                params.put("photo", sb.toString());
                params.put("width", String.valueOf(kuan));
                params.put("height", String.valueOf(chang));
                params.put("long", String.valueOf(gao));
                params.put("age", zuopin_age);
                params.put("arttype", artType);
                params.put("caizhi", caizhi);
                params.put("albumid", String.valueOf(albumid));

                // New posts go to "postrecent"; edits go to "editrecent" and carry the post id.
                String url = getString(R.string.server_url) + "postrecent";
                if (isEdit) {
                    params.put("id", String.valueOf(recentID));
                    url = getString(R.string.server_url) + "editrecent";
                }
                // The success callback reads only the "url" field of the response, which is the
                // link passed to ShareToPlatform.
                HttpRequest.post(url, params, this, new BaseHttpHandler() {
                    @Override
                    public void Onsuccess(Object json) {
                        loading.setVisibility(View.GONE);
                        ToolUtils.log_e("debug", "success zuopin resonse text = " + json.toString());
                        JSONObject responseJson = ((JSONObject) json);
                        if (isEdit)
                            ArtCircleApp.showToast("编辑作品成功");
                        else
                            ArtCircleApp.showToast("发布作品成功");
                        // Mention notifications run on a background task so the activity can
                        // finish without waiting.
                        new pushNotificationAt().execute();
                        String url = responseJson.optString("url");
                        ShareToPlatform(title, url, uploadCompletedList);
                        ArtCircleApp.needRefreshMainFragment = true;
                        ApplicationConfiguration.setRefreshSign(ReleaseZuoPinActivity.this, "zuopin");
                        finish();
                    }

                    @Override
                    public void OnTimeout() {
                        loading.setVisibility(View.GONE);
                        ArtCircleApp.showToast("连接超时，请稍后再试");
                    }
                });
            }
        }
    }

    /**
     * Sends one mention notification from myid to one user, adding the artist id when the account
     * is a single user and "0" otherwise.
     */
    private void pushNotificationInBackground(String myid, String fansid) {
        if (ApplicationConfiguration.isSingleUser(this)) {
            PushNotification pushNotification = new PushNotification(myid, "1", fansid, ApplicationConfiguration.getArtistId(this), "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
        } else {
            PushNotification pushNotification = new PushNotification(myid, "1", fansid, "0", "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
        }
    }

    /**
     * 分享到选中的平台
     */
    private void ShareToPlatform(String text, String shareUrl, ArrayList<String> imageUrls) {
        // A null map entry means sharing is off. WeChat Moments shares with no login check, and
        // the others need isValid or a stored token. Only the first image URL is sent, or "" when
        // there are none.
        for (String platformName : sharePlatform.keySet()) {
            Platform platform = sharePlatform.get(platformName);
            if (platform != null && (platform.getName() == WechatMoments.NAME
                    || platform.isValid() || platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getToken()))) {
                String imageUrl = "";
                if (imageUrls != null && imageUrls.size() > 0) {
                    imageUrl = imageUrls.get(0);
                }
                PlatformUtils.share(platform, getString(R.string.default_share_title), text, shareUrl, imageUrl, this);
            }
        }
    }

    /**
     * Uploads the local images to the "upload" endpoint, then calls publish with the returned
     * URLs. It runs the same title, category and size checks as publish first, so nothing uploads
     * for an incomplete form.
     */
    public void uploadImages(final ArrayList<String> paths) {
        final String title = this.edit_title.getText().toString();
        if (title == null || title.trim().length() <= 0) {
            ArtCircleApp.showToast("请输入作品名称");
        } else if (selectZuopinClass == null) {
            ArtCircleApp.showToast("请选择作品分类");
        } else if (zuopinGuige == null) {
            ArtCircleApp.showToast("请输入作品尺寸");
        } else {
            // Precondition: kuan and chang must hold integer text, since parseInt reads them here
            // where publish uses optInt.
            int width = Integer.parseInt(zuopinGuige.optString("kuan"));
            int height = Integer.parseInt(zuopinGuige.optString("chang"));
            if (width <= 0 || height <= 0) {
                ArtCircleApp.showToast("至少输入作品 宽 和 高");
            } else {
                ArrayList<HttpEngine.UploadParam> uploadParams = new ArrayList<HttpEngine.UploadParam>();
                // Paths whose file no longer exists are dropped from the upload, and from the
                // count checked on completion.
                for (String path : paths) {
                    File file = new File(path);
                    if (file.exists()) {
                        HttpEngine.UploadParam uploadParam = new HttpEngine.UploadParam(getString(R.string.server_url) + "upload", file.getName(), file, "image/jpeg");
                        uploadParams.add(uploadParam);
                    }
                }
                loading.setVisibility(View.VISIBLE);
                ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(uploadParams, new UploadFilesCallback() {

                    @Override
                    public void progress(int count) {
                    }

                    @Override
                    public void completed(boolean isSuccess, int successCount, ArrayList<String> uploadedUrls) {
                        loading.setVisibility(View.GONE);
                        // Succeeds only when every queued file returned a URL; for example three
                        // queued files and two URLs show the failure toast and post nothing.
                        if (!isSuccess || uploadedUrls.size() != uploadParams.size()) {
                            ArtCircleApp.showToast(R.string.uplaod_images_failed);
                        } else if (isEdit) {
                            // In edit mode, the kept remote URLs come first and the new ones
                            // after, matching the order shown by showImages.
                            ArrayList<String> imgUrlArray = new ArrayList<String>();
                            if (editImageUrls != null && editImageUrls.size() > 0) {
                                for (String url : editImageUrls) {
                                    imgUrlArray.add(url);
                                }
                            }
                            for (String path : uploadedUrls) {
                                imgUrlArray.add(path);
                            }
                            publish(imgUrlArray);
                        } else {
                            publish(uploadedUrls);
                        }
                    }

                }, true);

            }
        }
    }

    /**
     * Builds the add-image dialog: item 0 opens the camera, item 1 opens the multi-image picker,
     * and the dialog closes after either choice.
     */
    private Dialog initPublishDialog() {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
        DialogListAdapter adapter = new DialogListAdapter(this, dataList);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    imageUri = PickPhotoUtils.takePhoto(ReleaseZuoPinActivity.this);
                } else {
                    Intent intent = new Intent(ReleaseZuoPinActivity.this, MultiPickImageActivity.class);
                    // Passes the count of local images already chosen to the picker.
                    intent.putExtra("currentCount", uploadList.size());
                    startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
                }
                chooseImageDialog.dismiss();
            }
        };
        return DialogUtils.createListDialog(this, "", adapter, listener);
    }

    /**
     * Stores the camera Uri so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && imageUri != null) {
            outState.putParcelable("imageUri", imageUri);
        }
    }

    /**
     * In edit mode this just closes. Otherwise it asks what to do with the form: a new form offers
     * save and cancel, and a form from a draft offers delete, save and cancel.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        if (isEdit) {
            this.finish();
        } else {
            ArrayList<DialogListAdapter.ListDialogData> items = new ArrayList<DialogListAdapter.ListDialogData>();
            if (this.draftId != -1) {
                items.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
            }
            items.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
            items.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));

            backDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, items), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions depend on draftId: with no draft, 0 saves and 1 cancels; with a
                    // draft, 0 deletes, 1 updates and 2 cancels.
                    if (draftId == -1) {
                        switch (position) {
                            case 0:
                                //draft
                                JSONObject zuopinInfoObject = new JSONObject();
                                try {
                                    // The draft JSON uses the keys onCreate reads from the
                                    // "message" extra. Only uploadList is saved with it, not
                                    // editImageUrls.
                                    zuopinInfoObject.put("type", 1);
                                    zuopinInfoObject.put("title", edit_title.getText().toString());
                                    zuopinInfoObject.put("message", edit_jianjie.getText().toString());
                                    zuopinInfoObject.put("age", zuopin_age);
                                    zuopinInfoObject.put("class", selectZuopinClass);
                                    zuopinInfoObject.put("guige", zuopinGuige);
                                    zuopinInfoObject.put("caizhi", edit_caizhi.getText().toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                DraftDBHelper.getInstance(ReleaseZuoPinActivity.this).add(zuopinInfoObject.toString(), uploadList);

                                backDialog.dismiss();

                                finish();
                                break;
                            case 1:
                                backDialog.dismiss();
                                finish();
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                DraftDBHelper.getInstance(ReleaseZuoPinActivity.this).delete(draftId);
                                backDialog.dismiss();
                                finish();
                                break;
                            case 1:
                                //update draft
                                JSONObject zuopinInfoObject = new JSONObject();
                                try {
                                    zuopinInfoObject.put("type", 1);
                                    zuopinInfoObject.put("title", edit_title.getText().toString());
                                    zuopinInfoObject.put("message", edit_jianjie.getText().toString());
                                    zuopinInfoObject.put("age", zuopin_age);
                                    zuopinInfoObject.put("class", selectZuopinClass);
                                    zuopinInfoObject.put("guige", zuopinGuige);
                                    zuopinInfoObject.put("caizhi", edit_caizhi.getText().toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Overwrites the existing draft with the current fields and local
                                // image list.
                                DraftDBHelper.getInstance(ReleaseZuoPinActivity.this).update(draftId, zuopinInfoObject.toString(), uploadList);

                                backDialog.dismiss();

                                finish();
                                break;
                            case 2:
                                backDialog.dismiss();
                                finish();
                                break;
                        }
                    }
                }
            });
            backDialog.show();
        }
    }

    /**
     * After authorization, Tencent Weibo is bound as "QQ" and Sina as "SINA" with the user id,
     * token and expiry. The platform is then switched on in the map.
     */
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        if (action == Platform.ACTION_AUTHORIZING) {
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "QQ", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "SINA", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            }
            sharePlatform.put(platform.getName(), platform);
            // The icon refresh is posted with runOnUiThread, since view changes must run on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkButtonHighlight();
                }
            });
        } else if (action == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After a share, a completion toast shows for every platform other than the
                    // two WeChat ones.
                    if (!WechatMoments.NAME.equals(platform.getName()) && !Wechat.NAME.equals(platform.getName())) {
                        ArtCircleApp.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    /**
     * Failed or cancelled logins leave the map entry null, so the icon stays disabled.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Runs after a successful publish. It sends one mention notification per fan and friend id;
     * with no ids at all, it sends a single notification of type "6" to "0" instead.
     */
    class pushNotificationAt extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String myid = ApplicationConfiguration.getUid(ReleaseZuoPinActivity.this);
            if (artCircleFansAtIds != null && artCircleFansAtIds.size() > 0) {
                for (String id : artCircleFansAtIds) {
                    pushNotificationInBackground(myid, id);
                }
            }
            if (artCircleFriendsAtIds != null && artCircleFriendsAtIds.size() > 0) {
                for (String id : artCircleFriendsAtIds) {
                    pushNotificationInBackground(myid, id);
                }
            }
            // The fallback runs only when both id lists are null or empty.
            if ((artCircleFansAtIds == null || artCircleFansAtIds.size() <= 0) && (artCircleFriendsAtIds == null || artCircleFriendsAtIds.size() <= 0)) {
                if (ApplicationConfiguration.isSingleUser(ReleaseZuoPinActivity.this)) {
                    PushNotification pushNotification = new PushNotification(myid, "6", "0", ApplicationConfiguration.getArtistId(ReleaseZuoPinActivity.this), "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                } else {
                    PushNotification pushNotification = new PushNotification(myid, "6", "0", "0", "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                }
            }

            return null;
        }
    }
}
