/*
 * Shows the current user's actions in a pull-to-refresh list, fetched in pages of 30. The first
 * page is requested when the view is created and replaces the adapter data. Pulling up from the
 * end computes the next page from the adapter's row count and appends that page. Tapping a row
 * whose user has auth 1 opens that user's detail screen. Every response path, whether success,
 * empty or failure, ends the refresh animation.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordenex.adapter.MyActionListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.mine.MyActionListRequest;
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
 */
public class MyActionListFragment extends Fragment {
    private View rootView;
    private PullToRefreshListView listView;
    private MyActionListAdapter adapter;
    /**
     * Page size sent with every request and used by loadMore to derive the next page number.
     */
    private final int ONE_PAGE_NUMBER = 30;

    public MyActionListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.activity_my_action_list,container,false);
        // The layout's own navigation bar is hidden here.
        rootView.findViewById(R.id.action_navigationbar).setVisibility(
                View.GONE);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        listView.getRefreshableView().setDividerHeight(1);
        // Only the pull-from-end gesture is enabled, which leads to onPullUpToRefresh and
        // loadMore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new MyActionListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyActionResult result = (MyActionResult) parent
                        .getItemAtPosition(position);
                UserInfo user = result.user;
                // Only users with auth equal to 1 open a detail screen; taps on other rows do
                // nothing.
                if (user.auth == 1) {
                    SwitchActivityUtils.startUserDetailActivity(user,
                            getActivity());
                }
            }
        });
        // Starts the asynchronous first-page request before the refresh listener is registered.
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
        getMyActionList(1);
    }

    private void loadMore(int count) {
        // Integer division gives the next page, for example 60 rows gives 60/30+1 = 3. With 45
        // rows it gives 2 again, so a partly filled last page is requested again.
        int page = count / ONE_PAGE_NUMBER + 1;
        getMyActionList(page);
    }

    private void getMyActionList(final int page) {
        // Arguments are uid, page, then page size.
        MyActionListRequest myActionListRequest = new MyActionListRequest(
                ApplicationConfiguration.getUid(getActivity()), page,
                ONE_PAGE_NUMBER);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                myActionListRequest, new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        // Page 1 replaces the adapter data, and later pages go to addData together
                        // with their page number. An empty or unsuccessful result leaves the data
                        // unchanged.
                        if (response.success()) {
                            // Unchecked cast; the entity is expected to hold the parsed action
                            // list.
                            ArrayList<MyActionResult> actionList = (ArrayList<MyActionResult>) response.entity;
                            if (actionList != null && actionList.size() > 0) {
                                if (page == 1) {
                                    adapter.setData(actionList);
                                } else {
                                    adapter.addData(actionList, page);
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
