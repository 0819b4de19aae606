/*
 * Composes and publishes a photo post. The user collects images from the camera, a multi-image
 * picker or the launch intent, picks a category, writes a message, optionally mentions users, and
 * chooses which platforms to share to. Local files in uploadList are uploaded through HttpEngine
 * first, and the returned URLs are then posted with the message and category to "postrecent", or
 * to "editrecent" when editing. After a successful post, mentioned users are notified, the
 * selected platforms receive the share, and the screen closes. Two pieces of shared state drive
 * the screen: the image lists feed showImages and publishing, and the sharePlatform map feeds the
 * share icons and ShareToPlatform. Leaving a new or draft post offers to save it through
 * DraftDBHelper.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * Serves as the click handler for its own buttons and as the ShareSDK listener, so an
 * authorization started from a share icon reports back to onComplete here.
 */
public class ReleasePhotosActivity extends BaseActionBarActivity implements
        View.OnClickListener, PlatformActionListener {

    /**
     * Built once in onCreate and reused on every add-image tap. Its two rows start the camera or
     * the multi-image picker.
     */
    private Dialog chooseImageDialog;
    /**
     * Rebuilt on each back press outside edit mode. Each row handler dismisses it before
     * finishing.
     */
    private Dialog backDialog;
    /**
     * Target file of a camera capture. It is kept in the saved state so onActivityResult can still
     * read the photo if the activity was recreated while the camera was open.
     */
    private Uri imageUri;
    /**
     * Request code for MultiPickImageActivity, whose result adds a whole list of paths at once.
     */
    private static final int CHOOSE_IMAGES_REQUEST = 98;
    /**
     * Request code for ChooseAtActivity. Its result fills the four mention strings and the two id
     * lists below.
     */
    private static final int CHOOSE_AT_REQUEST = 99;
    /**
     * Thumbnail rows filled by showImages. The first row is used only when there are more than
     * four images.
     */
    private LinearLayout imageGroupLine0;
    private LinearLayout imageGroupLine1;
    /**
     * Local file paths waiting to be uploaded. uploadImages turns them into server URLs before
     * publish runs, and this same list is what a draft stores.
     */
    private ArrayList<String> uploadList = new ArrayList<String>();
    // 编辑时用于保留原有的图片url
    private ArrayList<String> editImageUrls = new ArrayList<String>();
    // 分类选择，作品格式选择
    private ListView contentListView;
    /**
     * Backs the single category row that sits between the list header and footer.
     */
    private ListViewAdapter adapter;

    // 结果标识
    private static final int RESULT_CODE_CLASS = 6661; // 作品分类
    /**
     * These codes are compared with the resultCode, not the request code, when
     * ZuopinInfoSelectActivity answers REQUEST_CODE. They tell which kind of choice came back.
     */
    private static final int RESULT_CODE_AGE = 6662; // 年代
    private static final int RESULT_CODE_GUIGE = 6663; // 规格
    /**
     * Set by an age result and written into the JSON of a new draft.
     */
    private String zuopin_age;
    /**
     * The chosen category as JSON. publish and uploadImages both stop while it is null. Its "id"
     * and "name" become the albumid and arttype sent to the server.
     */
    private JSONObject selectZuopinClass;
    /**
     * Spec JSON with "chang", "kuan" and an optional "gao". It is formatted for its row and saved
     * with drafts.
     */
    private JSONObject zuopinGuige;

    /**
     * Made visible while an upload or post is in flight, and hidden again by their callbacks.
     */
    private ProgressBar loading;

    /**
     * 标识当前发布作品的id，编辑时使用
     */
    private int zuopinid;
    /**
     * True when opened to edit an existing post. Incoming paths then go to editImageUrls, publish
     * posts to editrecent with zuopinid, and back leaves without the draft dialog.
     */
    private boolean isEdit;
    // 分类选择的请求码
    private final int REQUEST_CODE = 666;
    /**
     * Copied from the launch intent only on a fresh start. It decides whether the camera or the
     * gallery opens at once; it is separate from the parameter of the same name in
     * onActivityResult.
     */
    private int requestCode;
    private int draftId = -1;// 从草稿箱列表跳转的时候用，没有时为-1

    /**
     * A key mapped to null means that platform is off, and a non-null Platform means it is
     * selected for sharing after a successful post. The share icons and ShareToPlatform read only
     * this map.
     */
    private HashMap<String, Platform> sharePlatform = new HashMap<String, Platform>();

    /**
     * Inflated in onCreate and attached as the list header (thumbnails and add button) and footer
     * (message field, mention button and share icons).
     */
    private LinearLayout listTopView, listBottomView;

    private EditText edit_jianjie;

    private ImageView sinaWeiboImage;
    private ImageView wechatImage;
    private ImageView qqImage;
    private ImageView qqZoneImage;

    /**
     * Mention text returned by ChooseAtActivity, or an empty string when there is none. The two
     * platform strings only cause their platform to be selected, while the two circle strings are
     * appended to the message.
     */
    private String platformSinaAtString = "";
    private String platformTencentAtString = "";
    private String artCircleFansAtString = "";
    private String artCircleFriendsAtString = "";

    /**
     * Ids of mentioned users; each one is notified after a successful post. They stay null until a
     * mention result arrives.
     */
    private ArrayList<String> artCircleFansAtIds;
    private ArrayList<String> artCircleFriendsAtIds;

    /**
     * Builds the list, reads the launch intent, may open the camera or gallery at once, sets the
     * initial share selection, and loads any draft or edit content passed in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the Umeng push agent record the start of this screen.
        PushAgent.getInstance(this).onAppStart();
        // Restores the camera target saved by onSaveInstanceState, so a photo taken before
        // recreation is still found.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("imageUri")) {
                imageUri = savedInstanceState.getParcelable("imageUri");
            }
        }
        setContentView(R.layout.activity_release_photo);
        contentListView = (ListView) findViewById(R.id.contentListView);
        listTopView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.release_photo_topview, null);
        listBottomView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.release_photo_bottomview, null);
        // Header and footer are added before setAdapter. With one header, list position 1 is the
        // first adapter row, which is why the click handler below tests position == 1.
        contentListView.addHeaderView(listTopView);
        contentListView.addFooterView(listBottomView);
        adapter = new ListViewAdapter();
        // One named row. Its value starts as null and is filled later by setValueData.
        adapter.setNameData(new String[]{"分类"});
        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header. The position travels as selectType and comes back in
                // the result, where index - 1 turns it into adapter row 0.
                if (position == 1) {
                    // 作品类别
                    Intent intent = new Intent(ReleasePhotosActivity.this, ZuopinInfoSelectActivity.class);
                    intent.putExtra("selectType", position);
                    String title = "选择分类";
                    intent.putExtra("title", title);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        Intent intent = getIntent();
        if (savedInstanceState == null && intent.hasExtra("requestCode")) {
            requestCode = intent.getIntExtra("requestCode", 0);
        }
        isEdit = intent.getBooleanExtra("isEdit", false);
        // Id of the post being edited, sent as "id" to editrecent.
        zuopinid = intent.getIntExtra("recentID", 0);

        // The launching screen can ask for the camera (1000) or the gallery (1001) at once; a
        // recreated screen does not ask again, as the first request still answers.
        // onActivityResult handles the same two codes to collect the resulting path.
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            imageUri = PickPhotoUtils.takePhoto(this);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE) {
            PickPhotoUtils.pickImage(this, getString(R.string.pick_image_title));
        }

        // Built now so the add-image button only has to show it.
        chooseImageDialog = initPublishDialog();

        getSupportActionBar().hide();
        // init navigation view
        initNavigationBar(intent.getStringExtra("pageTitle"));
        // init platform

        Platform platform = ShareSDK.getPlatform(ReleasePhotosActivity.this,
                SinaWeibo.NAME);
        // Sina starts selected only if it is already authorized, meaning it is valid or has a
        // stored token. Otherwise its key maps to null and its icon shows as disabled.
        if (platform != null) {
            sharePlatform.put(
                    SinaWeibo.NAME,
                    platform.isValid()
                            || !TextUtils
                            .isEmpty(platform.getDb()
                                    .getToken()) ? platform
                            : null);
        }

        platform = ShareSDK.getPlatform(ReleasePhotosActivity.this,
                WechatMoments.NAME);
        // WeChat Moments is not checked for authorization, so it starts selected whenever ShareSDK
        // returns the platform.
        if (platform != null) {
            sharePlatform.put(WechatMoments.NAME, platform);
        }

        platform = ShareSDK.getPlatform(ReleasePhotosActivity.this,
                TencentWeibo.NAME);
        if (platform != null) {
            // Tencent Weibo uses the same valid-or-token rule as Sina.
            sharePlatform.put(
                    TencentWeibo.NAME,
                    platform.isValid()
                            || !TextUtils
                            .isEmpty(platform.getDb()
                                    .getToken()) ? platform
                            : null);
        }
        // QQ空间
        platform = ShareSDK.getPlatform(ReleasePhotosActivity.this,
                QZone.NAME);
        // QZone follows the same rule as Sina and Tencent Weibo.
        if (platform != null) {
            sharePlatform.put(
                    QZone.NAME,
                    platform.isValid()
                            || !TextUtils
                            .isEmpty(platform.getDb()
                                    .getToken()) ? platform
                            : null);
        }

        loading = (ProgressBar) findViewById(R.id.loading);

        edit_jianjie = (EditText) listBottomView.findViewById(R.id.edit_jianjie);
        // The message extra is a JSON object with the same "message" and "class" keys that the
        // back dialog writes into a draft, so a reopened draft shows its text and category. A
        // malformed string leaves both empty, because the exception is only printed.
        if (intent.hasExtra("message")) {
            try {
                JSONObject zuopinInfoObject = new JSONObject(intent.getStringExtra("message"));
                edit_jianjie.setText(zuopinInfoObject.optString("message"));

                selectZuopinClass = zuopinInfoObject.optJSONObject("class");
                // Row 0 shows the category name.
                if (selectZuopinClass != null)
                    adapter.setValueData(selectZuopinClass.optString("name"), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 表明为从草稿箱界面进入的
        if (intent.hasExtra("draftId")) {
            // Only a value other than -1 adds the delete-draft row and makes saving update this
            // draft instead of adding a new one.
            draftId = intent.getIntExtra("draftId", -1);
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

        // Sets the icons from the initial sharePlatform map before any click happens.
        checkButtonHighlight();
        if (intent.hasExtra("paths")) {
            (isEdit ? editImageUrls : uploadList).addAll((ArrayList<String>) intent.getSerializableExtra("paths"));
            showImages();
        }
    }

    /**
     * Rebuilds both thumbnail rows from editImageUrls followed by uploadList, so it must run after
     * any change to either list.
     */
    private void showImages() {
        // Clearing first stops repeated calls from stacking duplicate thumbnails.
        imageGroupLine0.removeAllViews();
        imageGroupLine1.removeAllViews();

        int paddingWidth = DensityUtils.dp2px(this, 4.0F);
        int screenWith = DensityUtils.getScreenWidth(this) - paddingWidth * 2;
        // Five squares fit across the screen. With 4 dp equal to 12 px on a 1080 px screen, the
        // usable width is 1080 - 24 = 1056; a fifth of that is 211, and taking away 24 for padding
        // gives 187 px squares.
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
            // The tag carries the path, so the shared click handler knows which entry to remove.
            imageView.setTag(imgPathArray.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);

            imageView.setLayoutParams(params);
            imageView.setPadding(paddingWidth, paddingWidth, paddingWidth,
                    paddingWidth);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            String imgPath = imgPathArray.get(i);
            // An http prefix marks a server URL, which ImageLoader loads. Any other string is
            // treated as a local file and decoded directly.
            if (imgPath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgPath, imageView);
            } else {
                Bitmap bm = Utils
                        .decodeFile((new File(imgPath)));
                imageView.setImageBitmap(bm);

            }

            // 点击图片即将其移除
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) v.getTag();
                    // The same prefix decides which list holds the entry. Only the first equal
                    // entry is removed, so a path listed twice needs one click per copy.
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
                    // Redraws so the removed thumbnail disappears and the add button's visibility
                    // is rechecked.
                    showImages();
                }
            });

            // With five or more images, indexes 0 to 4 fill the first row and the rest go to the
            // second; with four or fewer, all go to the second row. For seven images, indexes 0 to
            // 4 go to row 0 and indexes 5 and 6 go to row 1.
            if (imgPathArray.size() > 4 && i < 5) {
                imageGroupLine0.addView(imageView);
            } else if (imgPathArray.size() > 4 && i > 4) {
                imageGroupLine1.addView(imageView);
            } else {
                imageGroupLine1.addView(imageView);
            }

        }

        // Counts only uploadList, so the button hides once nine local files are queued.
        listTopView.findViewById(R.id.add_image).setVisibility((uploadList.size() >= 9) ? View.GONE : View.VISIBLE);
    }

    /**
     * The left text acts as back and the right text as publish; both are handled in onClick.
     */
    private void initNavigationBar(String title) {
        ((TextView) findViewById(R.id.navTitle)).setText(title);
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(R.string.publish);
        rightText.setOnClickListener(this);
    }

    /**
     * Each branch changes at most one piece of state. The icon refresh at the end makes a share
     * toggle visible right away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
                chooseImageDialog.show();
                break;
            case R.id.choose_at:
                startActivityForResult(new Intent(this, ChooseAtActivity.class),
                        CHOOSE_AT_REQUEST);
                break;
            // Toggle: a selected platform is cleared to null, and an unselected one is set without
            // any authorization check.
            case R.id.wechat: {
                if (sharePlatform.get(WechatMoments.NAME) != null) {
                    sharePlatform.put(WechatMoments.NAME, null);
                } else {
                    Platform platform = ShareSDK.getPlatform(
                            ReleasePhotosActivity.this, WechatMoments.NAME);
                    sharePlatform.put(WechatMoments.NAME, platform);
                }

            }
            break;
            // Sina is selected directly when it is authorized. Otherwise authorization starts, and
            // onComplete selects it once authorization succeeds, so the icon stays off until then.
            case R.id.sina_weibo: {

                if (sharePlatform.get(SinaWeibo.NAME) != null) {
                    sharePlatform.put(SinaWeibo.NAME, null);
                } else {
                    Platform platform = ShareSDK.getPlatform(
                            ReleasePhotosActivity.this, SinaWeibo.NAME);
                    // This is the same valid-or-token test used in onCreate and when mentions
                    // arrive.
                    if (platform.isValid()
                            || !TextUtils.isEmpty(platform.getDb().getToken())) {
                        sharePlatform.put(SinaWeibo.NAME, platform);
                    } else {
                        platform.SSOSetting(true);
                        platform.setPlatformActionListener(this);
                        platform.authorize();
                    }

                }
            }
            break;
            // Same flow as Sina, but without the SSO setting.
            case R.id.tencent_weibo: {
                if (sharePlatform.get(TencentWeibo.NAME) != null) {
                    sharePlatform.put(TencentWeibo.NAME, null);
                } else {
                    Platform platform = ShareSDK.getPlatform(
                            ReleasePhotosActivity.this, TencentWeibo.NAME);
                    if (platform.isValid()
                            || !TextUtils.isEmpty(platform.getDb().getToken())) {
                        sharePlatform.put(TencentWeibo.NAME, platform);
                    } else {
                        platform.setPlatformActionListener(this);
                        platform.authorize();
                    }

                }
            }
            break;
            // Same flow as Tencent Weibo.
            case R.id.qq_zone: {
                if (sharePlatform.get(QZone.NAME) != null) {
                    sharePlatform.put(QZone.NAME, null);
                } else {
                    Platform platform = ShareSDK.getPlatform(
                            ReleasePhotosActivity.this, QZone.NAME);
                    if (platform.isValid()
                            || !TextUtils.isEmpty(platform.getDb().getToken())) {
                        sharePlatform.put(QZone.NAME, platform);
                    } else {

                        platform.setPlatformActionListener(this);
                        platform.authorize();
                    }
                }
            }
            break;
            case R.id.leftText:
                onBackPressed();
                break;
            // Local files must be uploaded first; uploadImages then calls publish with the
            // resulting URLs. With nothing to upload, edit mode posts the kept URLs again, and a
            // new post publishes the empty list, which gives an empty photo field.
            case R.id.rightText:
                if (uploadList.size() > 0) {
                    uploadImages(uploadList);
                } else {
                    if (isEdit) {
                        publish(editImageUrls);
                    } else {

                        publish(uploadList);
                    }

                }
                break;
            default:
                break;
        }

        checkButtonHighlight();

    }

    /**
     * Each share icon shows whether its platform is selected.
     */
    private void checkButtonHighlight() {
        qqImage.setImageResource((sharePlatform.get(TencentWeibo.NAME) != null) ? R.drawable.ic_qq_blue
                : R.drawable.ic_tencent_weibo_disable);
        sinaWeiboImage
                .setImageResource((sharePlatform.get(SinaWeibo.NAME) != null) ? R.drawable.ic_invite_1
                        : R.drawable.ic_sina_weibo_disable);
        wechatImage
                .setImageResource((sharePlatform.get(WechatMoments.NAME) != null) ? R.drawable.ic_invite_5
                        : R.drawable.ic_wechat_disable);
        qqZoneImage
                .setImageResource((sharePlatform.get(QZone.NAME) != null) ? R.drawable.ic_invite_6
                        : R.drawable.ic_qq_disable);
    }

    /**
     * Handles results from the camera, the single gallery pick, the multi-picker, the mention
     * chooser and the selection screen, choosing the branch by request code. A camera or gallery
     * result is gathered into path and added at the end, so one showImages call covers both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = "";
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // A mention result replaces all four strings and both id lists. The circle strings are
        // appended to whatever the message already holds.
        if (requestCode == CHOOSE_AT_REQUEST) {
            if (data == null) {
                return;
            }
            platformSinaAtString = TextUtils.isEmpty(data
                    .getStringExtra("platformSinaAtString")) ? ""
                    : data.getStringExtra("platformSinaAtString");
            platformTencentAtString = TextUtils.isEmpty(data
                    .getStringExtra("platformTencentAtString")) ? ""
                    : data.getStringExtra("platformTencentAtString");
            artCircleFansAtString = TextUtils
                    .isEmpty(data.getStringExtra("artCircleFansAtString")) ? ""
                    : data.getStringExtra("artCircleFansAtString");
            artCircleFriendsAtString = TextUtils
                    .isEmpty(data.getStringExtra("artCircleFriendsAtString")) ? ""
                    : data.getStringExtra("artCircleFriendsAtString");

            artCircleFansAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFansAtIdList");
            artCircleFriendsAtIds = (ArrayList<String>) data.getSerializableExtra("artCircleFriendsAtIdList");

            // Joins the parts with single spaces. For a message "hi", fans "@a" and empty friends,
            // the text becomes "hi @a ".
            edit_jianjie.setText(edit_jianjie.getText().toString() + " "
                    + artCircleFansAtString + " " + artCircleFriendsAtString);

            // A non-empty platform mention turns that platform on, but only if it is already
            // authorized; no authorization is started here.
            if (!TextUtils.isEmpty(platformSinaAtString)) {
                Platform platform = ShareSDK.getPlatform(
                        ReleasePhotosActivity.this, SinaWeibo.NAME);
                if (platform.isValid()
                        || !TextUtils.isEmpty(platform.getDb().getToken())) {
                    sharePlatform.put(SinaWeibo.NAME, platform);
                }
            }
            if (!TextUtils.isEmpty(platformTencentAtString)) {
                Platform platform = ShareSDK.getPlatform(
                        ReleasePhotosActivity.this, TencentWeibo.NAME);
                if (platform.isValid()
                        || !TextUtils.isEmpty(platform.getDb().getToken())) {
                    sharePlatform.put(TencentWeibo.NAME, platform);
                }
            }
        }
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            /**
             * 拍照方式
             */
            path = PickPhotoUtils.onPhotoTaken(this, imageUri);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE && data != null) {
            /**
             * 相册方式
             */
            path = PickPhotoUtils.onImagePicked(data, this);
        } else if (requestCode == CHOOSE_IMAGES_REQUEST) {
            /**
             * 多图选取方式
             */
            if (data != null && data.getSerializableExtra("paths") != null) {
                // The multi-picker returns paths directly, and they are appended in the order it
                // gives them.
                uploadList.addAll((ArrayList<String>) data
                        .getSerializableExtra("paths"));
            }
            // Redraws even when the picker returned nothing.
            showImages();
        }
        ToolUtils.log_e("debug", "select value ...");
        // Selection results arrive with one of the custom result codes rather than RESULT_OK.
        // selectType minus one gives the row: the category row sends 1, so its name goes to row 0.
        if (requestCode == REQUEST_CODE && data != null) {
            int index = data.getIntExtra("selectType", 0);
            if (resultCode == RESULT_CODE_AGE) {
                // 年代
                zuopin_age = data.getStringExtra("value");
                adapter.setValueData(zuopin_age, index - 1);
            } else if (resultCode == RESULT_CODE_CLASS) {
                // 分类
                String value = data.getStringExtra("value");
                try {
                    selectZuopinClass = new JSONObject(value);
                    adapter.setValueData(selectZuopinClass.optString("name"), index - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CODE_GUIGE) {
                try {
                    zuopinGuige = new JSONObject(data.getStringExtra("value"));
                    // Example: chang 60 and kuan 40 give "60 x 40 cm"; adding gao 5 gives "60 x 40
                    // x 5 cm". A gao made only of spaces keeps the two-part form.
                    String value = zuopinGuige.optString("chang") + " x "
                            + zuopinGuige.optString("kuan") + " cm";
                    if (zuopinGuige.has("gao")
                            && zuopinGuige.optString("gao").trim().length() > 0) {
                        value = zuopinGuige.optString("chang") + " x "
                                + zuopinGuige.optString("kuan") + " x "
                                + zuopinGuige.optString("gao") + " cm";
                    }
                    adapter.setValueData(value, index - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty path means no single image arrived. A non-empty path is queued for upload and
        // shown.
        if (!TextUtils.isEmpty(path)) {
            uploadList.add(path);
            showImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the message with the given image URLs. It needs a category: without one it hides the
     * spinner and stops. On success it notifies mentioned users, shares the post, sets the refresh
     * flags and closes the screen.
     */
    private void publish(final ArrayList<String> uploadCompletedList) {
        if (selectZuopinClass == null) {
            ArtCircleApp.showToast("请选择相片分类");
            loading.setVisibility(View.INVISIBLE);
            return;
        }
        String jianjie = edit_jianjie.getText().toString();
        // The category's "id" and "name" become albumid and arttype; a missing id gives 0.
        int albumid = selectZuopinClass.optInt("id");
        final String artType = selectZuopinClass.optString("name");
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("uid", ApplicationConfiguration.getUid(this));
        // Send time in milliseconds.
        params.put("dateline", String.valueOf(System.currentTimeMillis()));
        params.put("message", jianjie);
        StringBuilder sb = new StringBuilder();
        // Joined with commas: ["a","b"] becomes "a,b," and the last comma is then removed, giving
        // "a,b". An empty list gives an empty string.
        for (String id : uploadCompletedList) {
            sb.append(id);
            sb.append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        params.put("photo", sb.toString());
        params.put("arttype", artType);
        params.put("albumid", String.valueOf(albumid));

        loading.setVisibility(View.VISIBLE);
        String url = getString(R.string.server_url) + "postrecent";
        // Editing adds the post id and switches the endpoint; every other parameter stays the
        // same.
        if (isEdit) {
            params.put("id", String.valueOf(zuopinid));
            url = getString(R.string.server_url) + "editrecent";
        }
        HttpRequest.post(url, params, ReleasePhotosActivity.this,
                new BaseHttpHandler() {
                    @Override
                    public void Onsuccess(Object data) {
                        loading.setVisibility(View.GONE);
                        ToolUtils.log_e("debug",
                                "success zuopin resonse text = "
                                        + data.toString());
                        // The handler receives a JSONObject, and its "url" field is the link
                        // passed to the share targets.
                        JSONObject responseJson = (JSONObject) data;
                        if (isEdit) {
                            ArtCircleApp.showToast("编辑相片成功");
                        } else {
                            ArtCircleApp
                                    .showToast("发布相片成功");
                        }
                        // Mention notifications run in an AsyncTask, off the main thread.
                        new pushNotificationAt().execute();
                        String url = responseJson.optString("url");
                        ShareToPlatform(artType, url, uploadCompletedList);
                        // Both refresh markers are set before finish, so the screens shown next
                        // know to reload.
                        ArtCircleApp.needRefreshMainFragment = true;
                        ApplicationConfiguration.setRefreshSign(
                                ReleasePhotosActivity.this, "xiangce");
                        finish();
                    }

                    // On timeout the screen stays open with the same state, so publish can be
                    // tapped again.
                    @Override
                    public void OnTimeout() {
                        loading.setVisibility(View.GONE);
                        ArtCircleApp.showToast("连接超时，请稍后再试");

                    }
                });
    }

    /**
     * 异步方式通知@的人
     */
    class pushNotificationAt extends AsyncTask<Void, Void, Void> {

        /**
         * Sends one notification per mentioned fan and per mentioned friend. When nobody was
         * mentioned, it sends a single notification of kind "6" instead. In single-user mode the
         * artist id fills the fourth argument; otherwise it is "0".
         */
        @Override
        protected Void doInBackground(Void... params) {
            String myId = ApplicationConfiguration
                    .getUid(ReleasePhotosActivity.this);
            if (artCircleFansAtIds != null && artCircleFansAtIds.size() > 0) {
                for (String id : artCircleFansAtIds) {
                    pushNotificationInBackground(myId, id);
                }
            }

            if (artCircleFriendsAtIds != null && artCircleFriendsAtIds.size() > 0) {
                for (String id : artCircleFriendsAtIds) {
                    pushNotificationInBackground(myId, id);
                }
            }

            // The empty branch means the general notification goes out only when both id lists are
            // null or empty.
            if ((artCircleFansAtIds != null && artCircleFansAtIds.size() > 0)
                    || (artCircleFriendsAtIds != null && artCircleFriendsAtIds
                    .size() > 0)) {

            } else {
                if (ApplicationConfiguration
                        .isSingleUser(ReleasePhotosActivity.this)) {
                    PushNotification pushNotification = new PushNotification(
                            myId,
                            "6",
                            "0", ApplicationConfiguration
                            .getArtistId(ReleasePhotosActivity.this),
                            "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                            pushNotification, null);
                } else {
                    PushNotification pushNotification = new PushNotification(
                            myId,
                            "6",
                            "0", "0", "1", "0", 0);
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                            pushNotification, null);
                }
            }
            return null;

        }
    }

    /**
     * Builds a kind "1" notification from myId to the mentioned id and hands it to the shared
     * HttpEngine. Single-user mode adds the artist id in place of "0".
     */
    private void pushNotificationInBackground(String myId, String id) {

        if (ApplicationConfiguration.isSingleUser(ReleasePhotosActivity.this)) {
            PushNotification pushNotification = new PushNotification(
                    myId,
                    "1",
                    id, ApplicationConfiguration
                    .getArtistId(ReleasePhotosActivity.this),
                    "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                    pushNotification, null);

        } else {
            PushNotification pushNotification = new PushNotification(
                    myId, "1",
                    id, "0", "1", "0", 0);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                    pushNotification, null);
        }
    }

    /**
     * Shares to each selected platform. WeChat Moments is tried whenever it is selected; the
     * others only when they are valid or have a stored token. Only the first image is passed, and
     * with no images the path is an empty string.
     */
    private void ShareToPlatform(String text, String url,
                                 ArrayList<String> image) {

        for (String key : sharePlatform.keySet()) {
            Platform platform = sharePlatform.get(key);
            if (platform != null
                    && (platform.getName() == WechatMoments.NAME
                    || platform.isValid() || (platform.getDb() != null && !TextUtils
                    .isEmpty(platform.getDb().getToken())))) {

                String pathString = "";
                if (image != null && image.size() > 0) {
                    pathString = image.get(0);
                }
                PlatformUtils.share(platform,
                        getString(R.string.default_share_title), text, url,
                        pathString, this);
            }
        }
    }

    /**
     * Uploads the local files and then publishes. The category is checked first, so nothing is
     * uploaded for a post that publish would reject. Paths whose file no longer exists are left
     * out of the upload.
     */
    public void uploadImages(final ArrayList<String> paths) {
        if (selectZuopinClass == null) {
            ArtCircleApp.showToast("请选择相片分类");
            return;
        }
        ArrayList<HttpEngine.UploadParam> uploadParams = new ArrayList<HttpEngine.UploadParam>();
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                // Each file goes to the upload endpoint under its own name as image/jpeg.
                HttpEngine.UploadParam uploadParam = new HttpEngine.UploadParam(
                        getString(R.string.server_url) + "upload", file.getName(), file,
                        "image/jpeg");
                uploadParams.add(uploadParam);
            }
        }
        loading.setVisibility(View.VISIBLE);
        ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(uploadParams,
                new UploadFilesCallback() {
                    @Override
                    public void progress(int progress) {
                    }

                    @Override
                    public void completed(boolean isOk, int successCount,
                                          final ArrayList<String> uploadedUrls) {
                        loading.setVisibility(View.GONE);
                        // Success needs both the flag and one URL per queued file. Example: three
                        // paths with one file missing queue two uploads, so two URLs are needed.
                        if (!isOk || uploadedUrls.size() != uploadParams.size()) {
                            ArtCircleApp.showToast(R.string.uplaod_images_failed);
                        } else if (isEdit) {
                            // 进行的是编辑
                            ArrayList<String> imgUrlArray = new ArrayList<String>();
                            // Editing puts the existing URLs first and the new ones after them, so
                            // earlier images keep their order.
                            if (editImageUrls != null
                                    && editImageUrls.size() > 0) {
                                for (String url : editImageUrls) {
                                    imgUrlArray.add(url);
                                }
                            }
                            for (String path : uploadedUrls) {
                                imgUrlArray.add(path);
                            }
                            publish(imgUrlArray);
                        } else {
                            // A new post publishes only the freshly uploaded URLs.
                            publish(uploadedUrls);
                        }

                    }
                }, true);
    }

    /**
     * 弹出选择图片或者拍照来获取图片的dialog
     */
    private Dialog initPublishDialog() {
        // Row 0 opens the camera and row 1 the multi-image picker; this order must match the
        // position test below.
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
        DialogListAdapter adapter = new DialogListAdapter(this, dataList);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                if (position == 0) {
                    /**
                     * 拍照
                     */
                    imageUri = PickPhotoUtils.takePhoto(ReleasePhotosActivity.this);
                } else {
                    /**
                     * 从相册获取
                     */
                    Intent intent = new Intent(ReleasePhotosActivity.this,
                            MultiPickImageActivity.class);
                    // Tells the picker how many local images are already queued.
                    intent.putExtra("currentCount", uploadList.size());
                    startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
                }

                // Dismissed after either choice; the result arrives later in onActivityResult.
                chooseImageDialog.dismiss();
            }
        };
        return DialogUtils.createListDialog(this, "", adapter, listener);
    }

    /**
     * Adds only imageUri to what the base class saves.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (imageUri != null) {
                outState.putParcelable("imageUri", imageUri);
            }
        }
    }

    /**
     * Edit mode leaves directly. Otherwise a dialog offers delete (only for a draft), save and
     * cancel, so the row positions shift by one when a draft is open.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            finish();
        } else {
            ArrayList<DialogListAdapter.ListDialogData> items = new ArrayList<DialogListAdapter.ListDialogData>();
            if (draftId != -1) {
                items.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
            }
            items.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
            items.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
            DialogListAdapter adapter = new DialogListAdapter(this, items);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // For a new post, row 0 saves a new draft and row 1 leaves without saving.
                    if (draftId == -1) {
                        // 保存为新草稿
                        switch (position) {
                            case 0:
                                JSONObject zuopinInfoObject = new JSONObject();
                                try {
                                    zuopinInfoObject.put("type", 2);

                                    zuopinInfoObject.put("message", edit_jianjie.getText().toString());
                                    zuopinInfoObject.put("age", zuopin_age);
                                    zuopinInfoObject.put("class", selectZuopinClass);
                                    zuopinInfoObject.put("guige", zuopinGuige);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The draft stores the JSON text together with the local paths in
                                // uploadList.
                                DraftDBHelper.getInstance(ReleasePhotosActivity.this).add(zuopinInfoObject.toString(), uploadList);
                                backDialog.dismiss();
                                finish();
                                break;
                            case 1:
                                backDialog.dismiss();
                                finish();
                                break;
                        }
                    } else {
                        // 草稿箱更新
                        switch (position) {
                            // For an existing draft, row 0 deletes it, row 1 overwrites it with
                            // the current text, category, spec and paths, and row 2 leaves it
                            // unchanged.
                            case 0:
                                DraftDBHelper.getInstance(ReleasePhotosActivity.this).delete(draftId);
                                backDialog.dismiss();
                                finish();
                                break;
                            case 1:
                                JSONObject zuopinInfoObject = new JSONObject();
                                try {
                                    zuopinInfoObject.put("type", 2);
                                    zuopinInfoObject.put("message", edit_jianjie.getText().toString());
                                    zuopinInfoObject.put("class", selectZuopinClass);
                                    zuopinInfoObject.put("guige", zuopinGuige);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DraftDBHelper.getInstance(ReleasePhotosActivity.this).update(draftId, zuopinInfoObject.toString(), uploadList);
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
            };
            backDialog = DialogUtils.createListDialog(this, "", adapter, listener);
            backDialog.show();
        }
    }

    /**
     * ShareSDK calls this for authorizations started from the share icons and for shares. After
     * authorizing, the Tencent Weibo or Sina account is posted to the server as "QQ" or "SINA"
     * with its user id, token, secret and expiry, and the platform is selected. UI work goes
     * through runOnUiThread, so the callback thread does not matter.
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_AUTHORIZING) {
            // 绑定数据
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(
                        ApplicationConfiguration
                                .getUid(ReleasePhotosActivity.this),
                        "QQ", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb()
                                .getTokenSecret(), String.valueOf(platform.getDb()
                                .getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(
                        ApplicationConfiguration
                                .getUid(ReleasePhotosActivity.this),
                        "SINA", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb()
                                .getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            }

            // Selecting the platform here is what turns its icon on after a first authorization.
            sharePlatform.put(platform.getName(), platform);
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
                    // WeChat and WeChat Moments shares get no completion toast.
                    if (!WechatMoments.NAME.equals(platform.getName())
                            && !Wechat.NAME.equals(platform.getName())) {
                        ArtCircleApp.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    /**
     * A failure leaves the selection unchanged, so an icon whose authorization failed stays off.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    /**
     * A cancel also leaves the selection unchanged.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Holds parallel name and value arrays for the rows between the header and footer.
     */
    private class ListViewAdapter extends BaseAdapter {

        private String[] dataNameStr;
        private String[] dataValueStr;

        /**
         * Must run before the other methods. The value array gets the same length, filled with
         * nulls that show as empty text.
         */
        public void setNameData(String[] data) {
            dataNameStr = data;
            dataValueStr = new String[dataNameStr.length];
        }

        /**
         * indext must be within the name array; callers pass selectType - 1.
         */
        public void setValueData(String data, int indext) {
            dataValueStr[indext] = data;
            this.notifyDataSetChanged();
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
         * Inflates a new row on each call and fills its name and value from the arrays at
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(
                    ReleasePhotosActivity.this).inflate(
                    R.layout.release_zuopin_list_item, null);
            TextView nameText = (TextView) contentView.findViewById(R.id.name);
            nameText.setText(dataNameStr[position]);
            TextView valueText = (TextView) contentView.findViewById(R.id.value);
            valueText.setText(dataValueStr[position]);
            return contentView;
        }

    }
}
