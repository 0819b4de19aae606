/*
 * Shows the settings list and handles each row: notification settings, a private-message choice
 * dialog, cache clearing, feedback, store rating and a version check against the server. A footer
 * button logs the user out. Rows come from SettingAdapter and onItemClick routes them by their
 * numeric id; group header rows do nothing. The private-message dialog is built in onCreate and
 * rebuilt after each pick, so its checked row follows the stored setting. The version check shows
 * the loading view, and the asynchronous callback hides it again on both success and failure.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.adapter.SettingAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.DownloadAppInfo;
import cn.nordenex.image.FileCache;
import cn.nordenex.item.mine.CheckVersion;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PlatformUtils;

import com.umeng.message.PushAgent;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class Settings extends BaseActionBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView listView;
	/**
	 * Kept as a field so the dialog's own confirm listener can dismiss it after the caches are
	 * cleared.
	 */
	Dialog clearCacheDialog;
	/**
	 * Replaced by createDialog's listener after every choice, so show() in onItemClick always uses
	 * the latest instance.
	 */
	Dialog privateMessageDialog;
	/**
	 * Progress view shown while the version check runs; both callback paths hide it.
	 */
	private View loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		
        loading=findViewById(R.id.loading);
		
		listView = (ListView) findViewById(R.id.setting_list);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		addFooter(listView);//listview add footer
		listView.setAdapter(new SettingAdapter(this));
		listView.setOnItemClickListener(this);
		
		initNavigationBar();
		
		//create private msg Dialog
		privateMessageDialog=createDialog();
		
		
	}	
	private void initNavigationBar()
	{
		
		TextView navTitleView=(TextView)findViewById(R.id.navTitle);
		navTitleView.setText(getResources().getString(R.string.settings));	
		
		TextView leftText=(TextView)findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);		
		leftText.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		
			switch(view.getId())
			{
				case R.id.leftText:
					this.finish();
					break;
				default:
					break;
			}
		
		
	}

	
	
	/**
	 * Builds a full-width red logout button, 48dp high with 16dp margins, inside a wrapper layout.
	 * It is added as a non-selectable footer, so taps reach only the button's own listener and
	 * never onItemClick.
	 */
	private void addFooter(ListView listView){
		
		LinearLayout footerView = new LinearLayout(this);
		
		Button quit=new  Button(this);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48));
		int margin = DensityUtils.dp2px(this, 16);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.bottomMargin = margin;
		quit.setLayoutParams(layoutParams);
		
		
		
		quit.setBackgroundResource(R.drawable.btn_red);
		quit.setText(R.string.quit);
		quit.setTextSize(18);
		quit.setTextColor(Color.WHITE);
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Logout first detaches this device from push: it removes the alias tied to the
				// stored uid under the "art" type and deletes the "hot" tag. Any exception is only
				// printed, so the rest of the logout still runs.
				PushAgent mPushAgent = PushAgent.getInstance(Settings.this);
				try {
					mPushAgent.removeAlias(ApplicationConfiguration.getUid(Settings.this), "art");
					//删除hot 标签
					mPushAgent.getTagManager().delete("hot");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Push is disabled only after the alias and tag removal calls have been made.
				mPushAgent.disable();
				
				// The stored credentials are blanked to empty strings before the login screen is
				// opened.
				ApplicationConfiguration.setPassword(Settings.this, "");
				ApplicationConfiguration.setUid(Settings.this, "");
				ApplicationConfiguration.setUserName(Settings.this, "");
				startActivity(new Intent(Settings.this, Login.class));

			}
		});
		
		footerView.addView(quit);
		listView.addFooterView(footerView, null, false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SettingAdapter.SettingListItemData dataItem;
		dataItem=(SettingAdapter.SettingListItemData)parent.getItemAtPosition(position);
		// Group header rows have isGroup true and are ignored; other rows are routed by id, and
		// ids with no case here do nothing.
		if(dataItem.isGroup==false){
			
			switch(dataItem.id)
			{
			case 1:
				 Intent intent=new Intent(this,NotificationSetting.class);
				 
				 startActivity(intent);
				break;
			case 2:
				
				privateMessageDialog.show();
				
				break;
			case 4:
						// The confirm listener clears the in-memory image cache and then the file
						// cache, shows a toast, and closes the dialog through the stored field.
						clearCacheDialog=DialogUtils.showPositiveNegativeAlertDialog(this, getString(R.string.clear_cache_title), 
								getString(R.string.clear_cache_message), getString(R.string.clear_cache_yes),
								getString(R.string.clear_cache_no), new View.OnClickListener(){
									@Override
									public void onClick(View v) {

										// Clear the memory cache
										ArtCircleApp.imageLoader.clearCache();
										// Clear disc cache
										FileCache cache=new FileCache(Settings.this);
										cache.clear();
		
										ArtCircleApp.showToast(R.string.clear_cache_completed);
										clearCacheDialog.dismiss();
									}
						});
				
				
				break;
			
			case 5:
				startActivity(new Intent(this, Feedback.class));
				break;
			case 6:		
				//显示应用在应用市场的评分界面
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
			    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			    if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
			    {
			        startActivity(rateAppIntent);
			    }
			    else
			    {
			        Toast.makeText(this, R.string.no_app_found_to_rate, Toast.LENGTH_SHORT).show();
			    }
			    
				break;
			case 7:
				//update to new version
				
				loading.setVisibility(View.VISIBLE);
				ArtCircleApp.getInstance().HttpEngine.invokeAsync(new CheckVersion(), new HttpEngineCallback() {
					
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						// Both callbacks hide the loading view first, before looking at the
						// response.
						loading.setVisibility(View.GONE);
						if(response.entity!=null)
						{
							String nowVersion=PlatformUtils.getVersionName(Settings.this);
							
							final DownloadAppInfo downloadAppInfo=(DownloadAppInfo)response.entity;
							// Versions are compared as plain strings against the installed version
							// name, so any difference, e.g. "1.2" vs "1.3", leads to the update
							// prompt.
							if(downloadAppInfo.apkVersion.equals(nowVersion))
							{
								ArtCircleApp.showToast(R.string.lastest_version);
								
							}else
							{
								// The installed version fills the message pattern's first
								// argument; the positive button opens apkPath with ACTION_VIEW.
								DialogUtils.showPositiveNegativeAlertDialog(Settings.this, getString(R.string.update_dialog_title), 
										MessageFormat.format(getString(R.string.update_dialog_message),nowVersion), 
										getString(R.string.update_dialog_positive), getString(R.string.cancel), new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(Intent.ACTION_VIEW);
												Uri uri =Uri.parse(downloadAppInfo.apkPath); //表示要跳转的网址  
												intent.setData(uri);
												startActivity(intent);
											}
								});
								
							}
						}else
						{
							ArtCircleApp.showToast(R.string.failed_to_get_version_info);
						}
					}
					
					@Override
					public void handleFailure(HttpEngineResponse response) {
						loading.setVisibility(View.GONE);
						ArtCircleApp.showToast(R.string.failed_to_get_version_info);
					}
					
				},true);
				break;
			}
		}
		
	}
	
	
	
	/**
	 * Builds a single-choice list dialog from the private_message_content string array. The
	 * adapter receives the stored setting as its selected position.
	 */
	private Dialog createDialog()
	{
		ArrayList<DialogListAdapter.ListDialogData> dataList=new ArrayList<DialogListAdapter.ListDialogData>();
		String[] strArray= getResources().getStringArray(R.array.private_message_content);
		for(String str:strArray)
		{
			dataList.add(new DialogListAdapter.ListDialogData(str));
		}
		AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position itself is stored as the setting. The settings list adapter
				// is then replaced so the row shows the new value.
				ApplicationConfiguration.setPrivateMessageSetting(Settings.this, position);	
				listView.setAdapter(new SettingAdapter(Settings.this));
				privateMessageDialog.dismiss();
				// The dialog is rebuilt so that the next show() marks the newly stored position.
				privateMessageDialog=createDialog();
				
			}
			
		};
		return DialogUtils.createListDialog(this, getString(R.string.private_message_setting), new DialogListAdapter(this,
				ApplicationConfiguration.getPrivateMessageSetting(this),dataList), listener);
	}

}
