/*
 * Shows a paged list of recent posts in a pull-to-refresh list: circle posts when the "circle"
 * argument is true, otherwise posts of followed users. Creating the view or pulling down loads
 * page 1, and that page replaces the adapter's rows. Pulling up works out the next page from how
 * many rows the adapter holds, and that page is appended. Both loaders show the loading view
 * before the async request. They hide it and end the pull refresh on every success and failure
 * path. onCreate must read the argument before onCreateView uses it to pick a loader.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.nordenex.adapter.RecentListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Recent;
import cn.nordenex.item.GetCircleRecentList;
import cn.nordenex.item.GetFollowRecentList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CircleAndFollowRecentFragment extends Fragment {
    private View rootView;
    private boolean isCircle = false; // true 圈子动态,false关注
    private PullToRefreshListView listView;  //动态列表
    private RecentListAdapter adapter;
    private LinearLayout loading;
    /**
     * Page size sent with each request, and the divisor that turns a row count into the next page
     * number.
     */
    private final int ONE_PAGE_NUMBER = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, since getBoolean is called on
        // getArguments() without a null check; a missing key falls back to followed posts.
        isCircle = getArguments().getBoolean("circle", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.circle_follow_fragment, container, false);
        loading = (LinearLayout) rootView.findViewById(R.id.loading);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH turns on pull-down (reload page 1) and pull-up (load the next page), which the
        // listener below routes.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RecentListAdapter(getActivity());
        // The adapter is told only when the list is in circle mode; in follow mode it keeps its
        // own default.
        if(isCircle)
        adapter.setCircleListView(isCircle);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter's current row count stands for how many rows have been loaded so
                // far.
                loadMore(adapter.getCount());
            }
        });
        // Every time the view is created, the first page is loaded again.
        loadFirst();
        return rootView;
    }
    public View getContentView(){
        return rootView;
    }
    private void loadFirst() {
        if (isCircle) {
            getCircleRecentList(1);
        } else {
            getFollowRecentList(1);
        }
    }

    /**
     * Next page = rows / 10 + 1 with integer division, so 20 rows give page 3. Because the
     * remainder is dropped, 25 rows also give page 3.
     */
    private void loadMore(int number) {
        if (isCircle) {
            getCircleRecentList(number / ONE_PAGE_NUMBER + 1);
        } else {
            getFollowRecentList(number / ONE_PAGE_NUMBER + 1);
        }
    }

    /**
     * page is final so the callback can tell a first-page reload from an appended page; the
     * current uid is passed in two request arguments.
     */
    private void getFollowRecentList(final int page) {
        loading.setVisibility(View.VISIBLE);
        String uid = ApplicationConfiguration.getUid(getActivity());
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetFollowRecentList(uid, page,
                        ONE_PAGE_NUMBER, uid),
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        if (response.success()) {
                            // Assumes the engine put an ArrayList of Recent into entity for this
                            // request; the cast is unchecked.
                            ArrayList<Recent> list = (ArrayList<Recent>) response.entity;
                            // A null list, or an empty page after the first, skips the adapter
                            // update.
                            if (list != null && (list.size() > 0 || page == 1)) {
                                // Page 1 replaces the adapter contents, even when empty, so a
                                // pull-down reload does not duplicate or keep stale rows. Later
                                // pages are appended.
                                if (page == 1) {
                                    adapter.setData(list);
                                } else {
                                    adapter.addData(list, page);
                                }
                                // The refresh must be completed in both branches, or the pull
                                // indicator keeps spinning. An empty later page leaves the current
                                // rows as they are.
                                listView.onRefreshComplete();
                            }else{
                                listView.onRefreshComplete();
                            }
                        } else {
                            listView.onRefreshComplete();
                        }
                        // Runs after every success-path branch, so the loading view is hidden
                        // whether or not rows changed.
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        // On failure the adapter is left untouched and the pull indicator is
                        // stopped.
                        loading.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }
                },
                true);
    }

    /**
     * Same flow and rules as the follow loader, but the request is built from the stored artist id
     * and the current uid.
     */
    private void getCircleRecentList(final int page) {
        loading.setVisibility(View.VISIBLE);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetCircleRecentList(
                        ApplicationConfiguration.getArtistId(getActivity()), page, ONE_PAGE_NUMBER,
                        ApplicationConfiguration.getUid(getActivity())), new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        if (response.success()) {
                            ArrayList<Recent> list = (ArrayList<Recent>) response.entity;
                            if (list != null && (list.size() > 0 || page == 1)) {
                                if (page == 1) {
                                    adapter.setData(list);
                                } else {
                                    adapter.addData(list, page);
                                }
                                listView.onRefreshComplete();
                            }else{
                                listView.onRefreshComplete();
                            }
                        } else {
                            listView.onRefreshComplete();
                        }
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        loading.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }
                },
                true);
    }

    /**
     * Only calls super, so returning to this screen does not reload the list.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
