/*
 * Shows one editor for one personal-info field, chosen by the integer extra "keyIndex", and
 * returns the edited value to the caller through setResult on the launching intent. onCreate picks
 * one of three inputs (a text box, a list or a date picker) and fills the list from resources,
 * intent arrays or the province JSON. A list tap finishes at once, except on the province path,
 * where xjd_item steps through province, city and area before their JSON strings are returned. The
 * complete button reads the text box or the date picker, and tapping a suggested label appends it
 * to the text box, up to three labels.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.adapter.SimpleTextAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.ToolUtils;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInfoEdit extends BaseActionBarActivity implements View.OnClickListener{

    EditText editText;
    ListView list;
    DatePicker datePicker;
    SimpleTextAdapter adapter;


    /**
     * The back button checks this: when true, it clears the flag and shows the province names from
     * resources instead of leaving the screen.
     */
    boolean isSubItem = false;
    TextView artLabelNote;
    LinearLayout artLabelLayout;
    String[] defaultArtLabelArray;

    /**
     * Holds the gender code from the last gender pick.
     */
    String value;
    /**
     * index is the field selector read from keyIndex, -1 when the extra is absent; xjd_item is the
     * cascade level of the province list: 0 province, 1 city, 2 area.
     */
    int index,xjd_item;
    String keyValue;
    String[] identityArray;
    private String[] circleSettingArray;

    /**
     * Arrays for the current cascade level; a list position indexes straight into the matching
     * array, so each must stay in step with what the adapter shows.
     */
    JSONArray provinceJsonArray;
    JSONArray cityJsonArray;
    JSONArray areaJsonArray;

    /**
     * JSON text of the chosen province, city and area, sent back as the p_jsonStr, c_jsonStr and
     * a_jsonStr extras.
     */
    String provinceJsonStr;
    String cityJsonStr;
    String areaJsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_info);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().hide();
        editText= (EditText) findViewById(R.id.edit);
        list= (ListView) findViewById(R.id.info);
        datePicker= (DatePicker) findViewById(R.id.datePicker);

        artLabelNote= (TextView) findViewById(R.id.artLabelNote);
        artLabelLayout=(LinearLayout) findViewById(R.id.artDefaultLabelLayout);

        // Reset the cascade so the first list tap is read as a province.
        xjd_item=0;
        isSubItem=false;

        index=getIntent().getIntExtra("keyIndex",-1);
        ToolUtils.log_e("debug","index = "+index);
        keyValue=getIntent().getStringExtra("value");
        identityArray=getIntent().getStringArrayExtra("identity");
        defaultArtLabelArray=getIntent().getStringArrayExtra("artLabel");
        circleSettingArray = getIntent().getStringArrayExtra("circle");

        // No suggested labels come while PersonalInfo's label request is on its way or has failed.
        if (defaultArtLabelArray != null)
            createArtDefaultLabelView(defaultArtLabelArray);

        // These indexes are edited by picking from the list, so only the list is shown; indexes 6
        // and 7 get the province list from the final else branch below.
        if(index==2||index==3||index==6||index==7||index==9||index==10||index==11||index==14){
            artLabelLayout.setVisibility(View.GONE);
            artLabelNote.setVisibility(View.GONE);

            editText.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
        }else if(index==5){
            artLabelLayout.setVisibility(View.GONE);
            artLabelNote.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else{

            // Only index 4, the label field, shows the suggested labels above the box.
            if(index!=4)
            {
                artLabelNote.setVisibility(View.GONE);
                artLabelLayout.setVisibility(View.GONE);
            }


            else{
                artLabelLayout.setVisibility(View.VISIBLE);
                artLabelNote.setVisibility(View.VISIBLE);
            }

            editText.setVisibility(View.VISIBLE);
            // Index 15 gets a 300dp tall box; dp2px converts the height for the screen density.
            if(index == 15){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(this,300);
                editText.setLayoutParams(layoutParams);
            }
            list.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            // Labels are stored comma-separated but edited space-separated, so "oil,ink" shows as
            // "oil ink"; the complete button turns the spaces back into commas.
            if(index==4){
                String tags = TextUtils.isEmpty(keyValue)?"":keyValue;
                editText.setText(tags.replace(","," "));
            }else{
                editText.setText(TextUtils.isEmpty(keyValue)?"":keyValue);
            }
        }
        // The adapter is built for every index, even those that hide the list.
        adapter=new SimpleTextAdapter(this);
        if(index==2)
        {
            String[] item=new String[]{getString(R.string.male),getString(R.string.female)};
            adapter.setData(item);
        }else if(index==9){
            adapter.setData(getResources().getStringArray(R.array.school_list));
        }else if(index==10){
            adapter.setData(getResources().getStringArray(R.array.edu_list));
        }else if(index==11){
            adapter.setData(getResources().getStringArray(R.array.goodat_list));
        }else if(index==3){
            adapter.setData(identityArray);
        }else if (index==14){
            adapter.setData(circleSettingArray);
        }
        else{

            // Every other index, including 6, 7 and the ones that hide the list, loads the
            // province array and shows each entry's title; list position i is provinceJsonArray
            // entry i.
            provinceJsonArray= ApplicationConfiguration.getProvinceJsonArray(this);
            String[] data=new String[provinceJsonArray.length()];
            for (int i=0;i<data.length;i++)
            {

                data[i]=provinceJsonArray.optJSONObject(i).optString("title");
            }
            adapter.setData(data);
        }
        list.setAdapter(adapter);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gender returns code "1" for the first row and "2" for any other row.
                if(index==2) {
                    // getIntent is the intent that launched this screen, so its extras go back
                    // with the result alongside the overwritten "value".
                    Intent intent = getIntent();
                    value=position==0?"1":"2";
                    intent.putExtra("value",value);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else if(index==9||index==10||index==11||index==3||index==14)
                {
                    Intent intent = getIntent();
                    intent.putExtra("value",(String)parent.getItemAtPosition(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else {

                    // Province level: keep the province JSON, look up its cities by the key
                    // area_id followed by title, and redraw the list with their titles.
                    if (xjd_item==0){

                        JSONObject province=provinceJsonArray.optJSONObject(position);
                        provinceJsonStr=province.toString();
                        String key=province.optString("area_id")+province.optString("title");
                        cityJsonArray= ApplicationConfiguration.getCityJsonArray(key);
                        String[] data = new String[cityJsonArray.length()];

                        for (int i=0;i<data.length;i++){
                            data[i]=cityJsonArray.optJSONObject(i).optString("title");
                        }

                        adapter.setData(data);
                        // The next tap is read against cityJsonArray.
                        xjd_item=1;

                    }else if(xjd_item == 1){
                        JSONObject city=cityJsonArray.optJSONObject(position);
                        cityJsonStr=city.toString();
                        String key=city.optString("area_id")+city.optString("title");
                        areaJsonArray= ApplicationConfiguration.getAreaJsonArray(key);
                        xjd_item=2;

                        // A city with areas shows them for a third tap; a city with none returns
                        // at once, with the city JSON under the a_jsonStr key and no c_jsonStr
                        // extra.
                        if(areaJsonArray!=null&&areaJsonArray.length()>0){
                            String[] data=new String[areaJsonArray.length()];
                            for (int i=0;i<data.length;i++){
                                data[i]=areaJsonArray.optJSONObject(i).optString("title");
                            }
                            adapter.setData(data);
                        }
                        else
                        {
                            Intent intent = getIntent();
                            intent.putExtra("p_jsonStr",provinceJsonStr);
                            intent.putExtra("a_jsonStr",cityJsonStr);
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }
                    else if(xjd_item==2){
                        JSONObject area=areaJsonArray.optJSONObject(position);
                        areaJsonStr=area.toString();
                        Intent intent = getIntent();
                        intent.putExtra("p_jsonStr",provinceJsonStr);
                        intent.putExtra("c_jsonStr",cityJsonStr);
                        intent.putExtra("a_jsonStr",areaJsonStr);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
        initNavigationBar();
    }

    /**
     * Sets the title, a back arrow on the left and the complete text on the right, both routed to
     * onClick.
     */
    private void initNavigationBar() {
        TextView title = (TextView) findViewById(R.id.navTitle);
        title.setText(getResources().getString(R.string.edit_personal_info));
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        leftText.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(R.string.complete);
        rightText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftText:
                if(isSubItem)
                {

                    isSubItem=false;
                    adapter.setData(getResources().getStringArray(R.array.province_list));
                }
                else
                    onBackPressed();
                break;
            case R.id.rightText:

                Intent intent = getIntent();
                String str =editText.getText().toString();

                // Joins the space-separated labels with commas, e.g. "oil ink pen" becomes
                // "oil,ink,pen".
                if(index==4){
                    String[] label = str.split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for(int i=0; i<label.length; i++) {
                        stringBuffer.append(label[i]);
                        if(i < label.length-1)
                            stringBuffer.append(",");
                    }
                    str = stringBuffer.toString();
                }
                intent.putExtra("value",str);
                // Ends without setResult, so the caller receives RESULT_CANCELED.
                if(index==2||index==3||index==6||index==7||index==9||index==10||index==11||index==14) {
                    finish(); // nothing was picked from the list, so nothing changes
                    break;
                }
                else if(index==5){
                    // Date picker months count from 0, hence the +1; the parts are not
                    // zero-padded, so the seventh day of the third month gives year-3-7.
                    intent.putExtra("value",datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                }
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Lays out the suggested labels in rows that fit the screen width less 50dp, each row a
     * horizontal LinearLayout of clickable TextViews added to artLabelLayout. The first pass
     * measures each label at 15.5dp text plus 15dp spacing and records in rowEndIndex the index
     * where each row starts. E.g. at density 2 on a 720px screen, 620px is usable; 200px labels
     * run 230, 460, 690, so row one holds labels 0 and 1, and label 2 is measured again as the
     * start of row two.
     */
    private void createArtDefaultLabelView(String [] labelArray){

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        // dm is replaced by the application's display metrics, so the width and density below come
        // from resources.
        dm = this.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float density = dm.density;

        float lr_margin = 50 * density;//左右的margin
        float canShowWidth = screenWidth - lr_margin;

        float tv_margin = 15* density;//文字左右的距离

        float strWidth = 0;//累加每个长度
        ArrayList<Integer> rowEndIndex = new ArrayList<Integer>();
        // Row starts begin at 0, and labelArray.length is appended after the loop, so each
        // consecutive pair bounds one row.
        rowEndIndex.add(new Integer(0));


        for(int i=0; i<labelArray.length; i++){
            String str = labelArray[i];
            Paint paint = new Paint();
            paint.setTextSize(15.5f*density);
            strWidth = strWidth +  paint.measureText(str) + tv_margin;
            // A label too wide for a row of its own stays alone on the row it starts.
            if(strWidth>canShowWidth && i>rowEndIndex.get(rowEndIndex.size()-1)){
                rowEndIndex.add(new Integer(i));
                strWidth = 0;
                i--;//重新判断
            }
        }
        rowEndIndex.add(new Integer(labelArray.length));



        // Entries k-1 and k of rowEndIndex give the half-open label range of row k.
        for(int k=1;k<rowEndIndex.size();k++){
            LinearLayout linearLayout = new LinearLayout(this);


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);
            artLabelLayout.addView(linearLayout);


            int col = rowEndIndex.get(k);
            for(int i= rowEndIndex.get(k-1);i<col;i++){
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, while text size 14 is in sp.
                llp.setMargins(0,3,16,3);
                textView.setTextSize(14);
                textView.setLayoutParams(llp);
                textView.setText(labelArray[i]);

                linearLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEditText(((TextView)v).getText().toString());
                    }
                });
            }

        }

    }

    /**
     * Appends a tapped label to the text box unless the box already holds three space-separated
     * words or already contains the label text anywhere. An empty box splits to one entry and
     * takes the label with no leading space; "oil ink" becomes "oil ink pen", after which further
     * taps are ignored.
     */
    private void setEditText(String text){
        String oldText = editText.getText().toString();
        String newText;
        if(oldText.split(" ").length<3 && !oldText.contains(text)) {//限制输入3个标签以内
            if (oldText.trim().length() > 0) {
                newText = oldText + " " + text;
            } else {
                newText = text;
            }

            editText.setText(newText);
            // Moves the cursor to the end so typing continues after the new label.
            editText.setSelection(newText.length());
        }
    }
}
