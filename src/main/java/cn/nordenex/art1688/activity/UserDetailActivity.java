/*
 * Shows one user's profile page: a header with a background photo pager, avatar, name, follow and
 * fan counts and a row of up to eight tabs, above a pull-to-refresh list whose adapter and footer
 * change with the selected tab. onCreate reads the profile owner's id, name and auth flag from the
 * intent and wires the header. It then starts several asynchronous requests whose callbacks fill
 * the header, and the user-detail callback selects the first tab by calling onClick. Picking a tab
 * sets currentTab, swaps the list adapter, moves the underline, sets the pull mode and starts a
 * load; the pull listener maps currentTab back to a list type for getRecent. On one's own profile
 * the background can be replaced through a chain: choose dialog, camera or gallery result, upload,
 * background update, reload.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.adapter.PhotoImagePagerAdapter;
import cn.nordenex.adapter.RecentListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.GetLikeAndCollectionListCountResult;
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.MyIntroduceResult;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.RecentClass;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.item.mine.DelActionRequest;
import cn.nordenex.item.mine.GetBackgroundImage;
import cn.nordenex.item.mine.MyActionListRequest;
import cn.nordenex.item.mine.MyIdentity;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.item.mine.MyIntroduce;
import cn.nordenex.item.mine.PostBackgroundImage;
import cn.nordenex.item.recent.GetLikeAndCollectionListCount;
import cn.nordenex.item.recent.GetLikeList;
import cn.nordenex.item.recent.GetRecentClassInfo;
import cn.nordenex.item.recent.GetRecentList;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.net.UploadFilesCallback;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PickPhotoUtils;
import cn.nordenex.utils.ToolUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for the back, edit and release buttons, the follow and fan counts,
 * the follow and message buttons and all eight tabs, so every one of these clicks goes through
 * onClick and is told apart by view id.
 */
public class UserDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Shows the follow count set in getCounts; clicking it opens the follow list of the profile
     * owner.
     */
    private TextView followText;
    /**
     * Shows the friend count from the user detail response; clicking it opens the fan list.
     */
    private TextView fansText;
    private TextView userTitleText;
    /**
     * Tabs tab1 to tab8 set currentTab to 1 to 8 in onClick; for a non-admin profile only tab1 to
     * tab4 stay visible, and getUserDetail relabels them.
     */
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private TextView tab5;
    private TextView tab6;
    private TextView tab7;
    private TextView tab8;

    private LinearLayout introduceView;
    private LinearLayout introduceAboveLeft;
    private LinearLayout introduceAboveRight;
    private LinearLayout footerView;
    private PullToRefreshListView listView;
    /**
     * One adapter per tab, each hiding owner info because every row belongs to the profile owner;
     * getRecent fills them by list type, and tab2 shows its content in the footer rather than in
     * its adapter.
     */
    private RecentListAdapter adapter1;
    private RecentListAdapter adapter2;
    private RecentListAdapter adapter3;
    private RecentListAdapter adapter4;
    private RecentListAdapter adapter5;
    private RecentListAdapter adapter6;
    private RecentListAdapter adapter7;
    private RecentListAdapter adapter8;

    /**
     * Categories from the last getRecentClassInfo response; the grid cells built from it carry ids
     * that index back into this list, so it must still be the list the grid was built from when a
     * cell is clicked.
     */
    private ArrayList<RecentClass> classList;

    /**
     * Liked items shown in tab4 of a non-admin profile; unlike the per-tab adapters it keeps owner
     * info visible, since the liked items come from other users, and it is paged by getLikeList.
     */
    private RecentListAdapter adapterLike;
    private ImageButton editPersonalInfoBtn;
    private ImageButton releaseRecentBtn;

    /**
     * Drives both the request chosen in addAction (remove or add) and the button drawable in
     * setRecommendStatus; it is flipped only after the server reports success.
     */
    private boolean isRecommended = false; //是否已关注
    /**
     * Starts from the intent's auth extra being 1 and is then overwritten by the user detail
     * response; it decides the tab labels, which adapter tab4 uses, and whether tab4 shows a
     * category grid.
     */
    private boolean isAdmin = false; //是否的v用户
    /**
     * Profile owner's uid from the intent; each own-profile check compares it with the logged-in
     * uid.
     */
    private String id;
    private String title;

    private ViewPager photos;
    private Button sendPrivateMessage;
    private Button addAction;
    private View scrollLine;
    /**
     * Zero until the first tab is picked, then 1 to 8; the pull listener and the release button
     * switch on it.
     */
    private int currentTab;
    private Dialog chooseImageDialog;
    /**
     * Set when the camera is launched from the choose dialog and read back in onActivityResult for
     * the take-photo request code.
     */
    private Uri imageUri;
    /**
     * Page size for the liked list; getRecent and loadMore use the same value 10 written out
     * directly.
     */
    private final int ONE_PAGE_NUMBER = 10;
    private int recentType = 1; //记录当前类型，跳到分类列表页面时参数需要
    /**
     * The default 3 is replaced in onCreate; the release button appears only when this value is 2
     * and the profile is the user's own.
     */
    private int thisAppUserType = 3; //当前用户的类型

    /**
     * Progress view shown by getRecent and getRecentClassInfo and hidden again in their callbacks.
     */
    private View loading;
    private TextView noDataTextView;

    /**
     * 简介内容
     */
    private ArrayList<MyIntroduceResult> introduce = new ArrayList<MyIntroduceResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Read once here; the release-button checks in clickTab compare against this cached value.
        thisAppUserType = ApplicationConfiguration.getUserType(this); //得到当前用户类型
        ToolUtils.log_e("this app userType = " + thisAppUserType);

        // Both top buttons are hidden at the start of every onClick and shown again only by the
        // cases that want them.
        editPersonalInfoBtn = (ImageButton) findViewById(R.id.editPersonalInfoBtn);
        editPersonalInfoBtn.setOnClickListener(this);
        releaseRecentBtn = (ImageButton) findViewById(R.id.releaseRecentImgButton);
        releaseRecentBtn.setOnClickListener(this);
        findViewById(R.id.backImgButton).setOnClickListener(this);
        PushAgent.getInstance(this).onAppStart();

        getSupportActionBar().hide();
        // The intent carries the display name, the owner's uid and an auth flag where 1 marks an
        // admin profile until the server answers.
        title = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        isAdmin = getIntent().getIntExtra("auth", 0) == 1;

        loading = findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        noDataTextView = (TextView) findViewById(R.id.noData_textView);
        // Inflated without a parent and added as the list header further down; its child views are
        // looked up on headerView because they are not yet in the activity's view tree.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_header_user_detail, null);
        photos = (ViewPager) headerView.findViewById(R.id.photo);
        sendPrivateMessage = (Button) headerView.findViewById(R.id.send_private_message);
        followText = (TextView) headerView.findViewById(R.id.followText);
        fansText = (TextView) headerView.findViewById(R.id.fansText);
        userTitleText = (TextView) headerView.findViewById(R.id.user_title);
        followText.setOnClickListener(this);
        fansText.setOnClickListener(this);

        addAction = (Button) headerView.findViewById(R.id.add_action);
        tab1 = (TextView) headerView.findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        tab2 = (TextView) headerView.findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        tab3 = (TextView) headerView.findViewById(R.id.tab3);
        tab3.setOnClickListener(this);
        tab4 = (TextView) headerView.findViewById(R.id.tab4);
        tab4.setOnClickListener(this);
        tab5 = (TextView) headerView.findViewById(R.id.tab5);
        tab5.setOnClickListener(this);
        tab6 = (TextView) headerView.findViewById(R.id.tab6);
        tab6.setOnClickListener(this);
        tab7 = (TextView) headerView.findViewById(R.id.tab7);
        tab7.setOnClickListener(this);
        tab8 = (TextView) headerView.findViewById(R.id.tab8);
        tab8.setOnClickListener(this);
        scrollLine = headerView.findViewById(R.id.scrollLine);
        // The underline starts under the first tab, matching adapter1 being set first.
        scrollLine.setLayoutParams(createScrollLineParams(0));
        // Fetches the owner's profile; its callback sets isAdmin, the avatar, fan count and tag,
        // and opens tab1.
        getUserDetail(headerView);

        adapter1 = new RecentListAdapter(this);
        adapter1.setHideOwnerInfo(true);
        adapter2 = new RecentListAdapter(this);
        adapter2.setHideOwnerInfo(true);
        adapter3 = new RecentListAdapter(this);
        adapter3.setHideOwnerInfo(true);
        adapter4 = new RecentListAdapter(this);
        adapter4.setHideOwnerInfo(true);
        adapter5 = new RecentListAdapter(this);
        adapter5.setHideOwnerInfo(true);
        adapter6 = new RecentListAdapter(this);
        adapter6.setHideOwnerInfo(true);
        adapter7 = new RecentListAdapter(this);
        adapter7.setHideOwnerInfo(true);
        adapter8 = new RecentListAdapter(this);
        adapter8.setHideOwnerInfo(true);
        adapterLike = new RecentListAdapter(this);
        // Empty vertical footer into which clickTab places tab content that is not a list: the
        // intro web page for tab2 and the category grid for tab3 and admin tab4.
        footerView = new LinearLayout(this);
        footerView.setOrientation(LinearLayout.VERTICAL);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(adapter1);
        // Pull down reloads page 1 and pull up loads the next page, mapping currentTab to the
        // server list type as 1→0, 3→1, 4→2, 5→4, 6→3, 7→6 and 8→5, the same pairs onClick passes
        // to getRecent; tab2 and any unmapped value do nothing.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                switch (currentTab) {
                    case 1:
                        loadFirst(0);
                        break;
                    case 3:
                        loadFirst(1);
                        break;
                    case 4:
                        if (isAdmin)
                            loadFirst(2);
                        break;
                    case 5:
                        loadFirst(4);
                        break;
                    case 6:
                        loadFirst(3);
                        break;
                    case 7:
                        loadFirst(6);
                        break;
                    case 8:
                        loadFirst(5);
                        break;
                    default:
                        break;
                }
                // A non-admin tab4 starts no request on pull down, so nothing else would end the
                // refresh; it is ended after 100 ms instead.
                if (!isAdmin && currentTab == 4) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 100);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // For a non-admin profile tab4 lists liked items, which getLikeList pages itself
                // from the adapter's size.
                if (!isAdmin && currentTab == 4) {
                    getLikeList();
                } else {
                    switch (currentTab) {
                        case 1:
                            // The page follows from the rows already held, for example 20 rows in
                            // adapter1 ask for page 3.
                            loadMore(0, adapter1.getCount());
                            break;
                        case 3:
                            loadMore(1, adapter3.getCount());
                            break;
                        case 4:
                            loadMore(2, adapter4.getCount());
                            break;
                        case 5:
                            loadMore(4, adapter5.getCount());
                            break;
                        case 6:
                            loadMore(3, adapter6.getCount());
                            break;
                        case 7:
                            loadMore(6, adapter7.getCount());
                            break;
                        case 8:
                            loadMore(5, adapter8.getCount());
                            break;
                        default:
                            break;
                    }

                }
            }
        });
        getUserIntroduce();
        getCounts();
        getBackgroundImages();
        ((TextView) headerView.findViewById(R.id.nameText)).setText(title);
        sendPrivateMessage.setOnClickListener(this);
        addAction.setOnClickListener(this);

        // On one's own profile the message and follow buttons are hidden; for anyone else the
        // current follow state is fetched to pick the button drawable.
        if (ApplicationConfiguration.getUid(this).equals(id)) {
            sendPrivateMessage.setVisibility(View.GONE);
            addAction.setVisibility(View.GONE);
        } else {
            getRecommendStatus();
        }

        // Built once and reused; showChooseDialog only opens it on one's own profile.
        chooseImageDialog = initPublishDialog();

        //设置刷新标记为"" 初始为空
        ApplicationConfiguration.setRefreshSign(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other pages leave a sign here so that returning reselects and reloads the right tab:
        // "zuopin" reselects tab3 and "xiangce" tab4. onCreate clears the sign first, so the first
        // onResume after creation does not switch tabs.
        String refreshSign = ApplicationConfiguration.getRefreshSign(this);

        if ("zuopin".equals(refreshSign)) { //作品页面,
            onClick(tab3);
        } else if ("xiangce".equals(refreshSign)) { //相册页面
            onClick(tab4);
        }

        // Cleared after use so the reselect happens once per sign.
        ApplicationConfiguration.setRefreshSign(this, "");
    }

    private void initNavigationBar(String title) {
        ((TextView) findViewById(R.id.navTitle)).setText(title);
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
    }

    /**
     * 生成横线布局参数
     *
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams createScrollLineParams(int tabPosition) {
        // The underline is 81 dp wide and 2 dp high and sits under tab number tabPosition counted
        // from 0; at density 2, tabPosition 3 gives a width of 162 px and a left margin of 3 × 162
        // = 486 px.
        int scrollLineWidth = DensityUtils.dp2px(this, 81);
        int scrollLineHeight = DensityUtils.dp2px(this, 2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollLineWidth, scrollLineHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        int marginLeft = tabPosition * scrollLineWidth; //推算得到
        params.setMargins(marginLeft, 0, 0, 0);
        return params;
    }

    /**
     * 获取标签信息
     */
    private void getIdentityInfo() {
        // Loads the logged-in user's identity tags (the edit button is shown only on one's own
        // profile), parses the response text as a JSON array of objects, collects each object's
        // "title" into a string array and opens the personal info editor with it; a JSON error
        // only prints its stack trace and opens nothing.
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyIdentity(ApplicationConfiguration.getUid(this)), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if(response.code == 0 && response.httpCode == 200
                        && response.entity != null){
                    try {
                        JSONArray identityJA = new JSONArray(response.responseText);
                        String[] identityArray = new String[identityJA.length()];
                        for (int i = 0; i < identityArray.length; i ++){
                            identityArray[i] = identityJA.getJSONObject(i).getString("title");
                        }
                        Intent intent = new Intent(UserDetailActivity.this, PersonalInfo.class);
                        intent.putExtra("identity", identityArray);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A server-side error code or missing entity shows the server's message
                    // instead.
                    Toast.makeText(UserDetailActivity.this,  response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // Network failures show the exception's message.
                Toast.makeText(UserDetailActivity.this,  response.exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 获取个人信息
     */
    private void getPersonalInfo() {
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyInfoRequest(ApplicationConfiguration.getUid(this)), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if(response.code == 0 && response.httpCode == 200
                        && response.entity != null){
                    MyInfo myInfo = (MyInfo) response.entity;
                    TextView artName = new TextView(UserDetailActivity.this);
                    artName.setText("艺名:" + myInfo.ym);
                    introduceAboveLeft.addView(artName);
                    TextView realName = new TextView(UserDetailActivity.this);
                    realName.setText("真实姓名:" + myInfo.xm);
                    introduceAboveLeft.addView(realName);
                    TextView sex = new TextView(UserDetailActivity.this);
                    sex.setText("性别:" + (myInfo.sex.equals("1") ? "男" : "女"));
                    introduceAboveLeft.addView(sex);
                    TextView goodAt = new TextView(UserDetailActivity.this);
                    goodAt.setText("擅长:" + myInfo.sc);
                    introduceAboveLeft.addView(goodAt);
                    TextView edu = new TextView(UserDetailActivity.this);
                    edu.setText("学历:" + myInfo.xl);
                    introduceAboveLeft.addView(edu);
                    TextView birthPlace = new TextView(UserDetailActivity.this);
                    if(myInfo.jg != null)
                        birthPlace.setText("籍贯:" + myInfo.jg.province + myInfo.jg.city);
                    else
                        birthPlace.setText("籍贯: -");
                    introduceAboveRight.addView(birthPlace);
                    TextView reside = new TextView(UserDetailActivity.this);
                    if(myInfo.xjd != null){
                        reside.setText("所在地:" + myInfo.xjd.province + myInfo.xjd.city);
                    }else{
                        reside.setText("所在地:－");
                    }
                    introduceAboveRight.addView(reside);
                    TextView address = new TextView(UserDetailActivity.this);
                    address.setText("详细地址:" + myInfo.address);
                    introduceAboveRight.addView(address);
                    TextView school = new TextView(UserDetailActivity.this);
                    school.setText("毕业学校:" + myInfo.school);
                    introduceAboveRight.addView(school);
                    TextView origin = new TextView(UserDetailActivity.this);
                    origin.setText("机构:" + myInfo.jgzw);
                    introduceAboveRight.addView(origin);
                }else{
                    Toast.makeText(UserDetailActivity.this,  response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                Toast.makeText(UserDetailActivity.this,  response.exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    public void onClick(View view) {
        // Every click first resets shared UI: both top buttons are hidden, the no-data text is
        // hidden and any running pull refresh is ended, so the cases below only need to show what
        // they want.
        editPersonalInfoBtn.setVisibility(View.INVISIBLE);
        releaseRecentBtn.setVisibility(View.INVISIBLE);
        noDataTextView.setVisibility(View.GONE);
        listView.onRefreshComplete();

        switch (view.getId()) {
            case R.id.backImgButton:
                onBackPressed();
                break;
            case R.id.releaseRecentImgButton: { //进入近况添加页面
                // Made visible again because the reset above hid it; the tab that showed it is
                // still selected.
                releaseRecentBtn.setVisibility(View.VISIBLE);
                Intent intent = null;
                // Only tabs 1, 3 and 4 have an upload screen; on other tabs intent stays null and
                // nothing starts.
                if (currentTab == 1) {
                    //【近况】TAB
                    intent = new Intent(this, PublishActivity.class);
                } else if (currentTab == 3) {
                    //【作品】TAB
                    intent = new Intent(this, ReleaseZuoPinActivity.class);
                    intent.putExtra("pageTitle", "上传作品");
                } else if (currentTab == 4) {
                    //【相册】TAB
                    intent = new Intent(this, ReleasePhotosActivity.class);
                    intent.putExtra("pageTitle", "上传相片");
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            case R.id.editPersonalInfoBtn:
                editPersonalInfoBtn.setVisibility(View.VISIBLE);
                getIdentityInfo();
                break;
            case R.id.add_action:
                addAction();
                break;
            case R.id.send_private_message:
                sendPrivateMessage();
                break;
            case R.id.followText:
                goFollowsPage();
                break;
            case R.id.fansText:
                goFansPage();
                break;
            case R.id.tab1:
                // Each tab case follows the same order: set currentTab, update footer and tab
                // colours in clickTab, swap the adapter, move the underline to the tab's 0-based
                // position, set the pull mode and start a load where the tab has a list.
                currentTab = 1;
                clickTab(view);
                listView.setAdapter(adapter1);
                scrollLine.setLayoutParams(createScrollLineParams(0));
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecent(0, 1);
                break;
            case R.id.tab2:
                currentTab = 2;
                clickTab(view);
                listView.setAdapter(adapter2);
                scrollLine.setLayoutParams(createScrollLineParams(1));
                // Tab2 shows the intro web page in the footer, so pulling is turned off and no
                // list is loaded.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case R.id.tab3:
                currentTab = 3;
                clickTab(view);
                listView.setAdapter(adapter3);
                scrollLine.setLayoutParams(createScrollLineParams(2));
                // Tab3 shows the work category grid that clickTab loads into the footer, so no
                // list paging applies.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case R.id.tab4:
                currentTab = 4;
                clickTab(view);
                // Admin profiles show the album category grid with pulling off; others show liked
                // items with paging on, loaded at once.
                listView.setAdapter(isAdmin ? adapter4 : adapterLike);
                scrollLine.setLayoutParams(createScrollLineParams(3));
                if (isAdmin) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    getLikeList();
                }
                break;
            case R.id.tab5:
                currentTab = 5;
                clickTab(view);
                listView.setAdapter(adapter5);
                scrollLine.setLayoutParams(createScrollLineParams(4));
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecent(4, 1);
                break;
            case R.id.tab6:
                currentTab = 6;
                clickTab(view);
                listView.setAdapter(adapter6);
                scrollLine.setLayoutParams(createScrollLineParams(5));
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecent(3, 1);
                break;
            case R.id.tab7:
                currentTab = 7;
                clickTab(view);
                listView.setAdapter(adapter7);
                scrollLine.setLayoutParams(createScrollLineParams(6));
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecent(6, 1);
                break;
            case R.id.tab8:
                currentTab = 8;
                clickTab(view);
                listView.setAdapter(adapter8);
                scrollLine.setLayoutParams(createScrollLineParams(7));
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecent(5, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the follow count of the profile owner; a failed request leaves the follow text as it
     * was.
     */
    private void getCounts() {
        GetLikeAndCollectionListCount counts = new GetLikeAndCollectionListCount(id);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(counts, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.success()) {
                    GetLikeAndCollectionListCountResult result = (GetLikeAndCollectionListCountResult) response.entity;
                    // result.like is written in front of the localized follow label.
                    followText.setText(String.valueOf(result.like) + getString(R.string.follow));
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {

            }
        }, true);
    }

    /**
     * Loads a page of the owner's liked items into adapterLike; it runs when tab4 is selected on a
     * non-admin profile and on each pull up there.
     */
    private void getLikeList() {
        // Asks for the page after the full pages already held: 0 to 9 liked items give page 1, and
        // 25 give page 3.
        final int page = adapterLike.getCount() / ONE_PAGE_NUMBER + 1;
        GetLikeList getLikeList = new GetLikeList(id, page, ONE_PAGE_NUMBER);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getLikeList, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                ArrayList<Recent> entity = (ArrayList<Recent>) response.entity;
                ArrayList<Recent> list = new ArrayList<Recent>();
                // A missing list counts as empty, and null entries in it are dropped before
                // display.
                if (entity != null) {
                    for (Recent recent : entity) {
                        if (recent != null)
                            list.add(recent);
                    }
                }
                // An empty page shows the no-data text and leaves the items already held
                // untouched.
                if (list != null && list.size() > 0) {
                    ArrayList<Recent> data;
                    if (page > 1) {
                        // The rows held from this page on give way to the page's new rows, so a
                        // partial page asked for again is not appended twice.
                        data = adapterLike.getData();
                        data.subList(Math.min((page - 1) * ONE_PAGE_NUMBER, data.size()), data.size()).clear();
                        data.addAll(list);
                    } else {
                        // Page 1 replaces whatever the adapter held.
                        data = list;
                    }
                    adapterLike.setData(data);
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                // Ends the pull refresh in both success cases as well as on failure.
                listView.onRefreshComplete();
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                listView.onRefreshComplete();
            }
        }, true);
    }

    private void goFollowsPage() {
        // 进入关注列表页
        Intent intent = new Intent(this, MyActionList.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Both list pages receive the profile owner's id, not the logged-in user's.
     */
    private void goFansPage() {
        Intent friendsIntent = new Intent(this, MyFriendList.class);
        friendsIntent.putExtra("id", id);
        startActivity(friendsIntent);
    }

    /**
     * Fills the footer for the chosen tab and recolours the tab row. Tab2 loads the intro page and
     * shows the edit button on one's own profile; tab1, tab3 and tab4 clear the footer and may
     * show the release button for a user of type 2 on their own profile.
     */
    private void clickTab(View tab) {
        if (tab.getId() == R.id.tab2) {
            showPersonalInfo();
            if (id.equals(ApplicationConfiguration.getUid(this))) {
                editPersonalInfoBtn.setVisibility(View.VISIBLE);
            }
        } else if (tab.getId() == R.id.tab1) {
            footerView.removeAllViews();
            if (thisAppUserType == 2 && id.equals(ApplicationConfiguration.getUid(this))) {
                releaseRecentBtn.setVisibility(View.VISIBLE);
            }
        } else if (tab.getId() == R.id.tab3) {
            footerView.removeAllViews();
            // Type 1 asks for work categories; the grid arrives later in the footer through
            // createContentView.
            getRecentClassInfo(1);
            if (thisAppUserType == 2 && id.equals(ApplicationConfiguration.getUid(this))) {
                releaseRecentBtn.setVisibility(View.VISIBLE);
            }

        } else if (tab.getId() == R.id.tab4) {
            footerView.removeAllViews();
            // Only admin profiles get an album category grid in tab4, and only they may show the
            // release button there.
            if (isAdmin) getRecentClassInfo(2);
            if (isAdmin && thisAppUserType == 2
                    && id.equals(ApplicationConfiguration.getUid(this))){
                releaseRecentBtn.setVisibility(View.VISIBLE);
            }
        } else {
            footerView.removeAllViews();
        }


        // Every TextView sibling in the tab row is recoloured: the clicked tab red and the rest in
        // the unselected colour, so exactly one tab looks selected.
        LinearLayout tabFrame = (LinearLayout) tab.getParent();
        for (int i = 0; i < tabFrame.getChildCount(); i++) {
            View child = tabFrame.getChildAt(i);
            if (child instanceof TextView) {
                boolean isClick = tab.getId() == child.getId() ? true : false;
                ((TextView) child).setTextColor(getResources().getColor(isClick ? R.color.text_red : R.color.emoji_background));
            }
        }
    }

    /**
     * Fetches the owner's profile and applies it to the header; a failure leaves the header as
     * inflated and no tab is selected.
     */
    private void getUserDetail(final View headerView) {
        MyInfoRequest myInfo = new MyInfoRequest(id);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(myInfo, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // The callback can arrive after the activity began to close, and then it touches
                // no views.
                if (isFinishing())
                    return;
                if (response.success()) {
                    MyInfo info = (MyInfo) response.entity;
                    // The server's auth value overrides the intent flag; any non-zero value counts
                    // as admin.
                    isAdmin = info.user.auth == 0 ? false : true;
                    // Non-admin profiles keep four relabelled tabs and hide tabs 5 to 8 together
                    // with three separator lines.
                    if (!isAdmin) {
                        tab1.setText("近况");
                        tab2.setText("简介");
                        tab3.setText("作品");
                        tab4.setText("赞过的");
                        tab5.setVisibility(View.GONE);
                        tab6.setVisibility(View.GONE);
                        tab7.setVisibility(View.GONE);
                        tab8.setVisibility(View.GONE);
                        headerView.findViewById(R.id.line_5).setVisibility(View.GONE);
                        headerView.findViewById(R.id.line_6).setVisibility(View.GONE);
                        headerView.findViewById(R.id.line_7).setVisibility(View.GONE);
                    }
                    ImageView avatar = (ImageView) headerView.findViewById(R.id.avatar);
                    ImageLoader.getInstance().displayImage(info.user.avatar, avatar, ArtCircleApp.options);

                    fansText.setText(info.friendnum + getString(R.string.fans));
                    userTitleText.setText(info.user.tag);
                    // Selecting tab1 here is what loads the first list page, after isAdmin is
                    // settled, because getRecent treats empty results differently by isAdmin.
                    onClick(tab1);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
            }
        }, true);
    }

    /**
     * 设置背景图片
     *
     * @param jsonArrayString
     */
    private void setImagePager(String jsonArrayString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            if (jsonArray != null && jsonArray.length() > 0) {
                photos.setAdapter(new PhotoImagePagerAdapter(this, jsonArray));
            }
        } catch (Exception e) {

        }
    }

    private void getUserIntroduce() {
        MyIntroduce myIntroduce = new MyIntroduce(id);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(myIntroduce, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.success()) {
                    introduce = (ArrayList<MyIntroduceResult>) response.entity;
                    if (isFinishing())
                        return;
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {

            }
        }, true);
    }

    /**
     * 获取关注状态
     */
    private void getRecommendStatus() {
        // Reads page 1 with up to 50 entries of the logged-in user's follow list and marks the
        // owner as followed when any entry's uid equals id.
        MyActionListRequest actionListRequest = new MyActionListRequest(ApplicationConfiguration.getUid(this), 1, 50);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(actionListRequest, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.success()) {
                    ArrayList<MyActionResult> myActionResults = (ArrayList<MyActionResult>) response.entity;
                    // Reset before the scan so a stale true does not survive a response that no
                    // longer contains the owner.
                    isRecommended = false;
                    for (MyActionResult actionResult : myActionResults) {
                        if (id.equals(actionResult.user.uid)) {
                            isRecommended = true;
                            break;
                        }
                    }
                    setRecommendStatus();
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {

            }
        }, true);
    }

    private void setRecommendStatus() {
        // The button shows the remove drawable while following and the add drawable otherwise.
        addAction.setBackgroundResource(isRecommended ? R.drawable.delete_action_btn : R.drawable.add_action_btn);
    }

    /**
     * 用 WebView 在底部显示【简介】页面
     */
    private void showPersonalInfo() {
        // Clears the footer and loads the intro page in a new WebView; the page address is the
        // server URL with its "api.php?ac=" part removed and the intro path with the owner's uid
        // appended.
        footerView.removeAllViews();
        WebView home = new WebView(this);
        home.loadUrl(getString(R.string.server_url).replace("api.php?ac=", "") + "index.php?app=w3g&mod=Yovae&act=appintro&uid=" + id);
        footerView.addView(home);
    }

    /**
     * 关注功能
     */
    private void addAction() {
        // Following needs a logged-in user with a non-blank uid and user name; otherwise the login
        // screen opens and no request is sent.
        final String myId = ApplicationConfiguration.getUid(this);
        String userName = ApplicationConfiguration.getUserName(this);
        if (myId == null || myId.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            return;
        }

        // The current state picks the request: remove when already following, add when not.
        Object request = isRecommended ? new DelActionRequest(myId, id) : new AddActionRequest(myId, id);

        ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response != null && ((OneBooleanResult) response.entity).result) {
                    // The toast is chosen before isRecommended flips, so it names the action just
                    // done.
                    ArtCircleApp.showToast(isRecommended ? R.string.succeeded_to_delete_action : R.string.succeeded_to_add_action);
                    isRecommended = !isRecommended;
                    setRecommendStatus();
                    // A push notification goes out only after a new follow, not after a removal.
                    if (isRecommended) {
                        // A single-user setup passes its artist id in the notification, others
                        // pass "0"; the request is sent without a callback, so its result is
                        // ignored.
                        if (ApplicationConfiguration.isSingleUser(UserDetailActivity.this)) {
                            PushNotification pushNotification = new PushNotification(myId, "2", id, ApplicationConfiguration.getArtistId(UserDetailActivity.this), "1", "0", 0);
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                        } else {
                            PushNotification pushNotification = new PushNotification(myId, "2", id, "0", "1", "0", 0);
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                        }
                    }
                } else {
                    // A response without a true result reports failure of the action that was
                    // tried, since isRecommended was not flipped.
                    ArtCircleApp.showToast(isRecommended ? R.string.failed_to_delete_action : R.string.failed_to_add_action);
                }

            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(isRecommended ? R.string.failed_to_delete_action : R.string.failed_to_add_action);
            }
        }, true);
    }

    /**
     * Opens the photo source dialog only on one's own profile; other profiles ignore the call.
     */
    public void showChooseDialog() {
        if (ApplicationConfiguration.getUid(this).equals(id)) {
            chooseImageDialog.show();
        }
    }

    /**
     * Saves an uploaded image URL as the logged-in user's background and, on success, reloads the
     * background images so the pager shows the new one.
     */
    public void updateBackground(String url) {
        PostBackgroundImage postBackgroundImage = new PostBackgroundImage(ApplicationConfiguration.getUid(this), url);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(postBackgroundImage, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.entity != null && ((OneBooleanResult) response.entity).result) {
                    ArtCircleApp.showToast(R.string.change_image_succeeded);
                    getBackgroundImages();
                } else {
                    ArtCircleApp.showToast(R.string.change_image_failed);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.change_image_failed);
            }
        }, true);
    }

    /**
     * Only one's own profile loads background images; other profiles leave the pager without an
     * adapter.
     */
    private void getBackgroundImages() {
        if (ApplicationConfiguration.getUid(this).equals(id)) {
            GetBackgroundImage images = new GetBackgroundImage(ApplicationConfiguration.getUid(this));
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(images, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpEngineResponse response) {
                    if (response.entity != null) {
                        try {
                            // The raw response text is parsed as a JSON array for the pager
                            // adapter; a parse error leaves the current pager unchanged.
                            JSONArray jsonArray = new JSONArray(response.responseText);
                            photos.setAdapter(new PhotoImagePagerAdapter(UserDetailActivity.this, jsonArray));
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void handleFailure(HttpEngineResponse response) {

                }
            }, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays empty for request codes other than the two photo codes, which then leads to the
        // no-file toast.
        String path = "";
        // A cancelled camera or gallery brings nothing to upload.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
            // The camera writes to the URI saved in imageUri when the dialog started it, so that
            // field must still hold it here.
            path = PickPhotoUtils.onPhotoTaken(this, imageUri);
        } else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE) {
            path = PickPhotoUtils.onImagePicked(data, this);
        }

        if (!TextUtils.isEmpty(path)) {
            uploadImages(path);
        } else {
            ArtCircleApp.showToast(R.string.no_file_found);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads one image file as JPEG to the server's upload address; on success the first returned
     * URL is passed to updateBackground.
     */
    private void uploadImages(String path) {
        ArrayList<HttpEngine.UploadParam> uploadParams = new ArrayList<HttpEngine.UploadParam>();
        File file = new File(path);
        // A missing file is not added, so the list holds at most one upload.
        if (file.exists()) {
            HttpEngine.UploadParam uploadParam = new HttpEngine.UploadParam(getString(R.string.server_url) + "upload",
                    file.getName(), file, "image/jpeg");
            uploadParams.add(uploadParam);
        }

        ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(uploadParams, new UploadFilesCallback() {
            @Override
            public void completed(boolean success, int successCount, ArrayList<String> urls) {
                if (success) {
                    // Only one file is uploaded, so the first URL is the new background.
                    updateBackground(urls.get(0));
                } else {
                    ArtCircleApp.showToast(R.string.uplaod_images_failed);
                }
            }

            @Override
            public void progress(int progress) {
            }
        }, true);
    }

    /**
     * Builds the two-row photo source dialog: row 0 takes a photo, row 1 picks from the gallery.
     */
    private Dialog initPublishDialog() {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));

        DialogListAdapter adapter = new DialogListAdapter(this, dataList);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                if (position == 0) {
                    // The returned URI is kept so onActivityResult can find the captured photo.
                    imageUri = PickPhotoUtils.takePhoto(UserDetailActivity.this);
                } else {
                    PickPhotoUtils.pickImage(UserDetailActivity.this, getString(R.string.pick_image_title));
                }
                // Dismissed after either choice; the result comes back through onActivityResult.
                chooseImageDialog.dismiss();
            }
        };
        return DialogUtils.createListDialog(this, "", adapter, listener);
    }

    /**
     * 发送私信
     */
    private void sendPrivateMessage() {
        // Messaging, like following, needs a logged-in user with a non-blank uid and user name,
        // otherwise the login screen opens.
        String uid = ApplicationConfiguration.getUid(this);
        String userName = ApplicationConfiguration.getUserName(this);
        if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PrivateMessage.class);
            // The chat is addressed to the profile owner, with an empty subject and the owner's
            // display name as title.
            intent.putExtra("touid", id);
            intent.putExtra("subject", "");
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * 根据代号获取分类信息. 代号为1:作品. 代号为2:相册
     * 要求动态显示content的UI界面
     */
    private void getRecentClassInfo(final int type) {
        // Only type 1 (works) and type 2 (album) have category grids; any other type returns
        // before touching the loading view.
        if (type != 1 && type != 2) {
            return;
        }
        recentType = type; //记录页面的类型信息，跳转到分类的具体列表时，参数需要
        loading.setVisibility(View.VISIBLE);
        // Asks for page 1 with up to 99 categories, so every category is expected on a single
        // page.
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetRecentClassInfo(type, id, 1, 99), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.success()) {
                    // Stored in the field because the grid cells look their category up there when
                    // clicked.
                    classList = (ArrayList<RecentClass>) response.entity;
                    ToolUtils.log_e("user detail calsslist size = " + classList.size());
                    if (classList != null && classList.size() > 0) {
                        createContentView(classList);
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                }
                // The loading view is hidden whether or not the response reported success.
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                loading.setVisibility(View.INVISIBLE);
            }
        }, true);
    }

    /**
     * 动态生成分类格子界面，每行两项
     *
     * @param dataList
     */
    private void createContentView(ArrayList<RecentClass> dataList) {
        // Lays the categories out two to a row in the footer, each cell a square half the screen
        // wide with the cover image and the name and count centred on it.
        if (dataList == null || dataList.size() <= 0) return;
        int screenWidth = DensityUtils.getScreenWidth(this);
        LinearLayout contentLineLayout = new LinearLayout(this);
        contentLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLineLayout.setOrientation(LinearLayout.VERTICAL);
        // A row is screen width by half screen width; at 1080 px wide a row is 1080 × 540 px and
        // each cell 540 × 540 px, with a 1 dp gap to the right of each cell and below each row.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(screenWidth, screenWidth / 2);
        lllp.bottomMargin = DensityUtils.dp2px(this, 1);
        LinearLayout.LayoutParams lllp_re = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        lllp_re.rightMargin = DensityUtils.dp2px(this, 1);
        RelativeLayout.LayoutParams rllp_img = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams rllp_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp_text.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout rowLayout = null;
        for (int i = 0; i < dataList.size(); i++) {
            // A new row starts at every even index, so 5 categories give rows of 2, 2 and 1.
            if (i == 0 || (i % 2 == 0)) {
                rowLayout = new LinearLayout(this);
                rowLayout.setLayoutParams(lllp);
                contentLineLayout.addView(rowLayout);
            }
            final RecentClass recentClass = dataList.get(i);
            RelativeLayout rtLayout = new RelativeLayout(this);
            // The id is offset by 300 so the click listener can recover the list index by
            // subtracting it.
            rtLayout.setId(i + 300);
            rtLayout.setOnClickListener(classifyClickListener);
            rtLayout.setLayoutParams(lllp_re);
            rowLayout.addView(rtLayout);
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(rllp_img);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            String bgImgUrl = recentClass.cover + "!450a";
            ToolUtils.log_e("bgImgUrl = " + bgImgUrl);

            ImageLoader.getInstance().displayImage(bgImgUrl, imgView, ArtCircleApp.options);
            rtLayout.addView(imgView);
            TextView textView = new TextView(this);
            textView.setLayoutParams(rllp_text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(17f);
            textView.setGravity(Gravity.CENTER);
            String countStr ;
            // Works are counted with "件" and album photos with "张", following recentType set by
            // getRecentClassInfo.
            if(recentType==1){
                countStr = recentClass.count + "件";
            }else{
                countStr = recentClass.count + "张";
            }
            String textStr = recentClass.name + "\n" +  countStr;
            SpannableString spanStr = new SpannableString(textStr);
            // The name and count sit on two lines, with a 17 px span over the count part; for name
            // "A" and count 12 of type 1 the text is "A\n12件" and the span covers indices 2 to 5.
            spanStr.setSpan(new AbsoluteSizeSpan(17), textStr.indexOf(countStr), textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
            rtLayout.addView(textView);
        }
        // The whole grid is added as a single child of the footer, which clickTab clears before
        // the next tab.
        footerView.addView(contentLineLayout);
    }

    /**
     * 点击分类格子进入列表页面
     */
    private View.OnClickListener classifyClickListener = new View.OnClickListener() {
        // Opens the item list of the clicked category with the type, a title prefixed by its kind,
        // the category id and the owner's uid.
        @Override
        public void onClick(View view) {
            // A cell with id 303 maps to classList index 3.
            int index = view.getId() - 300;
            RecentClass recentClass = classList.get(index);
            Intent intent = new Intent(UserDetailActivity.this, RecentListActivity.class);
            intent.putExtra("recentType", recentType);
            if (recentType == 1) {
                intent.putExtra("title", "作品－" + recentClass.name);
            } else {
                intent.putExtra("title", "相册－" + recentClass.name);
            }
            intent.putExtra("cataId", recentClass.id);
            intent.putExtra("owerId", id); //传递用户ID
            intent.putExtra("isCetCatarecentlist", true);
            startActivity(intent);
        }
    };

    /**
     * Page 1 of the given list type, used by pull down.
     */
    private void loadFirst(int type) {
        getRecent(type, 1);
    }

    /**
     * Asks for the page after the full pages held: a count of 15 gives page 2 and 20 gives page 3.
     */
    private void loadMore(int type, int count) {
        int page = count / 10 + 1;
        getRecent(type, page);
    }

    /**
     * Loads one page of 10 items of the owner's list of the given type, passing the logged-in uid
     * too; page 1 replaces the matching adapter's data and later pages are added to it.
     */
    private void getRecent(final int type, final int page) {
        // Shown here and hidden again in both callbacks, which also end a pull's refresh.
        loading.setVisibility(View.VISIBLE);
        GetRecentList getRecentList = new GetRecentList(id, page, 10, type,
                ApplicationConfiguration.getUid(this));
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getRecentList, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (response.success()) {
                    ArrayList<Recent> recents = (ArrayList<Recent>) response.entity;
                    // For non-admin profiles an empty or missing page shows the no-data text and
                    // leaves the adapter as it was; admin profiles skip this check.
                    if (!isAdmin && (recents == null || recents.size() <= 0)) {
                        noDataTextView.setVisibility(View.VISIBLE);
                    } else {
                        noDataTextView.setVisibility(View.GONE);
                        if (page == 1) {
                            // List types map to adapters as 0→adapter1, 1→adapter3, 2→adapter4,
                            // 3→adapter6, 4→adapter5, 5→adapter8 and 6→adapter7, the reverse of
                            // the tab mapping in the pull listener.
                            switch (type) {
                                case 0:
                                    adapter1.setData(recents);
                                    break;
                                case 1:
                                    adapter3.setData(recents);
                                    break;
                                case 2:
                                    adapter4.setData(recents);
                                    break;
                                case 3:
                                    adapter6.setData(recents);
                                    break;
                                case 4:
                                    adapter5.setData(recents);
                                    break;
                                case 5:
                                    adapter8.setData(recents);
                                    break;
                                case 6:
                                    adapter7.setData(recents);
                                    break;
                                default:
                            }
                        } else {
                            // Later pages go through addData with their page number so the adapter
                            // can place them.
                            switch (type) {
                                case 0:
                                    adapter1.addData(recents, page);
                                    break;
                                case 1:
                                    adapter3.addData(recents, page);
                                    break;
                                case 2:
                                    adapter4.addData(recents, page);
                                    break;
                                case 3:
                                    adapter6.addData(recents, page);
                                    break;
                                case 4:
                                    adapter5.addData(recents, page);
                                    break;
                                case 5:
                                    adapter8.addData(recents, page);
                                    break;
                                case 6:
                                    adapter7.addData(recents, page);
                                    break;
                                default:
                            }
                        }

                    }
                } else {
                    // A non-success response shows the server's message; the loading view and
                    // refresh were already ended above.
                    ArtCircleApp.showToast(response.message);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // On failure the same cleanup runs as on success, so the spinner and pull
                // indicator do not stay up.
                ArtCircleApp.showToast(R.string.invoke_failed);
                loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
        }, true);
    }
}
