/*
 * Collects a new user's stage name, sex and identity, then sends them to the server. Each row
 * opens SimplePersonalInfoEdit for its field index; setValue writes the returned value into
 * myInfo, and the adapter shows it. The rows stay disabled until the identity titles load, because
 * the identity row passes that array to the editor. The completion button checks all three fields
 * and, when the server confirms, returns ADD_SIMPLE_INFO_OK to the caller.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.adapter.SimplePersonalInfoAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.entity.RequestCode;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.mine.EditInfoRequest;
import cn.nordenex.item.mine.MyIdentity;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimplePersonalInfo extends BaseActionBarActivity implements View.OnClickListener {

	private ListView personalInfo;
	private SimplePersonalInfoAdapter adapter;
	
	/**
	 * Request code shared by startActivityForResult and the check in onActivityResult.
	 */
	private final int EDIT_REQUEST_RESULT=100;
	
	/**
	 * Identity titles from the server; null until getIdentityInfo succeeds.
	 */
	private String[] identitys;
	
	/**
	 * Holds the edited values. The uid and avatar come from the launching intent; the other fields
	 * start as null.
	 */
	MyInfo myInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		
		myInfo=new MyInfo();
		myInfo.user=new UserInfo();
		myInfo.user.uid=getIntent().getStringExtra("uid");
		myInfo.user.avatar=getIntent().getStringExtra("avatar");
		
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		
		personalInfo = (ListView) findViewById(R.id.personal_info);
		
		adapter = new SimplePersonalInfoAdapter(this);
		personalInfo.setAdapter(adapter);
		personalInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(SimplePersonalInfo.this,SimplePersonalInfoEdit.class);
				// The row position doubles as the field index: 0 is stage name, 1 is sex, 2 is
				// identity. The editor sends it back together with the value.
				intent.putExtra("keyIndex", position);
				
				if(position==2)//身份
				{
					intent.putExtra("identity", identitys);
					
				}
				startActivityForResult(intent, EDIT_REQUEST_RESULT);
				
				
			}
		});
		
		// Kept disabled until the identity titles arrive, so the identity row cannot open the
		// editor before the array is filled.
		personalInfo.setEnabled(false);
		
		initNavigationBar();
		getIdentityInfo();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		
	}
	
	private void initNavigationBar()
	{	
		TextView navtitle=(TextView)findViewById(R.id.navTitle);
		navtitle.setText(getResources().getString(R.string.edit_personal_info));	
		
		TextView leftText=(TextView)findViewById(R.id.leftText);
		// There is no back button; the nav bar offers only the completion action.
		leftText.setVisibility(View.INVISIBLE);
		
		TextView rightText=(TextView)findViewById(R.id.rightText);
		rightText.setText(R.string.edit_completed);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

			switch (view.getId()) {
			case R.id.rightText:
				updatePersonalInfo();

				break;
			}
		
	}
	
	
	private void updatePersonalInfo()
	{
		// TextUtils.isEmpty already covers null. Each missing field shows its own prompt and
		// returns before any request is sent.
		if(myInfo.ym==null||TextUtils.isEmpty(myInfo.ym))
		{
			ArtCircleApp.showToast("请输入您的艺名");
			return;
		}

		if(myInfo.sex==null||TextUtils.isEmpty(myInfo.sex))
		{
			ArtCircleApp.showToast("请选择您的性别");
			return;
		}
		
		if(myInfo.identity==null||TextUtils.isEmpty(myInfo.identity))
		{
			ArtCircleApp.showToast("请选择您的身份");
			return;
		}
		EditInfoRequest editInfoRequest=new EditInfoRequest(myInfo);
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(editInfoRequest, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// A successful response with a false result shows the server's message and stays
				// on this screen.
				if(response.success())
				{
					OneBooleanResult result=(OneBooleanResult)response.entity;
					if(result.result)
					{
						setResult(RequestCode.ADD_SIMPLE_INFO_OK);
						finish();
					}else
					{
						ArtCircleApp.showToast(response.message);
					}
				}else
				{
				    ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
				}
			}
			
			@Override
			public void handleFailure(HttpEngineResponse response) {
				ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
			}
		},true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled editor returns a different result code and changes nothing.
		if(resultCode==RESULT_OK&&requestCode==EDIT_REQUEST_RESULT)
		{
			// A missing keyIndex gives -1; setValue matches no field for it and only refreshes the
			// adapter.
			setValue(data.getIntExtra("keyIndex", -1),data.getStringExtra("value"));
		}
	}
	
	
	private void getIdentityInfo(){

		// Identity titles are fetched for the uid in stored configuration, not the uid passed in
		// the intent.
		ArtCircleApp.getInstance().HttpEngine .invokeAsync(new MyIdentity(ApplicationConfiguration.getUid(this)), new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpEngineResponse response) {
						if(response.code==0&&response.httpCode==200&&response.entity!=null)
						{
							
							try {
								// The raw response text is parsed as a JSON array of objects, and
								// their title strings fill identitys. A parse error is only
								// printed, which leaves the rows disabled.
								JSONArray identityJA=new JSONArray(response.responseText);
								identitys=new String[identityJA.length()];
								for(int i=0;i<identitys.length;i++)
								{
									JSONObject identity=identityJA.getJSONObject(i);
									identitys[i]=identity.getString("title");
								}
								personalInfo.setEnabled(true);
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else
						{
							Toast.makeText(SimplePersonalInfo.this, response.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void handleFailure(HttpEngineResponse response) {
						Toast.makeText(SimplePersonalInfo.this, response.exception.getMessage(), Toast.LENGTH_SHORT).show();
					}
				},true);
	}
	
	/**
	 * Maps the editor's index to a field: sex arrives as "1" or "2", and identity arrives as a
	 * title string.
	 */
	private void setValue(int index,String value)
	{
		switch(index)
		{
		case 0://艺名
			myInfo.ym=value;
			break;
		case 1://性别
			myInfo.sex=value;
			break;
		case 2://身份
			myInfo.identity=value;
			break;
		}
		adapter.setData(myInfo);
	}
}
