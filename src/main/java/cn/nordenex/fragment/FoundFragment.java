/*
 * Shows the discover screen as a three-entry list: the circle name from the configuration, a fixed
 * find-friends entry, and a recommendation label from the configuration. Clicking the last entry
 * opens the artist list. The second entry opens the friend finder for a logged-in user and the
 * login screen otherwise. The first entry opens the circle-and-follow screen with the texts of
 * entries 0 and 2 and the user type. getUserCircleInfo can replace the entries with server data,
 * with the loading view shown while it runs.
 */
package cn.nordenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordenex.adapter.FoundAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.ArtistListActivity;
import cn.nordenex.art1688.activity.CircleAndFollowRecentActivity;
import cn.nordenex.art1688.activity.FindFriendActivity;
import cn.nordenex.art1688.activity.Login;
import cn.nordenex.entity.CircleSettingInfo;
import cn.nordenex.item.GetUsercircle;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.view.NavigationBar;

public class FoundFragment extends Fragment {
    private ListView listView;
    private FoundAdapter adapter;
    /**
     * Read from the fragment arguments in onCreate, which must be present, and passed on when the
     * circle entry is opened.
     */
    private int userType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = getArguments().getInt("userType", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_found, container, false);
        NavigationBar navigationBar = new NavigationBar();
        navigationBar.setParentView(rootView);
        navigationBar.setTitle("发现");
        // The left navigation control is hidden.
        navigationBar.setLeftVisibility(View.INVISIBLE);
        // Assigned here, although the field is declared further down; getUserCircleInfo depends on
        // it being set.
        loading = rootView.findViewById(R.id.loading);
        listView = (ListView) rootView.findViewById(R.id.found_list);
        adapter = new FoundAdapter(getActivity());
        // Entry order matters: the click handler acts by position, and it forwards the texts at
        // positions 0 and 2.
        String[] data = new String[]{ApplicationConfiguration.getCircleName(getActivity()), "找朋友", ApplicationConfiguration.get_xxTuiJian_str(getActivity())};
        adapter.setData(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The last position is checked first; with three entries it is position 2, the
                // recommendation entry.
                if((adapter.getCount()-1) == position){
                    startActivity(new Intent(getActivity(), ArtistListActivity.class));
                }else if(position == 1){
					String uid = ApplicationConfiguration.getUid(getActivity());
					String userName = ApplicationConfiguration.getUserName(getActivity());
					// A user counts as logged in only when both the uid and the user name are
					// non-null and not blank after trimming.
					if(uid != null && uid.trim().length() > 0 
							&& userName != null && userName.trim().length() > 0){
	                    startActivity(new Intent(getActivity(), FindFriendActivity.class));
					}else{
						Intent intent = new Intent(getActivity(), Login.class);
						startActivity(intent);
					}
                }else if(position == 0){
                	Intent intent = new Intent(getActivity(),CircleAndFollowRecentActivity.class);
                	intent.putExtra("circle", adapter.getItem(0).text);
                	intent.putExtra("xx", adapter.getItem(2).text);
                	intent.putExtra("userType", userType);
                	startActivity(intent);
                }
            }
        });
        return rootView;
    }

    private View loading;

    /**
     * Fetches the circle settings for the stored artist id and rebuilds the three labels from the
     * circle name and the user's name plus "推荐". It expects circleInfo and its user to be non-null
     * on success, and sets the adapter again so the list redraws.
     */
    private void getUserCircleInfo() {
        loading.setVisibility(View.VISIBLE);
        final String artistId = ApplicationConfiguration.getArtistId(getActivity());
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetUsercircle(artistId),
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpEngineResponse response) {
                        if (response.success()) {
                            CircleSettingInfo circleInfo = (CircleSettingInfo) response.entity;
                            String[] data = new String[]{circleInfo.circle, "找朋友", circleInfo.user.username + "推荐"};
                            adapter.setData(data);
                            listView.setAdapter(adapter);
                        }
                        // Hidden after any success response, including one the server reports as
                        // unsuccessful, in which case the labels stay as they were.
                        loading.setVisibility(View.GONE);

                    }

                    @Override
                    public void handleFailure(HttpEngineResponse response) {
                        loading.setVisibility(View.GONE);
                    }

                }, true);
    }
}
