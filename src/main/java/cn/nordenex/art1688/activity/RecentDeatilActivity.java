/*
 * Shows one recent item in full (author, text, photos or article blocks, liker avatars and paged
 * comments) and lets the signed-in user like, comment or reply, share, copy, report, edit or
 * delete it. onCreate wires the header and comment list, then either takes a serialized Recent
 * from the intent or fetches one by id. setDetail then fills the header and, once the item is
 * known, loads comments and likers and enables the action buttons. The recent field is the state
 * the actions read, and replyId carries the comment being answered into sendComment. Server calls
 * go through the app's HttpEngine, with callbacks that toggle the loading view and update the
 * header or list.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.adapter.ImageAdapter;
import cn.nordenex.adapter.RecentDetailListAdapter;
import cn.nordenex.adapter.RecentListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.BlogContent;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.RecentCommentResult;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.recent.CreateRecentComment;
import cn.nordenex.item.recent.DeleteRecent;
import cn.nordenex.item.recent.DenounceRecent;
import cn.nordenex.item.recent.GetRecentDetail;
import cn.nordenex.item.recent.GetRecentLikeUserList;
import cn.nordenex.item.recent.RecentCommentList;
import cn.nordenex.item.recent.RecentGood;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.AvatarUtils;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PlatformUtils;
import cn.nordenex.utils.SwitchActivityUtils;
import cn.nordenex.utils.ToolUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click, list-item and ShareSDK platform listener. One onClick switch
 * handles the buttons registered with this, and the three platform callbacks receive the results
 * of both the authorizations and the shares started in shareRecent.
 */
public class RecentDeatilActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener, View.OnLongClickListener{

    private  ImageButton backImgBtn;
    private TextView title;
    private TextView message;
    private ImageView avatar;
    private TextView name;
    private  TextView typeName;
    private  TextView likeCount;
    private TextView commentCount;
    private View headerView;
    private GridView images;
    private PullToRefreshListView listView;
    private RecentDetailListAdapter adapter;
    private ImageView newsImage;
    private TextView replyInfo;

    private LinearLayout commentInputLayout;
    private EditText editText;
    private Button sendBtn;

    /**
     * Built once in onCreate and reused; its item listener dismisses it after each choice.
     */
    private Dialog shareDialog;
    /**
     * Built in setDetail rather than onCreate because its items depend on whether the current user
     * wrote the recent. It is null until the recent is shown, and moreImgBtn stays disabled until
     * then.
     */
    private Dialog actionMoreDialog;
    private RelativeLayout menuSuperLayout;
    private ImageButton praiseImgBtn;
    private ImageButton shareImgBtn;
    private ImageButton moreImgBtn;
    private ImageButton commentImgBtn;

    /**
     * Comment id of the comment being replied to; null means the next comment is posted with no
     * reply target. onItemClick sets it, and tapping replyInfo or a successful send clears it.
     */
    private String replyId = null;
    /**
     * The recent being shown. It is null from onCreate until getRecentDetail succeeds when the
     * activity is opened by id. moreDialog, the share dialog and the edit and delete actions read
     * this field rather than a parameter.
     */
    private Recent recent;

    /**
     * Page size for comment requests, also used to turn the adapter's row count into the next page
     * number.
     */
    private final int ONE_PAGE_COUNT = 20;
    private LinearLayout newsGroup;
    private LinearLayout newsDetail;

    /**
     * Row in the header that getLikeUserList fills with liker avatars.
     */
    private LinearLayout likeList0;
    /**
     * Progress view shown while a request runs and hidden again in that request's callback.
     */
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden; the layout's own backImgButton and bottom menu take its place.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_recent_detail);
        PushAgent.getInstance(this).onAppStart();
        commentCount = (TextView) findViewById(R.id.comment_count);
        praiseImgBtn = (ImageButton)findViewById(R.id.praiseImgButton);

        shareImgBtn = (ImageButton)findViewById(R.id.shareImgButton);
        shareImgBtn.setOnClickListener(this);
        // Share, more and comment stay disabled until enableActions runs at the end of setDetail,
        // because their handlers need the recent and, for more, the dialog that setDetail builds.
        shareImgBtn.setEnabled(false);
        moreImgBtn = (ImageButton)findViewById(R.id.moreImgButton);
        moreImgBtn.setOnClickListener(this);
        moreImgBtn.setEnabled(false);
        commentImgBtn = (ImageButton)findViewById(R.id.commentImgButton);
        commentImgBtn.setOnClickListener(this);
        commentImgBtn.setEnabled(false);
        menuSuperLayout = (RelativeLayout)findViewById(R.id.menuSuperLayout);
        commentInputLayout = (LinearLayout)findViewById(R.id.commentInputLayout);
        // The comment box starts INVISIBLE rather than GONE, which is the state the toggle in
        // onClick and onBackPressed test for.
        commentInputLayout.setVisibility(View.INVISIBLE);
        editText = (EditText) findViewById(R.id.editText);
        sendBtn = (Button)findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        replyInfo = (TextView)findViewById(R.id.comment_reply_info);
        replyInfo.setVisibility(View.GONE);
        replyInfo.setOnClickListener(this);

        loading = findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        // The header holding author, text, photos and likers is inflated with no parent and added
        // as the list's header view, so it scrolls with the comments.
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_recent_detail, null);
        avatar = (ImageView) headerView.findViewById(R.id.avatarView);
        avatar.setOnClickListener(this);
        newsGroup = (LinearLayout)headerView.findViewById(R.id.group);
        newsDetail = (LinearLayout)headerView.findViewById(R.id.detail);

        name = (TextView) headerView.findViewById(R.id.name);
        typeName = (TextView) headerView.findViewById(R.id.type_name);
        likeCount = (TextView) headerView.findViewById(R.id.like_count);
        newsImage = (ImageView) headerView.findViewById(R.id.news_image);
        title = (TextView) headerView.findViewById(R.id.title);
        title.setOnLongClickListener(this);
        images = (GridView) headerView.findViewById(R.id.images);
        message = (TextView) headerView.findViewById(R.id.message);
        message.setOnLongClickListener(this);
        likeList0 = (LinearLayout)headerView.findViewById(R.id.like_list0);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // With this mode the list only offers pull-up, which loads the next comment page. The
        // pull-down handler that reloads page 1 is reached only under a mode that allows pulling
        // from the start.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentList(recent, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page from the rows already held: with 45 rows, 45 / 20 + 1 gives page 3;
                // with exactly 40 rows it also gives page 3, the first page not yet loaded.
                getCommentList(recent, (adapter.getCount() / ONE_PAGE_COUNT) + 1);
            }
        });
        adapter = new RecentDetailListAdapter(this, ArtCircleApp.imageLoader);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Created before the recent is known; its handlers read the recent field only when an item
        // is tapped.
        shareDialog = shareDialog();

        // A caller passing a whole Recent gets it shown at once. Otherwise the long extra id, 0
        // when absent, is fetched from the server and shown when it arrives.
        Recent serializableRecent = (Recent)getIntent().getSerializableExtra("recent");
        if(serializableRecent != null){
            recent = serializableRecent;
            ToolUtils.log_e("debug", "fuck message = " + recent.message);
            setDetail(serializableRecent, this, true);
        }else{
            getRecentDetail(String.valueOf(getIntent().getLongExtra("id", 0)));
        }
        backImgBtn = (ImageButton)findViewById(R.id.backImgButton);
        backImgBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard from the comment box, whatever view was
        // tapped.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        switch (v.getId()){
            case R.id.backImgButton:
                onBackPressed();
                commentInputLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.moreImgButton:
                // moreImgBtn is enabled only after setDetail, and setDetail is what makes
                // actionMoreDialog non-null here.
                actionMoreDialog.show();
                commentInputLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.shareImgButton:
                shareDialog.show();
                commentInputLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.commentImgButton:
                String uid = ApplicationConfiguration.getUid(this);
                String userName = ApplicationConfiguration.getUserName(this);
                // A missing or blank uid or user name counts as signed out and opens Login instead
                // of the comment box; the like button in setDetail applies the same test.
                if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                }else {
                    // Toggles the comment box. Opening it focuses the text field, hides the bottom
                    // menu bar and toggles the keyboard; closing it only hides the box, and
                    // menuSuperLayout is left as it is.
                    if(commentInputLayout.getVisibility() == View.INVISIBLE){
                        commentInputLayout.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                        menuSuperLayout.setVisibility(View.INVISIBLE);
                        hideOrShowSoftKeyborad();
                    }else{
                        commentInputLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.comment_reply_info:
                // Tapping the reply hint cancels the reply: the target is cleared so the next
                // comment has no reply id, and the box closes.
                replyInfo.setText("");
                replyInfo.setVisibility(View.GONE);
                replyId = null;
                commentInputLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.sendBtn:
                sendComment();
                break;

            case R.id.avatarView:
                // Until a recent opened by id has loaded there is no author to show.
                if (recent != null)
                    SwitchActivityUtils.startUserDetailActivity(recent.user, this);
                commentInputLayout.setVisibility(View.INVISIBLE);
                break;
            default:
               break;
        }
    }
    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown; onClick
     * calls this right after focusing editText to bring the keyboard up.
     */
    private void hideOrShowSoftKeyborad(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment box and brings the menu bar back; only with the box
        // hidden does it leave the activity.
        if(commentInputLayout.getVisibility() == View.VISIBLE){
            commentInputLayout.setVisibility(View.INVISIBLE);
            menuSuperLayout.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Called only from setDetail when isLoaded is true. The praise button is not enabled here
     * because setDetail sets its state from isLiked.
     */
    private void enableActions(){
        commentImgBtn.setEnabled(true);

        shareImgBtn.setEnabled(true);
        moreImgBtn.setEnabled(true);

    }
    private void sendComment(){
        // Does nothing while the recent is not loaded or the box is empty. The send button stays
        // disabled until the callback answers, so repeated taps during a request are ignored.
        if (recent != null && !TextUtils.isEmpty(editText.getText())) {
            loading.setVisibility(View.VISIBLE);
            sendBtn.setEnabled(false);
            final String myId = ApplicationConfiguration.getUid(this);
            // The reply target is whatever replyId holds now, or null for a comment that answers
            // no one.
            CreateRecentComment createRecentComment = new CreateRecentComment(
                    String.valueOf(recent.id),
                    recent.type,
                    myId,
                    editText.getText().toString(),
                    replyId);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(createRecentComment, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpEngineResponse response) {
                    // A refusal created no comment: it ends as a failed request, keeping the text.
                    if (!response.success()) {
                        handleFailure(response);
                        return;
                    }
                        // Page 0 reloads the first page: getCommentList treats any page up to 1 as
                        // a fresh list and replaces the adapter's rows, so the list is rebuilt
                        // from the server's first page.
                        loading.setVisibility(View.GONE);
                        getCommentList(recent, 0);
                        editText.setText("");
                        sendBtn.setEnabled(true);

                    replyInfo.setVisibility(View.GONE);
                    replyId = null;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    commentInputLayout.setVisibility(View.INVISIBLE);
                    menuSuperLayout.setVisibility(View.VISIBLE);
                        // Notifies the recent's author of the comment, with the artist id as the
                        // fourth argument in single-user mode and "0" otherwise. The request is
                        // sent with no callback.
                        if (ApplicationConfiguration.isSingleUser(RecentDeatilActivity.this)) {
                            PushNotification pushNotification = new PushNotification(myId, "3", recent.user.uid,
                                    ApplicationConfiguration.getArtistId(RecentDeatilActivity.this), "1",String.valueOf(recent.id), recent.type);
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                        } else {
                            PushNotification pushNotification = new PushNotification(myId, "3", recent.user.uid,
                                    "0", "1",String.valueOf(recent.id), recent.type);
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                        }
                }
                @Override
                public void handleFailure(HttpEngineResponse response) {
                    // Re-enables sending and keeps the typed text and reply target, so the same
                    // comment can be sent again.
                    sendBtn.setEnabled(true);
                loading.setVisibility(View.GONE);
                }
            }, true);
        }
    }

    private void getRecentDetail(String recentId){
        // Fetches the recent by id for the current artist and user. Only a successful response
        // with an entity assigns the field, so after a failure recent stays null and the buttons
        // stay disabled.
        loading.setVisibility(View.VISIBLE);
        GetRecentDetail getRecentDetail = new GetRecentDetail(ApplicationConfiguration.getArtistId(this), ApplicationConfiguration.getUid(this), recentId);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getRecentDetail, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                if(response.success() && response.entity != null){
                    recent = (Recent)response.entity;
                    setDetail(recent, RecentDeatilActivity.this, true);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
            }
        }, true);
    }
    private void setDetail(Recent recent, Context context, boolean isLoaded) {
        // The more dialog offers owner actions only when the author's uid equals the current uid.
        // moreDialog reads the recent field, so both callers assign it before calling here.
        actionMoreDialog = moreDialog(recent.user.uid.equals(ApplicationConfiguration.getUid(this)));

        RecentListAdapter.showMessages(title,message,recent,context,true);
        showPhoto(recent.photo, images, newsImage, recent.type);
        // The badge is visible only for a positive comment count; at 0 it is hidden but still
        // given the text.
        if (recent.comment > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(recent.comment + "");
        } else {
            commentCount.setVisibility(View.INVISIBLE);
        }
        commentCount.setText(recent.comment + "");
        likeCount.setText(String.valueOf(recent.like));
        praiseImgBtn.setTag(recent);
        // isLiked is a string, and only the exact value "true" counts as liked. That shows the
        // praised icon and disables the button, so no second like can be sent from here.
        if(recent.isLiked.equals("true")){
            praiseImgBtn.setImageResource(R.drawable.recent_detail_praised);
        }
        praiseImgBtn.setEnabled(!recent.isLiked.equals("true"));
        final String recentId = String.valueOf(recent.id);
        praiseImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = ApplicationConfiguration.getUid(RecentDeatilActivity.this);
                String userName = ApplicationConfiguration.getUserName(RecentDeatilActivity.this);
                if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
                    Intent intent = new Intent(RecentDeatilActivity.this, Login.class);
                    startActivity(intent);
                }else {
                    // The recent comes from the button's tag, set above, rather than from the
                    // field.
                    final Recent recent = (Recent) v.getTag();
                    // When the like-share setting is on, the like is also posted to each listed
                    // platform that is authorized.
                    if (ApplicationConfiguration.getLikeShareSetting(context)) {
                        Platform[] likeSharePlatforms = new Platform[] {
                                ShareSDK.getPlatform(context, SinaWeibo.NAME), ShareSDK.getPlatform(context, TencentWeibo.NAME),
                                ShareSDK.getPlatform(context,QZone.NAME),ShareSDK.getPlatform(context,WechatMoments.NAME)
                        };
                        for (Platform platform : likeSharePlatforms) {
                            if (platform.isValid() || !TextUtils.isEmpty(platform.getDb().getToken())) {
                                PlatformUtils.share(platform, recent, RecentDeatilActivity.this);
                            }
                        }
                    }
                    // The like request goes out after any platform shares, and those shares stand
                    // even if the like then fails.
                    loading.setVisibility(View.VISIBLE);
                    final String myId = ApplicationConfiguration.getUid(v.getContext());
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(new RecentGood(String.valueOf(recent.id), myId, recent.type), new HttpEngineCallback() {
                        @Override
                        public void handleSuccess(HttpEngineResponse response) {
                            loading.setVisibility(View.GONE);
                            if (response.success()) {
                                // Adds one to the count parsed from the label, so "7" becomes "8",
                                // rather than reloading the recent; the button is then disabled
                                // and the liker row fetched again.
                                likeCount.setText(String.valueOf(Integer.valueOf(likeCount.getText().toString()) + 1));
                                praiseImgBtn.setEnabled(false);
                                praiseImgBtn.setImageResource(R.drawable.recent_detail_praised);
                                ArtCircleApp.showToast(R.string.succeeded_to_like);
                                getLikeUserList(recentId, likeList0, RecentDeatilActivity.this);
                                // The app-wide refresh flag is raised after a successful like, as
                                // deleteRecent raises it after a delete.
                                ArtCircleApp.needRefreshMainFragment = true;
                                // Same notification as after a comment, but with "4" as the second
                                // argument instead of "3".
                                if (ApplicationConfiguration.isSingleUser(RecentDeatilActivity.this)) {
                                    PushNotification pushNotification = new PushNotification(myId, "4", recent.user.uid,
                                            ApplicationConfiguration.getArtistId(RecentDeatilActivity.this), "1",String.valueOf(recent.id), recent.type);
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                                } else {
                                    PushNotification pushNotification = new PushNotification(myId, "4", recent.user.uid,
                                            "0", "1",String.valueOf(recent.id), recent.type);
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                                }
                            } else {
                                ArtCircleApp.showToast(R.string.failed_to_like);
                            }
                        }

                        @Override
                        public void handleFailure(HttpEngineResponse response) {
                            loading.setVisibility(View.GONE);
                            ArtCircleApp.showToast(R.string.invoke_failed);
                        }
                    }, true);
                }
            }
        });

        // Author avatar, name and identify text fill the header for every type.
        ImageLoader.getInstance().displayImage(recent.user.avatar, avatar, ArtCircleApp.options);
        name.setText(recent.user.username);
        typeName.setText(recent.user.identify);

        // Type 4 is shown as an article: the photo group is hidden and newsDetail is rebuilt after
        // removeAllViews, so calling setDetail again does not duplicate blocks.
        if (recent.type == 4) {
            newsGroup.setVisibility(View.GONE);
            newsDetail.setVisibility(View.VISIBLE);
            newsDetail.removeAllViews();
            ArrayList<BlogContent> detailArray = recent.blogcontent;

            TextView title = new TextView(this);
            title.setTextSize(24);
            title.setText(recent.title);
            title.setTextColor(0xFF323232);
            LinearLayout.LayoutParams titleLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLLP.setMargins(0, 20, 0, 12);
            title.setLayoutParams(titleLLP);

            newsDetail.addView(title);

            TextView notice = new TextView(this);
            notice.setTextSize(13);
            if(TextUtils.isEmpty(recent.blog_source)){
                // dateline holds seconds, so it is multiplied by 1000 for Date's milliseconds; a
                // non-numeric dateline makes Long.valueOf throw.
                notice.setText(DateFormat.format("yyyy-MM-dd", new Date(Long.valueOf(recent.dateline) * 1000)));
            }else {
                // When a source is present it precedes the date, separated by spaces.
                notice.setText("来源：" + recent.blog_source + "        " + DateFormat.format("yyyy-MM-dd", new Date(Long.valueOf(recent.dateline) * 1000)));
            }
            LinearLayout.LayoutParams noticeLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noticeLLP.setMargins(0, 0, 0, 35);
            notice.setLayoutParams(noticeLLP);

            newsDetail.addView(notice);

            // One LayoutParams object is shared by every block, giving each a 25 px bottom margin.
            LinearLayout.LayoutParams blockLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            blockLLP.setMargins(0, 0, 0, 25);
            for (int i = 0; i < detailArray.size(); i++) {
                BlogContent blogContent = detailArray.get(i);
                // Blocks of type "text" become text views that copy on long press, "image" blocks
                // become images loaded from the content URL, and any other type is skipped.
                if (blogContent.type.equals("text")) {
                    TextView textBlock = new TextView(this);
                    textBlock.setText(blogContent.content);
                    textBlock.setLineSpacing(1, 1.3f);
                    textBlock.setTextColor(getResources().getColor(R.color.emoji_background));
                    textBlock.setTextSize(16);
                    textBlock.setOnLongClickListener(this);
                    textBlock.setLayoutParams(blockLLP);
                    newsDetail.addView(textBlock);
                } else if (blogContent.type.equals("image")) {
                    ImageView imageBlock = new ImageView(this);
                    ImageLoader.getInstance().displayImage(blogContent.content, imageBlock, ArtCircleApp.options);
                    imageBlock.setLayoutParams(blockLLP);
                    newsDetail.addView(imageBlock);
                }
            }
        } else {
            newsGroup.setVisibility(View.VISIBLE);
            newsDetail.setVisibility(View.GONE);
        }
        // Both callers pass true, so loading comments and likers and enabling the buttons follow
        // each display.
        if(isLoaded) {
            getCommentList(recent, 0);
            getLikeUserList(String.valueOf(recent.id), likeList0, this);
            enableActions();
        }
    }

    /**
     * Page 0 or 1 replaces the list and larger pages append; an empty first page shows the
     * adapter's blank row instead. The pull-to-refresh indicator is completed on every path,
     * including failure and a missing recent.
     */
    private void getCommentList(Recent recent, final int page) {
        if (recent != null) {
            loading.setVisibility(View.VISIBLE);
            RecentCommentList commentList = new RecentCommentList(String.valueOf(recent.id), page, ONE_PAGE_COUNT, recent.type);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(commentList, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpEngineResponse response) {
                    loading.setVisibility(View.GONE);
                    if (response.success() && response.entity != null) {
                        ArrayList<RecentCommentResult> comments = (ArrayList<RecentCommentResult>)response.entity;
                        if (page <= 1) {
                            if (comments.size() == 0) {
                                adapter.addBlank();
                            } else {
                                adapter.setData(comments);
                            }
                        } else {
                            // The rows already held from this page, as when a partial last
                            // page is asked for again, are not added twice.
                            int held = adapter.getCount() - (page - 1) * ONE_PAGE_COUNT;
                            comments.subList(0, Math.max(0, Math.min(held, comments.size()))).clear();
                            adapter.addData(comments);
                        }
                    }
                    listView.onRefreshComplete();
                }

                @Override
                public void handleFailure(HttpEngineResponse response) {
                    loading.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }
            }, true);
        } else {
            // A pull before a recent opened by id has loaded has nothing to page, so it ends here.
            listView.onRefreshComplete();
        }
    }

    private void getLikeUserList(final String recentId, final LinearLayout group, final Context context) {
        loading.setVisibility(View.VISIBLE);
        // Asks for page 1 with Integer.MAX_VALUE as the size, so all likers come in one response;
        // only those that fit on one line are drawn.
        GetRecentLikeUserList getRecentLikeUserList = new GetRecentLikeUserList(recentId, 1, Integer.MAX_VALUE);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getRecentLikeUserList, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                if (response.entity != null) {
                    group.removeAllViews();
                    ArrayList<UserInfo> userInfoList = (ArrayList<UserInfo>)response.entity;
                    if (userInfoList != null && userInfoList.size() > 0) {
                        int width = DensityUtils.dp2px(context, 35);
                        int padding = DensityUtils.dp2px(context, 3);
                        // Counts how many 35dp avatars plus 3dp padding fit beside the like count.
                        // On a 1080px screen at density 3 with a 100px count label, items are 105
                        // + 9 = 114px, and (1080 - 100) / 114 = 8 fit.
                        int countViewWidth = likeCount.getWidth();
                        int screen = DensityUtils.getScreenWidth(RecentDeatilActivity.this);
                        int itemWidth = width + padding;
                        int firstCount = (screen - countViewWidth) / itemWidth;
                        // Fewer likers than fit are all drawn; otherwise the first firstCount are
                        // copied, so 8 likers with room for 8 take the copying branch and all 8
                        // still show.
                        if (firstCount > userInfoList.size()) {
                            AvatarUtils.setAvatars(context, width, padding, userInfoList, group);
                        } else {
                            ArrayList<UserInfo> userInfoFirstLineList = new ArrayList<UserInfo>();
                            for (int j = 0; j < firstCount; j++) {
                                userInfoFirstLineList.add(userInfoList.get(j));
                            }
                            AvatarUtils.setAvatars(context, width, padding, userInfoFirstLineList, group);
                        }
                    }
                }
                // After the avatar row changes, the header is measured at its layout-param size
                // and laid out again; this runs even when the response had no entity.
                headerView.measure(View.MeasureSpec.makeMeasureSpec(headerView.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(headerView.getLayoutParams().height, View.MeasureSpec.EXACTLY));
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
            }
        }, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the header row gives null here, because a view added with addHeaderView carries
        // no data item, so only comment rows start a reply.
        RecentCommentResult recentCommentResult = (RecentCommentResult)parent.getItemAtPosition(position);
        if (recentCommentResult != null) {
            // The tapped comment's id becomes the reply target sent with the next comment;
            // tapping replyInfo clears it.
            replyId = recentCommentResult.cid;
            // The hint shows the replied-to user's name through the reply_format string.
            replyInfo.setText(MessageFormat.format(getString(R.string.reply_format), recentCommentResult.user.username));
            replyInfo.setVisibility(View.VISIBLE);
        }
    }

    public Dialog shareDialog() {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        // The strings and icons arrays run in parallel, so an item's index here is the position
        // the switch below maps to a platform.
        int[] strings = {R.string.share_to_sina, R.string.share_to_q_zone, R.string.share_to_weixin, R.string.share_to_moment, R.string.share_to_contacts};
        int[] icons = {R.drawable.ic_share_to_sina, R.drawable.ic_share_to_q_zone, R.drawable.ic_share_to_weixin, R.drawable.ic_share_to_moment, R.drawable.ic_share_to_contacts};
        for (int i = 0; i < strings.length; i++) {
            DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(icons[i], getString(strings[i]));
            dataList.add(data);
        }
        DialogListAdapter dialogListAdapter = new DialogListAdapter(this, dataList);
        return DialogUtils.createListDialog(this, getString(R.string.share), dialogListAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        shareRecent(SinaWeibo.NAME);
                        break;
                    case 1:
                        shareRecent(QZone.NAME);
                        break;
                    case 2:
                        shareRecent(Wechat.NAME);
                        break;
                    case 3:
                        shareRecent(WechatMoments.NAME);
                        break;
                    case 4://send to contacts
                        // The contacts choice bypasses ShareSDK and sends an SMS view intent whose
                        // body holds the title, the message and the recent's alt link.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body",recent.title + "\n" + recent.message + " " +  recent.alt);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        startActivity(sendIntent);
                        break;
                    default:
                        break;
                }
                shareDialog.dismiss();
            }
        });
    }

    /**
     * WeChat and Moments are shared without an authorization check. Other platforms share when
     * already authorized and otherwise start SSO authorization, and the share then happens in
     * onComplete once authorization succeeds.
     */
    private void shareRecent(String platformName) {
        Platform plat = ShareSDK.getPlatform(this, platformName);
        if (plat != null) {
            plat.setPlatformActionListener(this);
            if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)) {
                PlatformUtils.share(plat, recent, RecentDeatilActivity.this);
            } else {
                if (plat.isValid()) {
                    // A missing platform database gives an empty id, which still passes the null
                    // test below.
                    String userId = plat.getDb() == null ? "" : plat.getDb().getUserId();
                    if (userId != null) {
                        PlatformUtils.share(plat, recent, RecentDeatilActivity.this);
                    }
                } else {
                    plat.SSOSetting(true);
                    plat.authorize();
                }
            }
        }
    }

    /**
     * Items by position: the author gets delete, copy URL and report, plus edit for types 1 and 2
     * only; anyone else gets copy URL and report. The listener switches on the same isSelf, so its
     * positions line up with this list.
     */
    private Dialog moreDialog(final boolean isSelf) {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        int[] strings;
        if(isSelf) {
            if(recent.type == 1 || recent.type == 2)
                strings = new int[]{R.string.more_delete, R.string.more_copy_url, R.string.more_denounce, R.string.more_edit};
            else
                strings = new int[]{R.string.more_delete, R.string.more_copy_url, R.string.more_denounce};
        } else {
            strings = new int[]{R.string.more_copy_url, R.string.more_denounce};
        }
        for (int i = 0; i < strings.length; i++) {
            DialogListAdapter.ListDialogData data = new DialogListAdapter.ListDialogData(getString(strings[i]));
            dataList.add(data);
        }
        DialogListAdapter dialogListAdapter = new DialogListAdapter(this, dataList);
        return DialogUtils.createListDialog(this, getString(R.string.share), dialogListAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(isSelf) {
                    switch (position) {
                        case 0:
                            actionMoreDialog.dismiss();
                            deleteRecent();
                            break;
                        case 1:
                            copyUrl(recent.alt);
                            actionMoreDialog.dismiss();
                            break;
                        case 2:
                            denounceRecent("");
                            actionMoreDialog.dismiss();
                            break;
                        case 3:
                            // Edit leaves the dialog open; the other choices dismiss it, and
                            // delete dismisses it before its request starts.
                            editRecent(recent);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            copyUrl(recent.alt);
                            actionMoreDialog.dismiss();
                            break;
                        case 1:
                            denounceRecent("");
                            actionMoreDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
    private void editRecent(Recent oneRecent){
        // Only the author's own recent opens an editor: type 1 goes to ReleaseZuoPinActivity, type
        // 2 to ReleasePhotosActivity, and any other type returns without starting anything.
        if(recent.user.uid.equals(ApplicationConfiguration.getUid(this))){

            JSONObject jsonOb = new JSONObject();

         ToolUtils.log_e("debug", "edit recent type = " + oneRecent.type + "\nimageurls = " + oneRecent.photo + "\n");
            try {
                Intent intent = null;
                if(oneRecent.type == 1){
                    // Builds the JSON sent as the message extra, using keys title, message, caizhi
                    // and age, class holding name and id, and guige holding kuan, chang and gao
                    // from width, height and zLong.
                    jsonOb.put("title", oneRecent.title);
                    jsonOb.put("message", oneRecent.message);
                    jsonOb.put("caizhi",oneRecent.caizhi);
                    jsonOb.put("age",oneRecent.age);

                    JSONObject arttype = new JSONObject();
                    arttype.put("name",oneRecent.arttype);
                    arttype.put("id",oneRecent.albumid);
                    jsonOb.put("class",arttype);

                    JSONObject guige = new JSONObject();
                    guige.put("kuan",oneRecent.width);
                    guige.put("chang",oneRecent.height);
                    guige.put("gao",oneRecent.zLong);
                    jsonOb.put("guige",guige);

                    intent = new Intent(this, ReleaseZuoPinActivity.class);
                    intent.putExtra("pageTitle", "编辑作品");

                } else if(oneRecent.type == 2){
                    jsonOb.put("message", oneRecent.message);

                    JSONObject arttype = new JSONObject();
                    arttype.put("name",oneRecent.arttype);
                    arttype.put("id",oneRecent.albumid);
                    jsonOb.put("class",arttype);

                    intent = new Intent(this, ReleasePhotosActivity.class);
                    intent.putExtra("pageTitle", "编辑相册");
                }
                if(intent != null) {
                    intent.putExtra("message", jsonOb.toString());

                    // Image URLs are each object's imgurl in the photo JSON array; for an empty
                    // array paths stays null and the extra is left out. A parse error is caught
                    // below, so the editor is not started.
                    JSONArray imgUrlsArray=new JSONArray(oneRecent.photo);
                    ArrayList<String> paths = null;
                    for(int i=0;i<imgUrlsArray.length();i++){
                        if(paths == null)
                        paths=new ArrayList<String>();
                        JSONObject imgObj= imgUrlsArray.optJSONObject(i);
                        paths.add(imgObj.optString("imgurl"));
                     ToolUtils.log_e("debug", "edit recent imageurl = " + imgObj.optString("imgurl"));
                    }
                    if(paths != null)
                        intent.putStringArrayListExtra("paths", paths);

                    intent.putExtra("isEdit", true);
                    intent.putExtra("recentID", oneRecent.id);

                    startActivity(intent);
                }else
                    return;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void deleteRecent() {

        // Deletion is checked against the current uid here too, although only the author's dialog
        // offers it.
        if(recent.user.uid.equals(ApplicationConfiguration.getUid(this))){
            loading.setVisibility(View.VISIBLE);
            DeleteRecent deleteRecent = new DeleteRecent(String.valueOf(recent.id));
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(deleteRecent, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                    // Only an entity whose result is true counts as deleted; the main list is then
                    // flagged for refresh and the activity finishes. Otherwise a failure toast is
                    // shown.
                    if (response.entity != null && ((OneBooleanResult)response.entity).result) {
                        ArtCircleApp.needRefreshMainFragment = true;
                        RecentDeatilActivity.this.finish();
                    } else {
                        ArtCircleApp.showToast(R.string.delete_recent_failed);
                    }
                }

                @Override
                public void handleFailure(HttpEngineResponse response) {
                    loading.setVisibility(View.GONE);
                    ArtCircleApp.showToast(R.string.delete_recent_failed);
                }
            }, true);
        } else {
            ArtCircleApp.showToast(R.string.cannot_delete_recent_create_by_other);
        }
    }
    private void copyUrl(String text) {
        // SDK 11 and up use the content ClipboardManager with a plain-text ClipData; older
        // versions fall back to android.text.ClipboardManager.
        if(Build.VERSION.SDK_INT > 10){
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
        }else{
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * Both menu branches call this with an empty message.
     */
    private void denounceRecent(String message) {
        loading.setVisibility(View.VISIBLE);
        // The request carries the recent's id, the current uid and the message, and the response
        // is not inspected.
        DenounceRecent denounceRecent = new DenounceRecent(String.valueOf(recent.id), ApplicationConfiguration.getUid(this), message);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(denounceRecent, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
            }
        }, true);
    }

    /**
     * Parses the photo JSON array into its non-empty imgurl values, and a parse failure leaves the
     * list empty. The grid is sized from the URL count, and the first URL also feeds imageView,
     * which is the one shown for type 4 while the grid is hidden.
     */
    private void showPhoto(String photo, GridView gridView, ImageView imageView, int type) {
        int screenWidth = DensityUtils.getScreenWidth(this);
        ArrayList<String> urls = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(photo);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optJSONObject(i).optString("imgurl");
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int imageWidth;
        int gridViewHeight;
        // Columns by count: 1 URL fills the width with wrap height, 2 or 4 use two columns,
        // anything else three. Five URLs on a 1080px screen give 360px cells and 5 / 3 + 1 = 2
        // rows, so the grid is 720px tall.
        if (urls.size() == 1) {
            gridView.setNumColumns(1);
            imageWidth = screenWidth / 1;
            gridViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (urls.size() == 2 || urls.size() == 4) {
            gridView.setNumColumns(2);
            imageWidth  = screenWidth / 2;
            gridViewHeight = imageWidth * (urls.size() / 2);
        } else {
            gridView.setNumColumns(3);
            imageWidth  = screenWidth / 3;
            gridViewHeight = imageWidth * (urls.size() / 3 + (urls.size() % 3 == 0 ? 0 : 1));
        }
        if (urls.size() > 0) {
            gridView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, gridViewHeight));
        } else {
            // With no URLs the three-column branch yields height 0, and the grid collapses to 0 by
            // 0.
            gridView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        // Cells are square at imageWidth, except for a single image, whose height is passed as
        // WRAP_CONTENT.
        gridView.setAdapter(new ImageAdapter(this, ArtCircleApp.imageLoader, urls, imageWidth, gridViewHeight == ViewGroup.LayoutParams.WRAP_CONTENT ? gridViewHeight : imageWidth, screenWidth / 3, false, type));
        gridView.setVisibility(urls.size() > 0 && type != 4 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        if(urls.size()>0) {
            ImageLoader.getInstance().displayImage(urls.get(0), imageView, ArtCircleApp.options);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For type 6 a tap opens recent.video through a view intent; other types open the
                // image viewer at the tapped position.
                if (recent.type == 6) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(recent.video));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RecentDeatilActivity.this, ImageDetail.class);
                    intent.putExtra("imageList", urls);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single image uses androidvideo for type 6 and otherwise opens the viewer
                // with no position extra.
                if (recent.type == 6) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(recent.androidvideo));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RecentDeatilActivity.this, ImageDetail.class);
                    intent.putExtra("imageList", urls);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // action 1: authorization finished
        if (action == Platform.ACTION_AUTHORIZING) {
            // After an authorization started in shareRecent, Tencent Weibo and Sina Weibo
            // credentials are posted as QQ and SINA bindings for the current uid, and the recent
            // is then shared on that platform.
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "QQ",
                        platform.getDb().getUserId(),
                        platform.getDb().getToken(),
                        platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()),
                        "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(ApplicationConfiguration.getUid(this), "SINA",
                        platform.getDb().getUserId(),
                        platform.getDb().getToken(),
                        platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()),
                        "");
            }
            PlatformUtils.share(platform, recent, this);
        } else if (action == Platform.ACTION_SHARE) {
            // The share result is reported on the UI thread; WeChat and Moments get no toast here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(platform.getName() != Wechat.NAME && platform.getName() != WechatMoments.NAME)
                        ArtCircleApp.showToast(R.string.share_completed);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArtCircleApp.showToast("");
                }
            });
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArtCircleApp.showToast("");
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Registered on the title, the message and the article's text blocks, all TextViews, so
        // the cast holds; returning false leaves the long press unconsumed.
        String copyStr = ((TextView)view).getText().toString();
        // Same version split as copyUrl, with the copied text also used as the clip's label.
        if(Build.VERSION.SDK_INT>=11){
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(copyStr, copyStr);
            clipboardManager.setPrimaryClip(clipData);
        }else{
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(copyStr);
        }
        ArtCircleApp.showToast(R.string.copy_to_clipboard);
        return false;
    }
}
