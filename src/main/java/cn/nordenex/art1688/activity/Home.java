/*
 * Runs the main screen. On start it sets up sharing and push and starts an update check. It then
 * fetches the circle settings and, once that request returns, the hall info. That hall info is
 * filtered and sorted into menuIds and menuNames before the home fragment matching its indextype
 * is shown and the bottom menu is revealed. The four bottom buttons swap tab fragments inside one
 * transaction or open other activities, and the third and fourth tabs need a stored uid and user
 * name. menuIds, menuNames and hallResult are set only by the hall-info callback, so code that
 * reads them before then gets null. A push payload in the launching intent's "custom" extra is
 * routed to a detail, notice or private-message screen.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.CircleSettingInfo;
import cn.nordenex.entity.DownloadAppInfo;
import cn.nordenex.entity.HallDetailInfo;
import cn.nordenex.entity.HallInfo;
import cn.nordenex.fragment.FoundFragment;
import cn.nordenex.fragment.HomeFragment;
import cn.nordenex.fragment.HomeFragment1;
import cn.nordenex.fragment.HomeFragment2;
import cn.nordenex.fragment.MineFragment;
import cn.nordenex.fragment.NoticeFragment;
import cn.nordenex.fragment.OnFragmentInteractionListener;
import cn.nordenex.item.GetHallInfo;
import cn.nordenex.item.GetUsercircle;
import cn.nordenex.item.mine.CheckVersion;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PlatformUtils;
import cn.nordenex.utils.ToolUtils;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseActionBarActivity implements View.OnClickListener,UmengUpdateListener, OnFragmentInteractionListener{
	RelativeLayout menuLayout;
	Button bottomItem1,bottomItem2,bottomItem3,bottomItem4;
	private Fragment homeFragment,foundFragment,noticeFragment,mineFragment;
	
	/**
	 * Indexed by navid - 1, so it has null gaps. Kept navids 3 and 5 give menuIds [2, 4] and a
	 * menuNames of length 5 that holds names only at 2 and 4.
	 */
	private  String[] menuNames ;
	private  int[]menuIds;
	
	/**
	 * Progress view, shown only while a network request started by this activity is pending.
	 */
	private View loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        ShareSDK.initSDK(getApplicationContext(), ApplicationConfiguration.getShareSDKAppKey(Home.this));
        
		setContentView(R.layout.activity_home);

        menuLayout=(RelativeLayout)findViewById(R.id.bottomMenu);
        // Stays invisible until getHallInfo has built the menu arrays and shown the home fragment;
        // bringToFront keeps it drawn above the fragment containers.
        menuLayout.setVisibility(View.INVISIBLE);
        menuLayout.bringToFront();
        bottomItem1=(Button)findViewById(R.id.bottomMenu_1);
        bottomItem2=(Button)findViewById(R.id.bottomMenu_2);
        bottomItem3=(Button)findViewById(R.id.bottomMenu_3);
        bottomItem4=(Button)findViewById(R.id.bottomMenu_4);
        // All four buttons share one listener, which ignores a click on a button that is already
        // selected.
        bottomItem1.setOnClickListener(bottomItemClickListener);
        bottomItem2.setOnClickListener(bottomItemClickListener);
        bottomItem3.setOnClickListener(bottomItemClickListener);
        bottomItem4.setOnClickListener(bottomItemClickListener);
        addOnClickListener();
        
        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // The registration id may still be empty at this point; the background thread below waits
        // for it before binding the alias.
        String device_token = UmengRegistrar.getRegistrationId(this);
        ToolUtils.log_e("debug", "device_token = " + device_token);
        
		
        getSupportActionBar().hide(); 
        
    	// Allows the update check on any network and turns off delta updates before starting it.
    	UmengUpdateAgent.setUpdateOnlyWifi(false);
    	UmengUpdateAgent.setDeltaUpdate(false);
    	UmengUpdateAgent.update(this);
    	
		loading=findViewById(R.id.loading);
		
        // This starts the chain: circle info, then hall info, then showHomeFragment. If a request
        // fails, the chain stops there with a toast.
        getUserCircleInfo();
        
        //友盟推送RegistrationId
        final String uid = ApplicationConfiguration.getUid(Home.this);
        // Runs only for a logged-in uid. A background thread polls until the push registration id
        // is non-empty, then calls setUmengPushTagAndAlias.
        if(uid != null && uid.length() > 0){
        	new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						String device_token = UmengRegistrar.getRegistrationId(Home.this);
				        if(device_token != null && device_token.length() > 0){
				        	break;
				        }
					}
					setUmengPushTagAndAlias(uid);
				}
			}).start();
        }
        
        Intent intent = getIntent();
        String customMessage = intent.getStringExtra("custom");
        if (customMessage != null && customMessage.length() > 0) {
			// The extra is removed before routing, so a later read of this intent does not route
			// the same payload again.
			intent.removeExtra("custom");
        	openActivityByPushMsg(customMessage);
		}
        
        // The city JSON is read on a separate thread so onCreate does not wait for it.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				ApplicationConfiguration.readRawCityJsonStr(Home.this);
			}
		}).start();
    }
    
    @Override
    public void onDestroy() {
      super.onDestroy();
    }
    
    //点击底部横条，切换显示的Fragment
    private void selectedBottomItemAction(View btn)
    {
		// Every existing tab fragment is hidden first, then the chosen one is shown. Null
		// fragments belong to tabs that have not been opened yet, or to a home style that
		// showHomeFragment does not know.
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		if (homeFragment != null) {
			t.hide(homeFragment);
		}
		if (foundFragment != null) {
			t.hide(foundFragment);
		}
		if (noticeFragment != null) {
			t.hide(noticeFragment);
		}
		if (mineFragment != null) {
			t.hide(mineFragment);
		}
		
		// Set only when a tab actually switched. When a login is demanded instead, the transaction
		// holding the hides is never committed, so the current tab stays visible and keeps its
		// selection.
		boolean changed = false;
		final Bundle bundle=new Bundle();
		
		if(btn.getId()==R.id.bottomMenu_1){
			if (homeFragment != null) {
				t.show(homeFragment);
			}
			t.commit();
			btn.setSelected(false);
  
			// Passes the menu arrays as they are now; they are null if the hall info has not
			// arrived.
			Intent intent = new Intent(Home.this, AllRecentActivity.class);
            intent.putExtra("index", 0);
			intent.putExtra("menuNames", menuNames);
			intent.putExtra("menuIds", menuIds);
			startActivity(intent);
   
			changed = true;
		}else if(btn.getId()==R.id.bottomMenu_2){
			// Created on first open with the user type from hallResult; later opens only show the
			// existing instance.
			if (foundFragment == null) {
				foundFragment=new FoundFragment();
				bundle.putInt("userType", hallResult.usertype);
				foundFragment.setArguments(bundle);
			    t.add(R.id.foundFragment, foundFragment);
			 } else {
			    t.show(foundFragment);
	         }
			 t.commit();
			 changed = true;
		}else if(btn.getId()==R.id.bottomMenu_3){
			String uid = ApplicationConfiguration.getUid(Home.this);
			String userName = ApplicationConfiguration.getUserName(Home.this);
			// With no uid or user name, this opens Login and changes no fragment.
			if (uid == null || uid.trim().length() <= 0 
					|| userName == null || userName.trim().length() <= 0) {
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				if (noticeFragment == null) {
					noticeFragment=new NoticeFragment();
					t.replace(R.id.noticeFragment, noticeFragment);
			    } else {
			    	t.show(noticeFragment);
		        }
		        t.commit();
		        changed = true;
			}
		}else if(btn.getId()==R.id.bottomMenu_4){
			String uid = ApplicationConfiguration.getUid(Home.this);
			String userName = ApplicationConfiguration.getUserName(Home.this);
			if (uid == null || uid.trim().length() <= 0 
					|| userName == null || userName.trim().length() <= 0) {
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				if (mineFragment == null) {
					mineFragment=new MineFragment();
					t.replace(R.id.mineFragment, mineFragment);
		        } else {
			        t.show(mineFragment);
		        }
		        t.commit();
		        changed = true;
			}
		}
		
		if (changed) {
			bottomItem1.setSelected(false);
		    bottomItem2.setSelected(false);
		    bottomItem3.setSelected(false);
			bottomItem4.setSelected(false);
			btn.setSelected(true);
		}
    }
    
    /**
     * Type 3, 4 or 6 opens the detail screen for tid. Type 7, 1 or 2 opens notices when the user
     * is the artist, otherwise a private message to the artist. Any other type opens nothing.
     */
    private void openActivityByPushMsg(String customMsg) {
		try {
			JSONObject cusomObj = new JSONObject(customMsg);
			int type = cusomObj.getInt("type");
			// A missing or non-numeric subtype throws here, so such a payload ends in the error
			// toast and opens nothing.
			cusomObj.getInt("subtype");
			if (type == 3 || type == 4 || type == 6) {
				long tid = cusomObj.getLong("tid");
				Intent intent = new Intent(this, RecentDeatilActivity.class);
				intent.putExtra("id", tid);
				startActivity(intent);
			} else if (type == 7 || type == 1 || type == 2) {
				String artistId = ApplicationConfiguration.getArtistId(Home.this);
				if (ApplicationConfiguration.getUid(Home.this).equals(artistId)) {
					Intent intent = new Intent(Home.this, NoticeActivity.class);
		            intent.putExtra("index", 1);
		            startActivity(intent);
				} else {
					Intent intent = new Intent(Home.this, PrivateMessage.class);
		            intent.putExtra("touid", artistId);
		            intent.putExtra("subject", getString(R.string.letter));
		            intent.putExtra("title", getString(R.string.letter));
		            startActivity(intent);
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
    }
    
    private View.OnClickListener bottomItemClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!v.isSelected()){
				selectedBottomItemAction(v);
			}
 		}
    };
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    HallInfo hallResult;
    /**
     * Picks the home fragment by indextype: 1 and 3 get navlist through their constructors, and
     * only 1 also gets showName. Any other indextype leaves homeFragment null and commits nothing.
     * Each of the three branches stores single-user as true.
     */
    private void showHomeFragment(HallInfo result) 
    {
    	FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		final Bundle bundle=new Bundle();
		ApplicationConfiguration.setUserType(Home.this, result.usertype);

		if(result.indextype==1) {
			
			ApplicationConfiguration.setSingleUser(Home.this, (new Boolean(true)).toString());

			 if (homeFragment == null) {
				 homeFragment=new HomeFragment1(result.navlist);
				 bundle.putString("bgImg", result.background);
				 bundle.putInt("showName", result.showname);
				 bundle.putIntArray("menuIds", menuIds);
				 bundle.putStringArray("menuNames", menuNames);
				 homeFragment.setArguments(bundle);
				 t.replace(R.id.homeFragment, homeFragment);
			 } else {
			    t.show(homeFragment);
		     }
		     t.commit();
		} else if (result.indextype == 2) {
			ApplicationConfiguration.setSingleUser(Home.this, (new Boolean(true)).toString());
			if (homeFragment == null) {
				 homeFragment=new HomeFragment();
				 bundle.putString("bgImg", result.background);
				 bundle.putIntArray("menuIds", menuIds);
				 bundle.putStringArray("menuNames", menuNames);
				 homeFragment.setArguments(bundle);
				 t.replace(R.id.homeFragment, homeFragment);
			 } else {
			    t.show(homeFragment);
		     }
		     t.commit();
		} else if (result.indextype == 3) {
			ApplicationConfiguration.setSingleUser(Home.this, (new Boolean(true)).toString());
			if (homeFragment == null) {
				 homeFragment=new HomeFragment2(result.navlist);
				 bundle.putString("bgImg", result.background);
				 bundle.putIntArray("menuIds", menuIds);
				 bundle.putStringArray("menuNames", menuNames);
				 homeFragment.setArguments(bundle);
				 t.replace(R.id.homeFragment, homeFragment);
			 } else {
			    t.show(homeFragment);
		     }
		     t.commit();
		}
    }
    
   
    
  //网络请求fragment的背景信息
    private void getHallInfo(){
    	GetHallInfo request = new GetHallInfo(ApplicationConfiguration.getArtistId(Home.this));
    	
    	ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						// A null entity leaves the bottom menu invisible and shows no message.
						if (response.entity != null) {
							HallInfo result = (HallInfo)response.entity;
							hallResult = result;
							ApplicationConfiguration.setUserType(Home.this, hallResult.usertype);

							ArrayList<HallDetailInfo> detailInfoList = sortList(result.navlist, result.indextype == 1);
							
							//menuIds
							int length = detailInfoList.size();
							// Example: kept entries with navids 4 then 2 give menuIds [3, 1] and
							// max 3. menuNames then has length 4: [null, name2, null, name4]. An
							// empty list leaves menuIds empty and menuNames a single null.
							menuIds = new int[length];
							int max = 0;
							for (int i = 0; i < length; i++) {
								menuIds[i] = detailInfoList.get(i).navid - 1;
								if (max < menuIds[i]) {
									max = menuIds[i];
								}
							}
							
							//menuNames
							menuNames = new String[max + 1];
							for (int i = 0; i < length; i++) {
								menuNames[menuIds[i]] = detailInfoList.get(i).nav_name;
							}
							
							// Runs after both arrays exist, because showHomeFragment puts them
							// into the fragment's arguments.
							showHomeFragment(result);
							
							menuLayout.setVisibility(View.VISIBLE);
						}
					}
	
					@Override
					public void handleFailure(HttpEngineResponse response) {
						ArtCircleApp.showToast(R.string.invoke_failed);
					}
		}, true);
    }
    
//  网络请求 singleuser 个人信息
    private void getUserCircleInfo() {
    	// A response whose success() is false still moves on to getHallInfo. Only handleFailure
    	// stops the chain, and getHallInfo does not show the loading view again.
    	loading.setVisibility(View.VISIBLE);
    	
    	String artistId = ApplicationConfiguration.getArtistId(Home.this);
    	GetUsercircle request = new GetUsercircle(artistId);
    	
    	ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						if (response.success()) {
							CircleSettingInfo circleInfo = (CircleSettingInfo) response.entity;
							ApplicationConfiguration.setCircleName(Home.this, circleInfo.circle);
						    ApplicationConfiguration.set_xxTuiJian_str(Home.this, circleInfo.user.username + "推荐");
						}
						loading.setVisibility(View.GONE);
						getHallInfo();
					}
	
					@Override
					public void handleFailure(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						ArtCircleApp.showToast(R.string.invoke_failed);
					}
		}, true);
    }
    
    /**
     * Keeps entries whose status is not 1 and whose navid is not 1, 10 or 11. It inserts each one
     * in ascending nav_order by scanning back from the end for the first smaller order. Because of
     * that scan, a tie goes before existing equal entries: orders [2, 5] plus a new 5 become [2,
     * new 5, old 5].
     */
    public ArrayList<HallDetailInfo> sortList(ArrayList<HallDetailInfo> infoList, boolean isSingleUser) {
    	//按nav_order大小排序，小的在前面,忽略navid=1
    	ArrayList<HallDetailInfo> returnList = new ArrayList<HallDetailInfo>();
		for (HallDetailInfo info : infoList) {
			ToolUtils.log_e("debug", "nav_apppic = " + info.nav_apppic);
			if (info.status != 1 && info.navid != 1 && info.navid != 11 && info.navid != 10) {
				if (returnList.size() > 0) {
					boolean isContinue = true;
					for (int i = returnList.size() - 1; i >= 0 && isContinue; i--) {
						HallDetailInfo detailInfo = returnList.get(i);
						if (info.nav_order > detailInfo.nav_order) {
							// When i is the last index, appending gives the same result as add(i +
							// 1).
							if (i == returnList.size() - 1)
								returnList.add(info);
							else
								returnList.add(i + 1, info);
							isContinue = false;
						}
					}
					// no smaller nav_order found, so it goes first
					if (isContinue) {
						returnList.add(0, info);
					}
				} else {
					returnList.add(info);
				}
			}
		}
		return returnList;
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Both views route to this activity's onClick.
     */
    private void addOnClickListener() {
		findViewById(R.id.message).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message:
			// Uses the same routing as push types 7, 1 and 2: the artist goes to notices, anyone
			// else to a private message to the artist.
			String artistId = ApplicationConfiguration.getArtistId(Home.this);
			if (ApplicationConfiguration.getUid(Home.this).equals(artistId)) {
				Intent intent = new Intent(Home.this, NoticeActivity.class);
	            intent.putExtra("index", 1);
	            startActivity(intent);
			} else {
				Intent intent = new Intent(Home.this, PrivateMessage.class);
	            intent.putExtra("touid", artistId);
	            intent.putExtra("subject", getString(R.string.letter));
	            intent.putExtra("title", getString(R.string.letter));
	            startActivity(intent);
			}
			break;
        case R.id.settings:
        	Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
	        break;
		default:
			break;
		}
	}
    
    /**
     * Opens SlidingHome at the given page with the current menu arrays and the detail id, and
     * flags push parameters as set.
     */
    private void startSlidingPage(int index, long detailId) {
		Intent intent = new Intent(this, SlidingHome.class);
		intent.putExtra("index", index);
		intent.putExtra("menuNames", menuNames);
		intent.putExtra("menuIds", menuIds);
		intent.putExtra("detailId", detailId);
		intent.putExtra("setPushParams", true);
		startActivity(intent);
    }
    

	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}
    
    /**
     * Acts only on status 0. It then asks the app's own server for version info and compares
     * apkVersion to the local version name with equals. Any difference, older or newer, offers the
     * dialog, and the positive button opens apkPath with ACTION_VIEW.
     */
    @Override
	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) 
    {
		switch (updateStatus) {
		case 0: // has update
			loading.setVisibility(View.VISIBLE);
				CheckVersion request = new CheckVersion();
				ArtCircleApp.getInstance().HttpEngine.invokeAsync(request,new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						if(response.entity!=null){
							String loaclVersion = PlatformUtils.getVersionName(Home.this);
							final DownloadAppInfo downloadAppInfo = (DownloadAppInfo)response.entity;
							if (!downloadAppInfo.apkVersion.equals(loaclVersion)) {
								DialogUtils.showPositiveNegativeAlertDialog(
										Home.this, getString(R.string.update_dialog_title), 
										MessageFormat.format(getString(R.string.update_dialog_message), loaclVersion), 
										getString(R.string.update_dialog_positive), getString(R.string.cancel), 
										new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//调用系统浏览器下载
									    	Intent intent= new Intent(Intent.ACTION_VIEW);     
									        Uri uri = Uri.parse(downloadAppInfo.apkPath);     
									        intent.setData(uri);     
									        startActivity(intent); 
										}
									});
							} else {
								ArtCircleApp.showToast(R.string.lastest_version);
							}
						} else {
							ArtCircleApp.showToast(R.string.failed_to_get_version_info);
						}
					}
	
					@Override
					public void handleFailure(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						ArtCircleApp.showToast(R.string.failed_to_get_version_info);
					}
				}, true);
			break;
		}
    }
    
    /**
     * Clears all tags and adds one. It removes the uid alias before adding it back, so the alias
     * ends up bound once. Any exception is printed and swallowed.
     */
    private void setUmengPushTagAndAlias(String uid){
    	try {
			PushAgent mPushAgent = PushAgent.getInstance(Home.this);
			mPushAgent.getTagManager().reset();
			mPushAgent.getTagManager().add("hot");
			mPushAgent.removeAlias(uid, "art");
			mPushAgent.addAlias(uid, "art");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
