/*
 * Acts as the app's main screen: it shows a bar of four bottom buttons and swaps content fragments
 * into one frame according to an integer menu position. On creation it starts the push agent and
 * the update agent, and, when a user id is stored, waits on a background thread for a push
 * registration id before setting push tags and an alias. Each resume reloads position 0 and, if
 * the launching intent carries a "custom" push payload, opens the screen that payload names. The
 * current position is kept in checkedMenu, which decides whether the search action shows, and a
 * separate update callback runs the app's own version check.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.DownloadAppInfo;
import cn.nordenex.fragment.ArtistListFragment;
import cn.nordenex.fragment.HomeFragment;
import cn.nordenex.fragment.MineFragment;
import cn.nordenex.fragment.OnFragmentInteractionListener;
import cn.nordenex.fragment.PersonalInfoBriefFragment;
import cn.nordenex.fragment.RecentListFragment;
import cn.nordenex.fragment.SlidingMenuFragment;
import cn.nordenex.item.mine.CheckVersion;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PlatformUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its menu positions from a sliding menu fragment, receives update results through the
 * update listener, and receives fragment interaction callbacks, which it ignores.
 */
public class SlidingHome extends BaseActionBarActivity implements SlidingMenuFragment.OnMenuItemSelectedListener,
        UmengUpdateListener,OnFragmentInteractionListener {
	/**
	 * Bundle key under which the current menu position is written when instance state is saved.
	 */
	private final static String CHECKED_MENU = "checked_menu";
	/**
	 * Last position passed to onMenuItemSelected; onPrepareOptionsMenu reads it, so it must be set
	 * before the options menu is invalidated.
	 */
	private int checkedMenu = 0;
	
	Button bottomItem1, bottomItem2, bottomItem3, bottomItem4;
	
	// 更新升级相关
	private View loading;
	/**
	 * Shared by all four bottom buttons, so that exactly one of them is selected after any tap on
	 * a button not already selected.
	 */
	private View.OnClickListener bottomItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the button that is already selected does nothing, so its content is not
			// rebuilt.
			if (!v.isSelected()) {
				bottomItem1.setSelected(false);
				bottomItem2.setSelected(false);
				bottomItem3.setSelected(false);
				bottomItem4.setSelected(false);
				v.setSelected(true);
				// Only bottomMenu_1 has an action; the other three buttons change only which one
				// is highlighted.
				selectedBottomItemAction(v);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is hidden, so the title, home icon and background set on it later are
		// kept but not shown.
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_sliding_home);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Called on every creation of this activity so the push service is told the app started.
		mPushAgent.onAppStart();
		
		bottomItem1 = (Button) findViewById(R.id.bottomMenu_1);
		bottomItem2 = (Button) findViewById(R.id.bottomMenu_2);
		bottomItem3 = (Button) findViewById(R.id.bottomMenu_3);
		bottomItem4 = (Button) findViewById(R.id.bottomMenu_4);
		
		bottomItem1.setOnClickListener(bottomItemClickListener);
		bottomItem2.setOnClickListener(bottomItemClickListener);
		bottomItem3.setOnClickListener(bottomItemClickListener);
		bottomItem4.setOnClickListener(bottomItemClickListener);
		
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		// Lets the update check run on any network and asks for full packages instead of deltas;
		// the result comes back through onUpdateReturned.
		UmengUpdateAgent.update(this);
		
		// Progress view shown while the app's own version request is in flight.
		loading = findViewById(R.id.loading);
		
		// 显示home icon
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 添加背景色
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_background));
		
		// Intents that set "setPushParams" to true skip the tag and alias setup; a missing extra
		// defaults to false, so setup runs.
		if (!getIntent().getBooleanExtra("setPushParams", false)){
			final String uid = ApplicationConfiguration.getUid(this);
			// With no stored user id, or an empty one, there is no alias to bind, so no thread is
			// started.
			if (uid != null && uid.length() > 0){
				// Runs on a separate thread because the loop below blocks until a registration id
				// exists.
				new Thread(new Runnable() {
					public void run() {
						// 等待推送注册完成后再设置标签和别名
						for(;;){
							// Polls repeatedly with no delay; the loop exits only once a non-empty
							// registration id is returned.
							String device_token = UmengRegistrar.getRegistrationId(SlidingHome.this);
							if (device_token != null && device_token.length() > 0){
								break;
							}
						}
						
						// Reached only after registration, so the tag and alias calls run once the
						// device id exists.
						setUmengPushTagAndAlias(uid);
					}
				}).start();
			}
		}
	}

	/**
	 * Parses a JSON push payload and opens the matching screen. It needs integer "type" and
	 * "subtype" fields, plus a long "tid" for the detail types. For example
	 * {"type":4,"subtype":0,"tid":12} opens the detail screen with id 12. Types other than 1, 2,
	 * 3, 4, 6 and 7 open nothing.
	 */
	private void openActivityByPushMsg(String customMsg){
		try {
			JSONObject cusomObj = new JSONObject(customMsg);
			int type = cusomObj.getInt("type");
			cusomObj.getInt("subtype");
			if(type == 3 || type == 4 || type == 6){
				
				long tid = cusomObj.getLong("tid");
				Intent intent = new Intent(this, RecentDeatilActivity.class);
				intent.putExtra("id", tid);
				startActivity(intent);
			}else if(type == 7 || type == 1 || type == 2){
				String artistId = ApplicationConfiguration.getArtistId(this);
				// When the stored user is the artist, the notice screen opens; otherwise a private
				// letter to that artist opens.
				if(ApplicationConfiguration.getUid(this).equals(artistId)){
					Intent intent = new Intent(this,NoticeActivity.class);
					intent.putExtra("index",1);
					startActivity(intent);
				}else {
					Intent intent = new Intent(this, PrivateMessage.class);
					intent.putExtra("touid", artistId);
					intent.putExtra("subject", getString(R.string.letter));
					intent.putExtra("title", getString(R.string.letter));
					startActivity(intent);
				}
			}
		} catch (JSONException e) {
			// A missing field or malformed JSON skips navigation and shows the parse error text in
			// a long toast.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads position 0. In single-user mode that position finishes this
		// activity, and in other modes it reinstalls a fresh home fragment.
		onMenuItemSelected(0, ""); 
		
		String custom = getIntent().getStringExtra("custom");
		if(custom != null && custom.length() > 0){
            // 这里放可以获取到自定义消息内容的动作。
			getIntent().removeExtra("custom");
			
			// The extra is removed before the payload is handled, so a later resume of the same
			// intent does not open the screen again.
			openActivityByPushMsg(custom);
		}
	}

	/**
	 * Maps a tapped bottom button to a menu position; only the first button maps to one, position
	 * 1.
	 */
	private void selectedBottomItemAction(View btn) {
		if(btn.getId() == R.id.bottomMenu_1){
			onMenuItemSelected(1, "近况");
		}
	}
	
	@Override
	public void onMenuItemSelected(int position, String item) {
		// Recorded first so that the invalidateOptionsMenu call at the end sees the new position.
		checkedMenu = position;
		getSupportActionBar().setTitle(item);
		Bundle bundle = new Bundle();
		
		// The same position can mean different content in the two modes. For example, position 4
		// opens a list of type 2 in multi-user mode but type 1 in single-user mode, and position 3
		// opens the artist list in multi-user mode but a list of type 5 in single-user mode.
		// Positions without a case, and 9 outside single-user mode, change no content.
		switch (position) {
		default:
			break;
		case 0:
		{
			// In single-user mode, position 0 closes this activity and returns at once, so the
			// options menu is not invalidated.
			if (ApplicationConfiguration.isSingleUser(this)){
				finish();
				return;
			}else {
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new HomeFragment();
				fragment.setArguments(bundle);
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}	
		}
			break;

		case 1:
		{
			if (ApplicationConfiguration.isSingleUser(this)){
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new PersonalInfoBriefFragment();
				// Each fragment gets its title through its arguments as well as through the action
				// bar title.
				bundle.putString("title", item);
				fragment.setArguments(bundle);
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}else {
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new RecentListFragment();
				bundle.putInt("type", 0);
				bundle.putString("title", item);
				fragment.setArguments(bundle);
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}	
		}
			break;

		case 2:
		{
			if (ApplicationConfiguration.isSingleUser(this)){
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new RecentListFragment();
				bundle.putInt("type", 0);
				bundle.putString("title", item);
				fragment.setArguments(bundle);
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}else {
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new RecentListFragment();
				bundle.putInt("type", 1);
				bundle.putString("title", item);
				fragment.setArguments(bundle);
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}	
		}
			break;

			case 3:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					bundle = new Bundle();
					bundle.putInt("type", 5);
					bundle.putString("title", item);
					fragment.setArguments(bundle);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					// The artist list gets no arguments, so the title passed in appears only on
					// the action bar.
					Fragment fragment = new ArtistListFragment();
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}


			}
			break;

			case 4:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					bundle.putInt("type", 1);
					bundle.putString("title", item);
					fragment.setArguments(bundle);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 2);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}
			}
			break;

			case 5:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 2);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 4);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}

			}
			break;

			case 6:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 4);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 3);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}

			}
			break;

			case 7:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 3);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 6);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}

			}
			break;

			case 8:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new RecentListFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("type", 6);
					arguments.putString("title", item);
					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				} else {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Bundle arguments = new Bundle();
					arguments.putString("title", item);
					Fragment fragment = new PersonalInfoBriefFragment();

					fragment.setArguments(arguments);
					t.replace(R.id.contentFrame, fragment);
					t.commit();
					
				}

			}
			break;

			case 9:
			{
				if (ApplicationConfiguration.isSingleUser(this)){
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment fragment = new ArtistListFragment();
					t.replace(R.id.contentFrame, fragment);
					t.commit();
				}

			}
			break;

			case 10:
			{
				// Position 10 starts the invite screen and leaves the current fragment in place.
				startActivity(new Intent(SlidingHome.this, InviteFriends.class));
			}
			break;

		// Negative positions are menu entries that, in multi-user mode, mostly open separate
		// activities instead of replacing the content frame.
		case -1:
		{
			if (ApplicationConfiguration.isSingleUser(this)){
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new MineFragment();
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}else {
				Intent meIntent = new Intent(this, Me.class);
				startActivity(meIntent);
			}
		}
		break;

		case -2:
		{
			if (ApplicationConfiguration.isSingleUser(this)){
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment fragment = new MineFragment();
				t.replace(R.id.contentFrame, fragment);
				t.commit();
			}else {
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
			}
		}
		break;
		
		case -3:
		{
			startActivity(new Intent(SlidingHome.this, BindSocialPlatform.class));
		}
		break;

		case -4:
		{
			startActivity(new Intent(SlidingHome.this, CollectionFolder.class));
		}
		break;

		case -5:
		{
			// Same rule as push types 7, 1 and 2, but the notice screen opens at index 0.
			String artistId = ApplicationConfiguration.getArtistId(this);	
			if(ApplicationConfiguration.getUid(this).equals(artistId)){
				Intent intent = new Intent(this,NoticeActivity.class);
				intent.putExtra("index",0);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this, PrivateMessage.class);
				intent.putExtra("touid", artistId);
				intent.putExtra("subject", getString(R.string.letter));
				intent.putExtra("title", getString(R.string.letter));
				startActivity(intent);
			}
		}
		break;

		}
		// Makes the system call onPrepareOptionsMenu again, so the search action's visibility
		// follows the new checkedMenu.
		invalidateOptionsMenu();
		
	}
	
	@Override   
    protected void onSaveInstanceState(Bundle outState) {   
        // Written before the superclass call; nothing in this class reads it back.
        outState.putInt(CHECKED_MENU, checkedMenu);   
        super.onSaveInstanceState(outState);   
    }  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The home button is consumed here and does nothing else.
		if (id == android.R.id.home) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sliding_home, menu);
		
		// The search item must exist in the inflated menu with a support SearchView as its action
		// view, or the listener assignment fails.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(onQueryTextListener);
		return true;
	}
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Search shows only while checkedMenu is 4.
		menu.findItem(R.id.action_search).setVisible(checkedMenu == 4);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Ignores typing and starts the artist search screen only when a query is submitted, passing
	 * it as "keyword".
	 */
	private final SearchView.OnQueryTextListener onQueryTextListener 
	= new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			return true;
		}
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			Intent intent = new Intent(SlidingHome.this, SearchArtistActivity.class);
			intent.putExtra("keyword",query);
			startActivity(intent);
			return true;
		}
	};

	/**
	 * When the update agent reports status 0, the app asks its own server for version info. The
	 * progress view is shown until either callback hides it again.
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
		//网络请求检查更新
		if (updateStatus == 0) {
			loading.setVisibility(View.VISIBLE);
			ArtCircleApp.getInstance().HttpEngine.invokeAsync(new CheckVersion(), new HttpEngineCallback() {

				@Override
				public void handleSuccess(HttpEngineResponse response) {
					loading.setVisibility(View.GONE);
					// A successful response with no entity counts as a failure to get version
					// info.
					if (response.entity != null) {
						String versionName = PlatformUtils.getVersionName(SlidingHome.this);
						final DownloadAppInfo downloadAppInfo = (DownloadAppInfo) response.entity;
						
						// Plain string equality, so any difference offers the update. For example,
						// a server "1.2.0" against a local "1.2" shows the dialog, and only an
						// exact match shows the latest-version toast.
						if (!downloadAppInfo.apkVersion.equals(versionName)) {
							DialogUtils.showPositiveNegativeAlertDialog(SlidingHome.this, getString(R.string.update_dialog_title),
									MessageFormat.format(getString(R.string.update_dialog_message), versionName),
									getString(R.string.update_dialog_positive), getString(R.string.cancel),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The positive button opens the download path from the
											// response in a viewer chosen by the system.
											Intent intent = new Intent(Intent.ACTION_VIEW);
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
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}
	
	/**
	 * Resets the push tags to just "hot" and binds the user id as an alias of type "art". Any
	 * exception is only printed, so a failure leaves push settings unchanged without stopping the
	 * thread.
	 */
	private void setUmengPushTagAndAlias(String uid) {
		try {
			PushAgent pushAgent = PushAgent.getInstance(SlidingHome.this);
			pushAgent.getTagManager().reset();
			pushAgent.getTagManager().add("hot");
			// The alias is removed before it is added, so the user id ends up bound once rather
			// than twice.
			pushAgent.removeAlias(uid, "art");
			pushAgent.addAlias(uid, "art");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
