/*
 * Lists the user's collected items in a pull-to-refresh list. onCreate sets up the navigation bar,
 * the adapter and an item click that opens RecentDeatilActivity for the item's body id, then
 * fetches data. The request asks HttpEngine for page `page` of `count` items for the stored uid,
 * and on success the adapter's data is replaced with the returned list.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.nordenex.adapter.CollectionAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.CollectionListResult;
import cn.nordenex.item.recent.GetCollectionList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.view.NavigationBar;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class CollectionFolder extends BaseActionBarActivity {
    private CollectionAdapter adapter;
    private int page = 1;
    private final int count = 20;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_folder);
		PushAgent.getInstance(this).onAppStart();
        NavigationBar navigationBar = new NavigationBar();
        navigationBar.setActivity(this);
        navigationBar.setTitle(R.string.collection_folder);
        getSupportActionBar().hide();
        PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.collections);
        adapter = new CollectionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Assumes every adapter item is a CollectionListResult; any other type throws a
                // ClassCastException.
                CollectionListResult result = (CollectionListResult) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(CollectionFolder.this,RecentDeatilActivity.class);
                // The cast to long stores the extra as a long, so the receiving activity must read
                // it with getLongExtra.
                intent.putExtra("id",(long)result.body.id);
                startActivity(intent);
            }
        });
        getCollectionList();
    }

    private void getCollectionList(){
        // Uses the current uid from ApplicationConfiguration, with page starting at 1 and count
        // fixed at 20.
        GetCollectionList getCollectionList = new GetCollectionList(ApplicationConfiguration.getUid(this),page,count);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getCollectionList,new HttpEngineCallback(){

            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // A null entity leaves the list as it was; otherwise setData replaces the
                // adapter's contents instead of appending.
                if(response.entity!=null){
                    @SuppressWarnings("unchecked")
					ArrayList<CollectionListResult> recentList = (ArrayList<CollectionListResult>)response.entity;
                    adapter.setData(recentList);
                }
            }

            // Failures are ignored, so the list keeps whatever it showed before and no error is
            // displayed.
            @Override
            public void handleFailure(HttpEngineResponse response) {

            }
        },true);
    }
}
