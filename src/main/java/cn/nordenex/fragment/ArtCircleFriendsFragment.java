/*
 * Lists the signed-in user's friends as rows the user can choose, built from the users attached to
 * the entries of a single action-list request. There is no paging: every load, whichever way the
 * list is pulled, sends the same request and replaces all rows with the result. getFriends then
 * picks out the rows the user has ticked, using the adapter created in onCreateView.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordenex.adapter.AtArtCircleFriendsChooseAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.item.mine.MyActionListRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 好友
 */

public class ArtCircleFriendsFragment extends Fragment {
    /**
     * Shared instance for getInstance, created on the first call and reused afterwards.
     */
    private static ArtCircleFriendsFragment fragment;

    public static ArtCircleFriendsFragment getInstance() {
        if (fragment == null)
            fragment = new ArtCircleFriendsFragment();
        return fragment;
    }

    private PullToRefreshListView listView;
    private AtArtCircleFriendsChooseAdapter adapter;

    private final int count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_art_circle_fan, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.fan_list);
        // Only the end of the list can be pulled, so refreshes arrive through onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setAdapterData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setAdapterData(false);
            }
        });

        adapter = new AtArtCircleFriendsChooseAdapter(getActivity());
        listView.setAdapter(adapter);

        // Initial load, made once the adapter is attached so the callback has rows to fill.
        setAdapterData(true);

        return rootView;
    }

    private void setAdapterData(final boolean start) {
        // Built with the user's uid and the fixed arguments 1 and 50, so every call asks for the
        // same data.
        MyActionListRequest myActionListRequest = new MyActionListRequest(ApplicationConfiguration.getUid(getActivity()), 1, 50);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(myActionListRequest, new HttpEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs both a server code of 0 and HTTP 200; anything else leaves the
                // rows untouched.
                if (response.code == 0 && response.httpCode == 200) {
                    if (response.entity != null) {
                        ArrayList<MyActionResult> actions = (ArrayList<MyActionResult>) response.entity;
                        ArrayList<AtArtCircleFriendsChooseAdapter.ArtCircleFriend> friends = new ArrayList<>();
                        AtArtCircleFriendsChooseAdapter.ArtCircleFriend friend;
                        // One row per entry, with no removal of duplicates, so a user who appears
                        // in several entries gets several rows.
                        for (MyActionResult action : actions) {
                            friend = new AtArtCircleFriendsChooseAdapter.ArtCircleFriend(action.user.uid, action.user.username, action.user.avatar);
                            friends.add(friend);
                        }
                        // Always replaces the adapter's rows with the freshly built ones, whatever
                        // the pull direction.
                        adapter.setData(friends);
                    }
                }
                // Stops the refresh indicator after every success callback, accepted or not.
                listView.onRefreshComplete();
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // On failure the indicator is stopped and the existing rows stay.
                listView.onRefreshComplete();
            }
        }, true);
    }

    /**
     * Collects the rows whose isChosen flag is set into a new list, which is empty when none are.
     * It needs onCreateView to have created the adapter first.
     */
    public ArrayList<AtArtCircleFriendsChooseAdapter.ArtCircleFriend> getFriends() {
        ArrayList<AtArtCircleFriendsChooseAdapter.ArtCircleFriend> list = new ArrayList<>();
        for (AtArtCircleFriendsChooseAdapter.ArtCircleFriend friend : adapter.getFriends()) {
            if (friend.isChosen) {
                list.add(friend);
            }
        }
        return list;
    }
}
