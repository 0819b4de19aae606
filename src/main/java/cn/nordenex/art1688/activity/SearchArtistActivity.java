/*
 * Searches artists by keyword and shows the results in a pull-up-to-load list, twenty per page. A
 * search from the keyboard action or the search button stores the trimmed text in keyword and
 * loads page 1, which replaces the list, while pulling up loads the page after the rows already
 * shown and appends it. Tapping a result opens UserDetailActivity, or, when the launching intent
 * set isTuijian, asks for confirmation, sends an addrecpartner request for that artist and closes
 * with RESULT_OK once the server answers true.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordenex.adapter.SearchArtistListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.item.artist.SearchArtist;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DialogUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchArtistActivity extends BaseActionBarActivity implements View.OnClickListener {


    private PullToRefreshListView artistList;
    private EditText searchEdit;
    private SearchArtistListAdapter adapter;
    private ProgressBar loading;
    private ImageButton searchImgBtn;
    private String keyword;
    /**
     * Page size sent to the server, and also the divisor loadMore uses to turn the row count into
     * the next page number.
     */
    final int ONE_PAGE_SIZE = 20;
    /**
     * Read once from the "isTuijian" extra; it switches item taps from opening a profile to the
     * confirm-and-send flow.
     */
    private boolean isComefromTuijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_search_artists);

        isComefromTuijian = getIntent().getBooleanExtra("isTuijian", false);

        loading = (ProgressBar) findViewById(R.id.loading);
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        searchImgBtn = (ImageButton) findViewById(R.id.search_imgBtn);
        searchImgBtn.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_EditText);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // keyword is overwritten on every editor action, not only on a search, and later
                // page loads reuse whatever it then holds.
                keyword = searchEdit.getText().toString().trim();

                // Either the IME search action or an Enter key starts a search, and the event is
                // reported as handled even when the text is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (keyword != null && keyword.trim().length() > 0) {
                        hideSoftKeyborad();
                        loadFirst();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        artistList = (PullToRefreshListView) findViewById(R.id.result_list);
        adapter = new SearchArtistListAdapter(this);
        artistList.setAdapter(adapter);
        // Only pulling from the end is enabled, so the pull-up callback, which loads more rows, is
        // the one this list uses.
        artistList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        artistList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter's current row count decides which page comes next.
                loadMore(adapter.getCount());
            }
        });

        artistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = (UserInfo) parent.getItemAtPosition(position);
                if (isComefromTuijian) {
                    tuijianSelectedAction(userInfo.uid, userInfo.username);
                } else {
                    Intent userDetailIntent = new Intent(SearchArtistActivity.this, UserDetailActivity.class);
                    userDetailIntent.putExtra("id", userInfo.uid);
                    userDetailIntent.putExtra("name", userInfo.username);
                    userDetailIntent.putExtra("auth", userInfo.auth);
                    startActivity(userDetailIntent);
                }

            }
        });
    }

    private void loadFirst() {
        getArtistList(1);
    }

    private void loadMore(int count) {
        // Integer division: 40 rows give 40/20+1 = 3; 45 rows, where page 3 returned only 5, also
        // give 3, so page 3 is requested again.
        int page = count / ONE_PAGE_SIZE + 1;
        getArtistList(page);
    }

    private void getArtistList(final int page) {
        // The progress bar is hidden again in both callbacks.
        loading.setVisibility(View.VISIBLE);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new SearchArtist(keyword, page, ONE_PAGE_SIZE),
                new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        loading.setVisibility(View.GONE);
                        if (response.entity != null) {
                            ArrayList<UserInfo> artistInfos = (ArrayList<UserInfo>) response.entity;
                            // Page 1 is applied even when empty, which clears earlier results for
                            // a new keyword; a later page that comes back empty leaves the list
                            // untouched and only ends the refresh.
                            if (artistInfos != null && (artistInfos.size() > 0 || page == 1)) {
                                if (page == 1) {
                                    adapter.setData(artistInfos);
                                } else {
                                    // Appends the extra rows, passing the page number through to
                                    // the adapter.
                                    adapter.addData(artistInfos, page);
                                }
                                artistList.onRefreshComplete();
                            } else {
                                artistList.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        // On failure the list is left unchanged, but the pull indicator still has
                        // to be reset.
                        loading.setVisibility(View.GONE);
                        artistList.onRefreshComplete();
                    }
                }, true);
    }

    /**
     * Confirms the choice with the artist's name in the dialog; only the positive button is wired
     * here, and it dismisses the dialog before sending the request.
     */
    private void tuijianSelectedAction(final String partnerid, String artName) {
        DialogUtils.showPositiveNegativeAlertDialog(this, "提示", "您确定要推荐 " + artName + " 吗？", "确定", getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                tuiJianArtist(partnerid);
            }
        });
    }

    private void tuiJianArtist(String partnerid) {
        // A plain GET whose URL is built by concatenation: the server_url string, the
        // addrecpartner action, the stored artist id as uid and the chosen user's uid as
        // partnerid.
        String url = getString(R.string.server_url) + "addrecpartner" + "&uid=" + ApplicationConfiguration.getArtistId(this) + "&partnerid=" + partnerid;
        loading.setVisibility(View.VISIBLE);
        HttpRequest.get(url, this, new BaseHttpHandler() {
            @Override
            public void Onsuccess(Object json) {
                JSONObject reply = (JSONObject) json;
                // Only a result field whose string form is "true" closes the screen with
                // RESULT_OK; any other reply just hides the progress bar and stays here.
                if (reply.has("result") && reply.optString("result").equals("true")) {
                    setResult(RESULT_OK);
                    finish();
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void OnTimeout() {
                loading.setVisibility(View.GONE);
                ArtCircleApp.showToast("连接超时，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_imgBtn:
                // Same handling as the keyboard search: a blank keyword does nothing, anything
                // else hides the keyboard and reloads page 1.
                keyword = searchEdit.getText().toString().trim();
                if (keyword != null && keyword.trim().length() > 0) {
                    hideSoftKeyborad();
                    loadFirst();
                }

                break;
            case R.id.back_imgBtn:
                // The keyboard is hidden before leaving the screen.
                hideSoftKeyborad();
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses the soft keyboard using the focused view's window token; HIDE_NOT_ALWAYS keeps it
     * up only if it was shown with SHOW_FORCED.
     */
    private void hideSoftKeyborad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
