/*
 * Edits one personal-info field chosen by the keyIndex extra: index 1 or 2 shows a pick list, and
 * any other index shows a text box. A list pick returns at once, while text is returned through
 * the completion button. Results go back on the launching intent itself, so keyIndex travels back
 * to the caller along with the value extra.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.SimpleTextAdapter;
import cn.nordenex.art1688.R;

import com.umeng.message.PushAgent;

public class SimplePersonalInfoEdit extends BaseActionBarActivity implements View.OnClickListener {
	EditText editText;//输入框
	ListView list;	//列表
	SimpleTextAdapter adapter;
	/**
	 * Field index from the intent; it is -1 if absent, which falls into the text-box branch.
	 */
	int index;
	String value;
	String keyValue;
	/**
	 * Used only when index is 2.
	 */
	String[] identityArray;
	
	DatePicker datePicker;
	
	TextView artLabelNote;//艺术家标签注释
	LinearLayout artLabelLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_personal_info);
		
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		
		editText=(EditText)findViewById(R.id.edit);
		list = (ListView) findViewById(R.id.info);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		artLabelNote=(TextView)findViewById(R.id.artLabelNote);
		artLabelLayout=(LinearLayout)findViewById(R.id.artDefaultLabelLayout);
		
		index=getIntent().getIntExtra("keyIndex", -1);
		keyValue=getIntent().getStringExtra("value");
		identityArray=getIntent().getStringArrayExtra("identity");
		
		if(index==2||index==1)//身份或者性别
		{
			artLabelLayout.setVisibility(View.GONE);
			artLabelNote.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			datePicker.setVisibility(View.GONE);
		}else
		{
			artLabelLayout.setVisibility(View.VISIBLE);
			artLabelNote.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			
			// A missing or empty value extra leaves the box blank.
			editText.setText(TextUtils.isEmpty(keyValue)?"":keyValue);
		}
		
		adapter = new SimpleTextAdapter(this);
		if(index==2)//身份
		{
			adapter.setData(identityArray);
		}else if(index==1)//性别
		{
			// Sex options are fixed: male at position 0, female at position 1.
			adapter.setData(new String[]{getString(R.string.male),getString(R.string.female)});
		}
		
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(index==2||index==1)//身份或者性别
				{
					Intent intent=getIntent();
					// For sex the pick is encoded, with position 0 giving "1" and any other
					// position giving "2". For identity the chosen title string itself is
					// returned.
					intent.putExtra("value", index==1 ? (position==0?"1":"2") : (String)parent.getItemAtPosition(position));
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
		});
		
		initNavigationBar();
	}
	

	private void initNavigationBar()
	{	
		TextView navTitleView=(TextView)findViewById(R.id.navTitle);
		navTitleView.setText(getResources().getString(R.string.edit_personal_info));	
		
		TextView leftText=(TextView)findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);		
		leftText.setOnClickListener(this);
		
		TextView rightText=(TextView)findViewById(R.id.rightText);
		rightText.setText(R.string.complete);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	
			switch (view.getId()) {
			case R.id.leftText:
				// Back leaves without calling setResult, so the caller gets a cancelled result and
				// keeps its old value.
				onBackPressed();
				break;
			case R.id.rightText:
				
				Intent intent=getIntent();
				// The typed text is stored first; for list fields the branch below overrides it or
				// closes the screen.
				intent.putExtra("value", editText.getText().toString());
				// For list fields the text box is hidden and a pick returns at once, so the value
				// field holds no choice here and the screen closes with nothing changed.
				if(index==2||index==1)//身份或者性别
				{
					if(this.value==null){
						finish();
						break;
					}
					intent.putExtra("value", this.value);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		
	}
	
}
