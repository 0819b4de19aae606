/*
 * Loads the current user's fans and hands them to the list adapter. The view's creation sends one
 * request, with page index 0 and 20 items per page. A successful response with a non-null entity
 * replaces the adapter's data; a failure changes nothing on screen.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.nordenex.item.mine.MyFansListRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import java.util.ArrayList;

public class FansFragment extends Fragment implements View.OnClickListener {
    private MyFriendListAdapter adapter;
    private String id;
    private final int ONE_PAGER_ITEM_COUNT = 20;
    /**
     * Sent unchanged with the request; the shown code never advances it.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fans, container, false);

        initNavigationBar(contentView);
        // The uid is read before the request is sent, since the request is built from it.
        id = ApplicationConfiguration.getUid(inflater.getContext());
        ListView listView = (ListView) contentView.findViewById(R.id.friend_list);
        adapter = new MyFriendListAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        getFriendList();
        return contentView;
    }

    private void getFriendList() {
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyFansListRequest(id, ONE_PAGER_ITEM_COUNT, page), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success here means app code 0 and HTTP 200, checked directly rather than through
                // response.success().
                if (response.code == 0 && response.httpCode == 200) {
                    // A null entity leaves the adapter as it was.
                    if (response.entity != null) {
                        ArrayList<Fans> fans = (ArrayList<Fans>) response.entity;
                        adapter.setData(fans);
                    }
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {

            }
        }, true);
    }

    private void initNavigationBar(View contentView) {

    }


    @Override
    public void onClick(View v) {

    }
}
