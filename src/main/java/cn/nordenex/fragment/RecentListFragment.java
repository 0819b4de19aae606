/*
 * Shows a paged pull-to-refresh list of recent items (news, works or photos) fetched from the
 * server, with an optional drop-down list of categories. onCreate reads the arguments that choose
 * the request: list type, owner, category id, and whether to use the category request or one of
 * the general list requests. loadFirst and loadMore send each load to getRecentList or
 * getCatarecentlist. Both callbacks replace the adapter data on page 1, append later pages, and
 * end the refresh on every outcome. For type 4 the navigation bar opens a category list, and
 * picking a row there changes cataId and reloads from page 1.
 */
package cn.nordenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.RecentListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.PublishActivity;
import cn.nordenex.art1688.activity.ReleasePhotosActivity;
import cn.nordenex.art1688.activity.ReleaseZuoPinActivity;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.RecentClass;
import cn.nordenex.item.GetCatarecentlist;
import cn.nordenex.item.orgrecent.GetOrgRecentList;
import cn.nordenex.item.recent.GetRecentClassInfo;
import cn.nordenex.item.recent.GetRecentList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.ToolUtils;
import cn.nordenex.view.NavigationBar;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import cn.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 艺术圈－资讯、作品或者相片
 * */
public class RecentListFragment extends Fragment implements OnClickListener{

	/**
	 * Page size sent with every list request, and the divisor that turns the adapter's row count
	 * into the next page number in loadMore.
	 */
	private final int ONE_PAGE_NUMBER = 10;
	
	/**
	 * The default of 1 is always overwritten in onCreate, which falls back to 0 when the "type"
	 * argument is absent.
	 */
	private int recentType = 1;
	private String title;
	private String owerId;
	private PullToRefreshListView listView;
	private RecentListAdapter adapter;
	private LinearLayout loading;
	/**
	 * True sends GetRecentList with the list type, false sends GetOrgRecentList without it. Only
	 * the two tab clicks in onClick change it after onCreate.
	 */
	private boolean isOrgRecentList = true;
	private TextView orgRecent,artistRecent;
	/**
	 * When true, loads go through the category request keyed by cataId. It is set from the
	 * arguments and then by category rows, which set it false only for id 123.
	 */
	private boolean isCetCatarecentlist = false;
	private int cataId = 0;
	NavigationBar navigationBar;
	private ListView classifiedInformationList;
	private MyClassListAdapter classListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a Bundle here, so the fragment has to be created with
		// arguments. Each key falls back to the default shown when it is missing.
		recentType 			  = getArguments().getInt("type", 0);
		title                 = getArguments().getString("title");
		isOrgRecentList       = getArguments().getBoolean("isOrgRecentList", true);
		cataId 				  = getArguments().getInt("cataId", 0); 
		// With no "owerId" argument, the owner falls back to the artist id stored in
		// ApplicationConfiguration.
		owerId 				  = getArguments().getString("owerId",ApplicationConfiguration.getArtistId(getActivity()));
		isCetCatarecentlist   = getArguments().getBoolean("isCetCatarecentlist", false);
		ToolUtils.log_e("debug","getCatarecentlist RecentListFragment type = "+recentType+"; cataid = "+cataId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView 		   = inflater.inflate(R.layout.fragment_main, container, false);
		rootView.findViewById(R.id.tab).setVisibility(View.GONE);
		loading 			   = (LinearLayout)rootView.findViewById(R.id.loading);  
		classifiedInformationList = (ListView) rootView.findViewById(R.id.classListView);
		classListAdapter	   = new MyClassListAdapter();
		classifiedInformationList.setAdapter(classListAdapter);
		listView 			   = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		listView.setMode(Mode.BOTH);
		adapter 			   = new RecentListAdapter(getActivity());
		// Rows hide owner info only for types up to 7 in the general list. For example, type 4
		// with isOrgRecentList true hides it, while type 17 never does.
		if(recentType<=7 && isOrgRecentList){
			adapter.setHideOwnerInfo(true);
		}
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFirst();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Integer division picks the next page. For example, 20 rows gives 20/10+1 = 3,
				// and 25 rows also gives 3, which fetches page 3 again and overwrites it.
				loadMore(adapter.getCount());
			}
		});
		// The first page is requested as soon as the view exists. The loading view stays visible
		// until one of the callbacks hides it.
		loadFirst();
		navigationBar = new NavigationBar();
		// Types 0, 1, 2, 3, 5, 6 and 17 hide the bar. Any other type shows it with the title, and
		// only type 4 also gets the arrow and a category fetch.
		if(recentType==6 || recentType==3 ||
				recentType==5 || recentType==0 ||
				recentType==17 || recentType==1 ||
				recentType==2){
			rootView.findViewById(R.id.navigation_bar).setVisibility(View.GONE);
		}else{
			navigationBar.setParentView(rootView);
			navigationBar.setLeftVisibility(View.INVISIBLE);
			if(recentType == 4){
				navigationBar.setCenterTouchBlogImage(R.drawable.arrow_up);
				 // The tap listener that opens the category list is attached only after the
				 // categories arrive.
				 getRecentClassInfo(navigationBar);
			}	
			navigationBar.setTitle(title);
			navigationBar.setTitleFont(14);
		}
		
		// The user counts as the artist when the stored uid equals the stored artist id. Only
		// then, and only for types 0, 1 and 2, the publish button appears.
		boolean isArtist 		= ApplicationConfiguration.getUid(getActivity()).equals(ApplicationConfiguration.getArtistId(getActivity()));
		if(isArtist && (recentType==0|| recentType==1 || recentType==2)){
			ImageButton releaseRecentBtn = (ImageButton)rootView.findViewById(R.id.releaseRecentImgButton);
			releaseRecentBtn.setVisibility(View.VISIBLE);
			releaseRecentBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Type 0 opens PublishActivity, type 1 the works upload screen and type 2 the
					// photo upload screen, each with its own page title.
					if(recentType==0){
						intent = new Intent(getActivity(),PublishActivity.class);
					}else if(recentType==1){
						intent = new Intent(getActivity(),ReleaseZuoPinActivity.class);
						intent.putExtra("pageTitle", "上传作品");
					}else{
						intent = new Intent(getActivity(),ReleasePhotosActivity.class);
						intent.putExtra("pageTitle", "上传相片");
					}
					if(intent!=null)
						startActivity(intent);
				}
			});
		}
		
		return rootView;
	}

	/**
	 * Swaps the selected background and the dark text color between the left tab and the right
	 * tab.
	 */
	private void setTab(boolean isOrgRecent){
		orgRecent.setBackgroundResource(isOrgRecent?R.drawable.tab_left_background_selected:R.drawable.tab_left_background);
		orgRecent.setTextColor(getResources().getColor(isOrgRecent? R.color.navigation_title_text_dark: R.color.navigation_title_text_light));
		artistRecent.setBackgroundResource(isOrgRecent?R.drawable.tab_right_background:R.drawable.tab_right_background_selected);
		artistRecent.setTextColor(getResources().getColor(isOrgRecent? R.color.navigation_title_text_light: R.color.navigation_title_text_dark));
	}

	/**
	 * Always page 1. The category request sends type 4 as category type 3 and passes any other
	 * type through unchanged.
	 */
	private void loadFirst(){
		if(isCetCatarecentlist){
			getCatarecentlist(1,recentType==4?3:recentType,cataId);
		}else
			getRecentList(1);
	}
	/**
	 * count is the adapter's current row count. For example, 10 rows gives 10/10+1 = page 2.
	 */
	private void loadMore(int count){
		if(isCetCatarecentlist){
			getCatarecentlist(count/ONE_PAGE_NUMBER+1,recentType==4?3:recentType,cataId);
		}else
			getRecentList(count/ONE_PAGE_NUMBER+1);
	}
	
	/**
	 * 全部资讯接口
	 * */
	@SuppressWarnings("unchecked")
	private void getRecentList(final int page){
		// Shown at the start of each request and hidden in both callbacks.
		loading.setVisibility(View.VISIBLE);
		Object item = null;
		if(isOrgRecentList)
		   item = new GetRecentList(owerId, page, ONE_PAGE_NUMBER, recentType,ApplicationConfiguration.getUid(getActivity()));
		else 
			item = new GetOrgRecentList(owerId, ApplicationConfiguration.getUid(getActivity()), page,ONE_PAGE_NUMBER);

		// The callback runs once per request and touches adapter, listView and loading, so these
		// must still be the views created in onCreateView.
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item,new HttpEngineCallback(){

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Every branch ends the pull-to-refresh state. Only a successful result that is
				// non-empty, or is page 1, changes the adapter.
				if(response.success()){
					ArrayList<Recent> recentList = (ArrayList<Recent>)response.entity;
					ToolUtils.log_e("debug", "message response.text = "+response.responseText);
					
					// Page 1 replaces the adapter data, even when empty, and later pages append. An
					// empty or null later page keeps the rows already shown and only ends the refresh.
					if(recentList!= null && (recentList.size() > 0 || page == 1)){
						if(page == 1){
							adapter.setData(recentList);
						}else{
							adapter.addData(recentList,page);
						}
						listView.onRefreshComplete();
					}else{
						listView.onRefreshComplete();
					}
				}else{
					listView.onRefreshComplete();
				}
				loading.setVisibility(View.GONE);
			}
			@Override
			public void handleFailure(HttpEngineResponse response) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}
		}, true);
	}
	/**
	 * 根据标签或者分类获取最新(咨询、作品、相片)列表
	 * */
	@SuppressWarnings("unchecked")
	private void getCatarecentlist(final int page,int cataType,int cataid){
		// Works like getRecentList, but sends GetCatarecentlist keyed by category id and category
		// type.
		loading.setVisibility(View.VISIBLE);
		GetCatarecentlist item = new GetCatarecentlist(cataid, page, ONE_PAGE_NUMBER, cataType,ApplicationConfiguration.getUid(getActivity()));

		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item,new HttpEngineCallback(){

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if(response.success()){
					ArrayList<Recent> recentList = (ArrayList<Recent>)response.entity;
					ToolUtils.log_e("debug", "message response.text = "+response.responseText);
					
					// Uses the same rule as getRecentList: page 1 replaces the data even when
					// empty, and a later empty or null page leaves the rows as they are.
					if(recentList!= null && (recentList.size() > 0 || page == 1)){
						if(page == 1){
							adapter.setData(recentList);
						}else{
							adapter.addData(recentList,page);
						}
						listView.onRefreshComplete();
					}else{
						listView.onRefreshComplete();
					}
				}else{
					listView.onRefreshComplete();
				}
				loading.setVisibility(View.GONE);
			}
			@Override
			public void handleFailure(HttpEngineResponse response) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}
		}, true);
	}
	
	@Override
	public void onResume() {
		// needRefreshMainFragment is an app-wide static flag. Clearing it before the reload stops
		// the next resume from reloading again.
		if(ArtCircleApp.needRefreshMainFragment){
			ArtCircleApp.needRefreshMainFragment = false;
			loadFirst();
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// A tab tap sets the list kind, restyles both tabs and reloads from page 1. Clicks from
		// any other view are ignored.
		if(v.getId()==orgRecent.getId()){
			isOrgRecentList = true;
			setTab(isOrgRecentList);
			loadFirst();
		}else if(v.getId()==artistRecent.getId()){
			isOrgRecentList = false;
			setTab(isOrgRecentList);
			loadFirst();
		}
	}

	private void getRecentClassInfo(final NavigationBar navigationBar){
		// List type 1 maps to class type 1, type 2 to type 2 and type 4 to type 3. Any other type
		// stays 0 and sends no request.
		int classifyType  = 0;
		if(recentType == 1)
			classifyType = 1;
		else if(recentType == 2)
			classifyType = 2;
		else if(recentType == 4)
			classifyType = 3;
		if(classifyType == 1 || classifyType == 2 || classifyType == 3){
			// Asks for page 1 of the owner's categories with up to 99 per page.
			ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetRecentClassInfo(classifyType, owerId, 1, 99), new HttpEngineCallback(){
				@SuppressWarnings("unchecked")
				@Override
				public void handleSuccess(HttpEngineResponse response) {
					if(response.success()){
						ArrayList<RecentClass> classList = (ArrayList<RecentClass>)response.entity;
						// An empty or missing category list leaves the drop-down blank and the
						// title without a click listener.
						if(classList!= null && classList.size() > 0){
							// id 123 表示“全部”分类
							RecentClass all = new RecentClass();
							all.name = "全部";
							all.id   = 123;
							// The "all" entry is appended after the server's categories, so it
							// appears last.
							classList.add(all);
							classListAdapter.setData(classList);
							classListAdapter.notifyDataSetChanged();//分类
							// Tapping anywhere on the navigation bar opens or closes the category
							// list.
							navigationBar.rootView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									setClassifiedInformationListVisible();
								}
							});
						}
					}
				}
				@Override
				public void handleFailure(HttpEngineResponse response) {
					// A failed category fetch ends any refresh still running on the main list and
					// changes nothing else.
					listView.onRefreshComplete();
				}
			}, true);
		}
		
	}
	/**
	 * Keeps the row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	public static class MyViewHolder {
		public TextView textView;
	}
	
	/**
	 * Backs the category drop-down. setData replaces the whole list, and the caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	private class MyClassListAdapter extends BaseAdapter{
		private ArrayList<RecentClass> data;
		
		public void setData(ArrayList<RecentClass> classList){
			data = classList;
		}
		@Override
		public int getCount() {
			// Returns 0 when setData was never called or the list is empty.
			int size = 0;
			
			if(data != null && data.size() > 0)
				size = data.size();
			
			return size;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public RecentClass getItem(int position) {
			return data.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_info, null);
				holder = new MyViewHolder();
				holder.textView = (TextView)convertView.findViewById(R.id.classInfo_text);
				
				convertView.setTag(holder);
			}else{
				holder = (MyViewHolder)convertView.getTag();
			}
			
			final RecentClass rc = getItem(position);
			
			// The count appears in parentheses only when it is positive. For example, name A with
			// count 5 shows "A(5)" and with count 0 shows "A".
			if(rc.count > 0)
				holder.textView.setText(""+rc.name+"("+rc.count+")");
			else
				holder.textView.setText(""+rc.name);
			
			// A new listener is set on each bind because it captures this position's RecentClass,
			// so a recycled row never keeps a stale category.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					navigationBar.setCenterTouchBlogImage(R.drawable.arrow_up);
					if(rc.count > 0)
						navigationBar.setTitle(""+rc.name+"("+rc.count+")");
					else
						navigationBar.setTitle(""+rc.name);
					classifiedInformationList.setVisibility(View.GONE);
					// Picking "all" (id 123) goes back to the general list. Any other id switches
					// to the category request, and loadFirst then reloads page 1.
					cataId = rc.id;
					if(cataId==123)
						isCetCatarecentlist = false;
					else 
						isCetCatarecentlist = true;
					loadFirst();
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Toggles the category list: arrow_down while it is open and arrow_up while it is closed.
	 */
	private void setClassifiedInformationListVisible(){
		if(classifiedInformationList.getVisibility() == View.GONE){
			navigationBar.setCenterTouchBlogImage(R.drawable.arrow_down);
			classifiedInformationList.setVisibility(View.VISIBLE);
		}else{
			navigationBar.setCenterTouchBlogImage(R.drawable.arrow_up);
			classifiedInformationList.setVisibility(View.GONE);
		}
	}
}
