/*
 * Shows the current user's fans in a pull-to-refresh list, loaded 20 per page. Creating the view
 * requests page 1, which replaces whatever the adapter holds. Pulling up from the end turns the
 * current row count into the next page number and appends that page through addData. A row opens
 * the user detail screen only when its user's auth is 1. Each response branch ends the refresh
 * indicator, so the list never stays in the loading state after a reply.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordenex.adapter.MyFriendListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Fans;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.mine.MyFansListRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.SwitchActivityUtils;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 *
 *
 */
public class MyFriendListFragment extends Fragment {

    private View rootView;
    private PullToRefreshListView listView;
    private MyFriendListAdapter adapter;
    /**
     * Rows per page, used both in the request and in computing the next page from the row count.
     */
    private final int ONE_PAGE_NUMBER = 20;

    public MyFriendListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.activity_my_friend_list, container, false);

        // Hides the navigation bar included in the shared layout.
        rootView.findViewById(R.id.friend_navigationbar).setVisibility(
                View.GONE);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.friend_list);
        listView.getRefreshableView().setDividerHeight(1);
        // Only the gesture from the end of the list is enabled, which triggers onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new MyFriendListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Fans result = (Fans) parent.getItemAtPosition(position);
                UserInfo user = result.user;
                // Rows whose user has an auth value other than 1 ignore the tap.
                if (user.auth == 1) {
                    SwitchActivityUtils.startUserDetailActivity(user,
                            getActivity());
                }
            }
        });
        // The first page is requested asynchronously as soon as the list and adapter are in place.
        loadFirst();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadFirst();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMore(adapter.getCount());
            }
        });
        rootView.findViewById(R.id.backImgButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        return rootView;
    }

    private void loadFirst() {
        getFriendList(1);
    }

    private void loadMore(int count) {
        // For example, 40 rows gives 40/20+1 = 3. With 25 rows it gives 2, so the partly filled
        // second page is fetched again.
        int page = count / ONE_PAGE_NUMBER + 1;
        getFriendList(page);
    }

    private void getFriendList(final int page) {
        MyFansListRequest request = new MyFansListRequest(
                ApplicationConfiguration.getUid(getActivity()),
                ONE_PAGE_NUMBER, page);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,
                new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        // Success requires code 0, HTTP 200 and a non-null entity; otherwise the
                        // list is left as it was.
                        if (response.code == 0
                                && response.httpCode == 200
                                && response.entity != null) {
                            ArrayList<Fans> list = (ArrayList<Fans>) response.entity;
                            if (list != null && list.size() > 0) {
                                // Page 1 replaces all rows, and any later page is appended with
                                // its page number.
                                if (page == 1) {
                                    adapter.setData(list);
                                } else {
                                    adapter.addData(list, page);
                                }
                                listView.onRefreshComplete();
                            } else {
                                listView.onRefreshComplete();
                            }
                        } else {
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        listView.onRefreshComplete();
                    }
                }, true);

    }

}
