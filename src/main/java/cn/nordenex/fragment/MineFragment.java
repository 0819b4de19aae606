/*
 * Builds the "mine" screen: a navigation bar, a header with avatar, name and tag, and a list of
 * entries that open other activities. onCreateView inflates the views and starts two asynchronous
 * requests for the stored uid. The identity response fills identityArray and only then builds the
 * list through showMyInfoListView. The personal-info response fills the header and stores myInfo.
 * The two responses can arrive in either order, so the header may be filled before or after it is
 * attached to the list.
 */
package cn.nordenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.MineMainListAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.PersonalInfo;
import cn.nordenex.art1688.activity.Settings;
import cn.nordenex.art1688.activity.UserDetailActivity;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.item.mine.MyIdentity;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.view.NavigationBar;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment{
	private ListView listView;
	private View mineHeadView;
	private ImageView avatar;
	private TextView nameText;
	private TextView mineIdentify;
	/**
	 * Null until a successful personal-info response; header clicks are ignored while it is null.
	 */
	private MyInfo myInfo;
	/**
	 * Titles parsed from the identity response, passed as the "identity" extra to PersonalInfo;
	 * null until that response is parsed.
	 */
	private String[] identityArray;
	private TextView editMyInfo;
	private TextView personalSetting;
	private MineMainListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		ShareSDK.initSDK(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		NavigationBar navigationBar = new NavigationBar();
		navigationBar.setParentView(rootView);
		navigationBar.setTitle(R.string.i);
		navigationBar.setLeftVisibility(View.INVISIBLE);
		
		// Inflated without a parent so it can later be added as the list header; its child views
		// are looked up now so the personal-info callback can fill them whether or not the list
		// exists yet.
		mineHeadView = inflater.inflate(R.layout.mine_headview, null);
		avatar = (ImageView) mineHeadView.findViewById(R.id.mine_headImg);
		nameText = (TextView) mineHeadView.findViewById(R.id.mine_name);
		mineIdentify = (TextView) mineHeadView.findViewById(R.id.mine_identify);
		editMyInfo = (TextView) mineHeadView.findViewById(R.id.editMyInfo);
		personalSetting = (TextView) mineHeadView.findViewById(R.id.personalSetting);
		
		// If the identity request fails or returns a non-zero code, only a toast is shown and no
		// list, adapter or click handlers are set up.
		getIdentityInfo(inflater, rootView);
		getPersonalInfo();
		
		return rootView;
	}
	
	private void showMyInfoListView(LayoutInflater inflater, View rootView){
		// The callback can run after the fragment has left its activity; in that case nothing is
		// built.
		if(getActivity() != null){
			listView = (ListView) rootView.findViewById(R.id.mine_list); 
			
			// Reads myInfo, which is set only by a successful getPersonalInfo response; until then
			// the header opens nothing.
			mineHeadView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(myInfo == null){
						return;
					}
					Intent intent = new Intent(getActivity(), UserDetailActivity.class);
					intent.putExtra("id", myInfo.user.uid);
					intent.putExtra("name", myInfo.user.username);
					intent.putExtra("auth", myInfo.user.auth);
					startActivity(intent);;
				}
			});
			
			editMyInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PersonalInfo.class);
					intent.putExtra("identity", identityArray);
					startActivity(intent);
				}
			});
			
			personalSetting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Settings.class);
					startActivity(intent);
				}
			});
			
			// Added before setAdapter, which older ListView versions require for header views.
			listView.addHeaderView(mineHeadView);
			adapter = new MineMainListAdapter(getActivity());
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					// The header and footer were added without data, so their rows return null
					// here and are skipped; blank items also open nothing.
					MineMainListAdapter.MineMainListItemData item = (MineMainListAdapter.MineMainListItemData) parent.getItemAtPosition(position);
					if(item != null && !item.isBlank){
						intent = new Intent(getActivity(), item.aClass);
						// Class.toString() gives "class " plus the full name, so endsWith matches
						// on the simple class name.
						if(item.aClass.toString().endsWith("PersonalInfo")){
							intent.putExtra("identity", identityArray);
						}
						else if(item.aClass.toString().endsWith("MyFriendList")){
							intent.putExtra("id", ApplicationConfiguration.getUid(getActivity()));
						}
						else if(item.aClass.toString().endsWith("MyActionList")){
							intent.putExtra("id", ApplicationConfiguration.getUid(getActivity()));
						}
						
						startActivity(intent);
					}
				}
			});
			// An empty, screen-wide footer whose height is the divider_height dimension.
			View footer = new View(getActivity());
			footer.setLayoutParams(
					new AbsListView.LayoutParams(DensityUtils.getScreenWidth(getActivity()), 
							getResources().getDimensionPixelSize(R.dimen.divider_height)));
			listView.addFooterView(footer);
		}
	}
	
	private void getPersonalInfo(){
		MyInfoRequest request = new MyInfoRequest(ApplicationConfiguration.getUid(getActivity()));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Success needs code 0, HTTP 200 and a non-null entity; any other result shows the
				// server message as a toast.
				if(response.code == 0 
						&& response.httpCode == 200
						&& response.entity != null){
					myInfo = (MyInfo) response.entity;
					nameText.setText(myInfo.user.username);
					mineIdentify.setText(myInfo.user.tag);
					ImageLoader.getInstance().displayImage(myInfo.user.avatar, avatar, ArtCircleApp.options);
				}
				else{
					ArtCircleApp.showToast(response.message);
				}
			}
			
			@Override
			public void handleFailure(HttpEngineResponse response) {
				// A failed request shows the exception's message as a toast.
				ArtCircleApp.showToast(response.exception.getMessage());
			}
		}, true);
	}
	
	private void getIdentityInfo(final LayoutInflater inflater, final View rootView){
		MyIdentity request = new MyIdentity(ApplicationConfiguration.getUid(getActivity()));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if(response.code == 0 
						&& response.httpCode == 200
						&& response.entity != null){
					try {
						String identify = "";
						// Parses the raw responseText as a JSON array rather than using
						// response.entity; each element must carry a "title" string.
						JSONArray identityJA = new JSONArray(response.responseText);
						// Sized to the element count; if an element lacks "title", a JSONException
						// stops the loop and the later slots stay null.
						identityArray = new String[identityJA.length()];
						for(int i = 0 ; i < identityArray.length ; i++){
							JSONObject identity = identityJA.getJSONObject(i);
							identityArray[i] = identity.getString("title");
							identify += identityArray[i];
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try block, so the list is built even when parsing throws.
					showMyInfoListView(inflater, rootView);
				}
				else{
					ArtCircleApp.showToast(response.message);
				}
			}
			
			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(response.exception.getMessage());
			}
		}, true);
	}
}
