/*
 * Lists official accounts loaded with GetOfficial for the stored artist id and works in two modes,
 * set by the "isTuijian" intent extra. In normal mode, tapping a row opens UserDetailActivity for
 * that user. In recommend mode, tapping shows a confirmation dialog, then sends an addrecpartner
 * GET request; a "true" result returns RESULT_OK to the caller and closes the screen. The search
 * button opens SearchArtistActivity and passes the same mode flag on. A shared progress bar is
 * shown while either request runs.
 */
package cn.nordenex.art1688.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.adapter.FriendListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.OfficialInfo;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.item.GetOfficial;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.view.NavigationBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class FindFriendActivity extends BaseActionBarActivity {
	
	private  final int ONE_PAGE_SIZE = 20;
	private ProgressBar loading;
	private ListView friendList;
	private FriendListAdapter friendAdapter;
	private TextView textNoice;
	private RelativeLayout searchSignLayout;
	private TextView seachText;
	private String keyword;
	private boolean isComeFromTuijian;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so this root can serve as both the content view and the
		// NavigationBar's parent view.
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_find_friend, null);
		setContentView(view);
		
		getSupportActionBar().hide();
		
		loading = (ProgressBar)findViewById(R.id.loading);
		isComeFromTuijian = getIntent().getBooleanExtra("isTuijian", false);
		
		textNoice = (TextView)findViewById(R.id.textNotice);
		// Recommend mode hides the notice text.
		if(isComeFromTuijian)textNoice.setVisibility(View.GONE);
		
		friendList = (ListView)view.findViewById(R.id.friend_list);
		friendAdapter = new FriendListAdapter(this);
		// The adapter is told the mode before any data arrives.
		friendAdapter.isTuijianAction = isComeFromTuijian;
		friendList.setAdapter(friendAdapter);

		// Starts the asynchronous load; rows appear only once the callback fills the adapter.
		getArtistList();
		
		
		NavigationBar navigationBar = new NavigationBar();
		navigationBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindFriendActivity.this.finish();
			}
		});
		navigationBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindFriendActivity.this,SearchArtistActivity.class);
				intent.putExtra("isTuijian", isComeFromTuijian);
				FindFriendActivity.this.startActivity(intent);
			}
		});
		navigationBar.setParentView(view);
		// Uses the caller's "pageTitle" extra when present, otherwise a fixed default title.
		if(getIntent().hasExtra("pageTitle"))
			navigationBar.setTitle(getIntent().getStringExtra("pageTitle"));
		else navigationBar.setTitle("找朋友");
		navigationBar.setLeftImage(R.drawable.action_back);
		navigationBar.setRightImage(R.drawable.ic_navigation_bar_light_search);
		
		searchSignLayout = (RelativeLayout)findViewById(R.id.searchSignLayout);
		seachText = (TextView)findViewById(R.id.searchTextShow);
		TextView cannelSearch = (TextView)findViewById(R.id.cannelSearch);
		cannelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling a search hides the search banner and shows the list and notice again.
				searchSignLayout.setVisibility(View.INVISIBLE);
				friendList.setVisibility(View.VISIBLE);
				textNoice.setVisibility(View.VISIBLE);
				
			}
		});
		
		//进入个人详情页设置
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				   // Each row item is taken to be an OfficialInfo.
				   OfficialInfo userInfo =  (OfficialInfo)parent.getItemAtPosition(position);
				   if(isComeFromTuijian){
					   tuijianSelectedAction(userInfo.uid,userInfo.username);
				   }
				   else{
					   Intent intent = new Intent(FindFriendActivity.this,UserDetailActivity.class);
					   intent.putExtra("id", userInfo.uid);
					   intent.putExtra("name", userInfo.username);
					   // auth arrives as a string and is parsed here; a non-numeric value throws
					   // NumberFormatException.
					   intent.putExtra("auth", Integer.parseInt(userInfo.auth));
					   startActivity(intent);
				   }
			}
		});
	}
	
	private void tuijianSelectedAction(final String partnerid,String artName){
		// Only the positive button gets a listener here; it closes the dialog before starting the
		// request.
		DialogUtils.showPositiveNegativeAlertDialog(FindFriendActivity.this, "提示", "您确定要推荐 "+artName +" 吗？", "确定", getString(R.string.cancel), 
				 new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							DialogUtils.dismissDialog();
							tuiJianArtist(partnerid);
						}
					});
	}
	
	private void tuiJianArtist(final String partnerid){
		loading.setVisibility(View.VISIBLE);
		// The URL is built by plain concatenation, e.g. uid 7 and partnerid 9 add
		// "addrecpartner&uid=7&partnerid=9" after the server_url string.
		HttpRequest.get(getString(R.string.server_url) + "addrecpartner&uid="+ApplicationConfiguration.getArtistId(this)+"&partnerid="+partnerid, this,
				new BaseHttpHandler() {

					@Override
					public void Onsuccess(Object json) {
						 JSONObject reply = (JSONObject)json;
						 // Succeeds only when the "result" field reads the string "true"; any
						 // other reply keeps the activity open and just hides the spinner.
						 if(reply.has("result")&&reply.optString("result").equals("true")){
							 // The result is set before finish so the calling activity receives
							 // RESULT_OK.
							 setResult(Activity.RESULT_OK);
							 FindFriendActivity.this.finish();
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

	/**
	 * Loads the list of official accounts and fills the list adapter.
	 */
	private void getArtistList() {
		// The spinner is hidden on both success and failure.
		loading.setVisibility(View.VISIBLE);
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(
				new GetOfficial(ApplicationConfiguration.getArtistId(this)), new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						if (response.entity != null) {
							ArrayList<OfficialInfo> artistInfos = (ArrayList<OfficialInfo>) response.entity;
							// A null or empty list skips setData, so the adapter keeps whatever it
							// already showed.
							if(artistInfos != null && artistInfos.size() > 0 ){
								friendAdapter.setData(artistInfos);
							}
						}
					}

					@Override
					public void handleFailure(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
					}
				}, true);
	}

	
}
