/*
 * Lets the user pick one value for an artwork (a category, a year, or width/length/height) and
 * hands it back to the launching screen through setResult and finish. The "selectType" extra
 * chooses the mode: 1 loads the user's categories from the server and ends the list with an
 * "+新增分类" row that opens an inline add panel, 2 lists years counting down from the current one,
 * and 3 shows three number fields instead of the list. A row tap or the "确定" button puts the
 * chosen text in the "value" extra. The result code tells the caller which mode produced it.
 */
package cn.nordenex.art1688.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.item.Addalbum;
import cn.nordenex.item.GetTalbum;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuopinInfoSelectActivity extends cn.nordenex.art1688.activity.BaseActivity implements View.OnClickListener{
    /**
     * Position of the last tapped row. It stays 0 until a row is tapped, and the confirm button
     * reads it as well as the row click handler.
     */
    private int selectIndex = 0; // 记录选择中

    private ListViewAdapter adapter;
    private ListView contentListView;
    private EditText changEdit;
    private EditText kuanEdit;
    private EditText gaoEdit;

    private RelativeLayout addZuopinClassLayout;
    private EditText addZuopinClassEdit;
    private TextView addZuopinClassBtn;
    private TextView cannelAddZuopinClassBtn;
    /**
     * Null until the first successful category fetch. After each fetch or add, it holds the
     * server's list plus one extra object named "+新增分类" at the end, so its last index is always
     * the add row.
     */
    private JSONArray zuopinClassArray; // 作品分类栏
    private ProgressBar loading;
    private int selectType; // 选择时间/分类/规格
    private int type; // 类别,用作品分类栏用

    private LinearLayout zuopinFrameLayout;

    /**
     * The caller tells the three kinds of value apart by these result codes. Each is set together
     * with the "value" extra.
     */
    private final static int RESULT_CODE_CLASS = 6661;
    private final static int RESULT_CODE_AGE = 6662; // 时间
    private final static int RESULT_CODE_GUIGE = 6663; // 规格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuopin_info_select);

        String title = getIntent().getStringExtra("title");
        initNavigationBar(title);

        // Both default to 1 when the extras are absent, which means category mode. "type" is
        // passed unchanged to both the list request and the add request.
        selectType = getIntent().getIntExtra("selectType", 1);
        type = getIntent().getIntExtra("type", 1);

        zuopinFrameLayout = (LinearLayout) findViewById(R.id.zuopin_frameLayout);
        changEdit = (EditText) findViewById(R.id.zuopin_changEdit);
        kuanEdit = (EditText) findViewById(R.id.zuopin_kuanEdit);
        gaoEdit = (EditText) findViewById(R.id.zuopin_gaoEdit);

        addZuopinClassLayout = (RelativeLayout) findViewById(R.id.zuopin_addClassLayout);
        addZuopinClassEdit  = (EditText) findViewById(R.id.zuopin_addClassEdit);
        addZuopinClassBtn = (TextView) findViewById(R.id.zuopin_addClassOK);
        cannelAddZuopinClassBtn = (TextView) findViewById(R.id.zuopin_addClassCannel);
        addZuopinClassBtn.setOnClickListener(this);
        cannelAddZuopinClassBtn.setOnClickListener(this);
        loading = (ProgressBar) findViewById(R.id.loading);

        contentListView = (ListView) findViewById(R.id.contentListView);
        if (selectType == 3) {
            contentListView.setVisibility(View.GONE);
            zuopinFrameLayout.setVisibility(View.VISIBLE);

            // The "guige" extra is read as JSON object text with keys chang, kuan and gao.
            // optString yields "" for a missing key, so that field stays blank, and malformed text
            // is only logged.
            if (getIntent().hasExtra("guige")) {
                try {
                    JSONObject guigeJb = new JSONObject(getIntent().getStringExtra("guige"));
                    kuanEdit.setText(guigeJb.optString("kuan"));
                    changEdit.setText(guigeJb.optString("chang"));
                    gaoEdit.setText(guigeJb.optString("gao"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            contentListView.setVisibility(View.VISIBLE);
            zuopinFrameLayout.setVisibility(View.GONE);
            adapter = new ListViewAdapter();
            contentListView.setAdapter(adapter);

            // 作品分类栏联网获取
            if (selectType == 1) {
                // The request is asynchronous, so the list shows zero rows until the success
                // callback fills zuopinClassArray.
                getZuopinClass(type);
            } else if (selectType == 2) {
                Time time=new Time("GMT+8");
                time.setToNow();//获取当前时间
                int year = time.year;
                // For a current year Y, dataLength is Y − 1979 and the entries run Y, Y−1, … down
                // to the year after 1979, newest first.
                int dataLength = year - 1979;
                String[] data = new String[dataLength];
                for (int i = 0; i < dataLength; ++ i) {
                    data[i] = String.valueOf(year - i);
                    ToolUtils.log_e("debug", "data itemStr = " + data[i]);
                }
                // setData fills dataStr, which getCount and getView prefer over the category
                // array.
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }


        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // The last category row is the "+新增分类" entry, so tapping it opens the add panel
                // instead of returning a value.
                if (selectType == 1 && selectIndex == zuopinClassArray.length() - 1) {
                    addZuopinClassLayout.setVisibility(View.VISIBLE);
                } else {
                    // The launching intent is reused, so the result carries its original extras
                    // plus "value". For a category this is the JSON text of the chosen object,
                    // because getItem uses optString on the array.
                    Intent intent = getIntent();
                    intent.putExtra("value", adapter.getItem(selectIndex));
                    ToolUtils.log_e("debug", "select value = " + adapter.getItem(selectIndex));
                    // Only modes 1 and 2 reach this listener with rows, so any mode other than 1
                    // gets the year code.
                    setResult(selectType == 1 ? RESULT_CODE_CLASS : RESULT_CODE_AGE, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Both the back text and the "确定" text are routed to this activity's onClick.
     */
    private void initNavigationBar(String title) {
        ((TextView)findViewById(R.id.navTitle)).setText(title);

        TextView text = (TextView)findViewById(R.id.leftText);
        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);
        text.setOnClickListener(this);

        text = (TextView)findViewById(R.id.rightText);
        text.setText("确定");
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                // && binds tighter than ||, so year mode always returns here. Category mode needs
                // the list loaded and a row other than the add entry.
                if (selectType == 1 && zuopinClassArray != null && selectIndex != zuopinClassArray.length() - 1 || selectType == 2) {
                    Intent intent = getIntent();
                    // selectIndex starts at 0, so confirming without tapping a row returns the
                    // first item; the "+新增分类" row is never returned.
                    intent.putExtra("value", adapter.getItem(selectIndex));
                    setResult(selectType == 1 ? RESULT_CODE_CLASS : RESULT_CODE_AGE, intent);
                    finish();
                } else if (selectType == 3){
                    // Only length and width are required. Height is optional and is stored as 0
                    // when blank.
                    if (changEdit.getText().toString().trim().length() > 0
                        && kuanEdit.getText().toString().trim().length() > 0 ) {
                        // Example: chang "30", kuan "20" and gao blank give
                        // {"chang":30,"kuan":20,"gao":0}. Passing this text back as "guige"
                        // refills the fields, since optString turns the numbers into text.
                        JSONObject guige = new JSONObject();
                        try {
                            int chang = 0;
                            int kuan = 0;
                            int gao = 0;
                            if (changEdit.getText().toString().trim().length() > 0) {
                                chang = Integer.parseInt(changEdit.getText().toString().trim());
                            }
                            if (kuanEdit.getText().toString().trim().length() > 0) {
                                kuan = Integer.parseInt(kuanEdit.getText().toString().trim());
                            }
                            if (gaoEdit.getText().toString().trim().length() > 0) {
                                gao = Integer.parseInt(gaoEdit.getText().toString().trim());
                            }
                            guige.put("chang" , chang);
                            guige.put("kuan", kuan);
                            guige.put("gao", gao);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ArtCircleApp.getInstance().hideKeyBoard(changEdit);
                        ArtCircleApp.getInstance().hideKeyBoard(kuanEdit);
                        ArtCircleApp.getInstance().hideKeyBoard(gaoEdit);
                        Intent intent = getIntent();
                        intent.putExtra("value", guige.toString());
                        setResult(RESULT_CODE_GUIGE, intent);
                        finish();
                    } else {
                        Toast.makeText(ZuopinInfoSelectActivity.this, "至少输入‘长’ 和 ’宽‘", Toast.LENGTH_LONG).show();
                        // This break keeps the screen open so the input can be corrected, skipping
                        // the finish below.
                        break;
                    }
                }

                // Also reached for a selectType other than 1, 2 or 3, with the "+新增分类" row
                // chosen, or before the category list has come, which closes the screen without
                // setting a result.
                finish();
                break;
            case R.id.zuopin_addClassOK:
                commitAddZuopinClass(type);
                break;
            case R.id.zuopin_addClassCannel:
                // Cancel only hides the panel. Text already typed stays in the field for the next
                // time it opens.
                addZuopinClassLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A blank name is rejected with a toast before any request. Otherwise the spinner shows and an
     * Addalbum request is sent with the user id, the name and the type. On success, the response
     * text is taken as the whole updated category list, not just the new entry.
     */
    private void commitAddZuopinClass(final int type) {
        String uid = ApplicationConfiguration.getUid(ZuopinInfoSelectActivity.this);

        final String zuopinAlbum = addZuopinClassEdit.getText().toString().trim();
        if (zuopinAlbum == null || zuopinAlbum.length() <= 0) {
            Toast.makeText(ZuopinInfoSelectActivity.this, "请输入要添加的类别名称", Toast.LENGTH_LONG).show();
            return;
        }
        loading.setVisibility(View.VISIBLE);
        Addalbum addalbum = new Addalbum(uid, zuopinAlbum, type);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(addalbum, new HttpEngineCallback() {
            @Override public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                if (response.success()) {
                    ToolUtils.log_e("debug", "zuopin class text = " + response.responseText);
                    try {
                        // The array is replaced wholesale and the add entry is appended again so
                        // it stays last. setData(null) makes the adapter read from the array.
                        zuopinClassArray = new JSONArray(response.responseText);
                        JSONObject jb = new JSONObject();
                        jb.put("name", "+新增分类");
                        zuopinClassArray.put(jb);
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                        // The panel is hidden and the field cleared only when parsing succeeds. On
                        // a JSONException both stay as they were, though the keyboard is still
                        // hidden.
                        addZuopinClassLayout.setVisibility(View.GONE);
                        addZuopinClassEdit.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArtCircleApp.getInstance().hideKeyBoard(addZuopinClassEdit);
                }else {
                    ArtCircleApp.showToast(R.string.publish_failed);
                }
            }

            // On failure, the list and the add panel are left unchanged, so the user can retry
            // with the same text.
            @Override public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.publish_failed);
                loading.setVisibility(View.GONE);
            }
        }, true);
    }

    /**
     * Serves rows from one of two sources: the year strings in dataStr, or the category objects in
     * zuopinClassArray when dataStr is null.
     */
    private class ListViewAdapter extends BaseAdapter {
        private String[] dataStr;

        public void setData(String[] data) {
            this.dataStr = data;
        }

        @Override public int getCount() {
            // Count prefers dataStr, then the category array, and is 0 before either exists.
            return dataStr != null ? dataStr.length : (zuopinClassArray != null ? zuopinClassArray.length() : 0);
        }

        @Override public String getItem(int position) {
            // Unlike getCount, this checks the category array first. For a category it returns the
            // object's JSON text rather than its name, and for a year it returns the year string.
            return zuopinClassArray != null ? zuopinClassArray.optString(position) :  dataStr[position];
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(ZuopinInfoSelectActivity.this).inflate(R.layout.release_zuopin_list_item, null);

            TextView nameView = (TextView)contentView.findViewById(R.id.name);

            if (dataStr != null) {
                nameView.setText(dataStr[position]);
            } else {
                if (zuopinClassArray != null) {
                    // Each category element is expected to be a JSON object whose "name" is shown,
                    // including the appended "+新增分类" entry.
                    JSONObject itemData = zuopinClassArray.optJSONObject(position);
                    nameView.setText(itemData.optString("name"));
                }
            }
            // The shared row layout has a value label and an arrow that this picker never uses, so
            // both are hidden.
            contentView.findViewById(R.id.value).setVisibility(View.GONE);
            contentView.findViewById(R.id.right_arrow_sign).setVisibility(View.GONE);
            return contentView;
        }
    }

    /**
     * Shows the spinner and requests the category list for the given type. The success callback
     * builds zuopinClassArray the same way as after an add, but leaves the add panel alone.
     */
    private void   getZuopinClass(int type) {
        loading.setVisibility(View.VISIBLE);
        String uid = ApplicationConfiguration.getUid(ZuopinInfoSelectActivity.this);
        GetTalbum gettalbum = new GetTalbum(uid, type);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(gettalbum, new HttpEngineCallback() {
            @Override public void handleSuccess(HttpEngineResponse response) {
                loading.setVisibility(View.GONE);
                if (response.success()) {
                    try {
                        zuopinClassArray = new JSONArray(response.responseText);
                        JSONObject jb = new JSONObject();
                        jb.put("name", "+新增分类");
                        zuopinClassArray.put(jb);
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ToolUtils.log_e("debug", "zuopin class text = " + response.responseText);
                } else {
                    // If the server reports failure, only a toast is shown and the list stays
                    // empty, with the "+新增分类" row never added.
                    ArtCircleApp.showToast(R.string.publish_failed);
                }
            }

            @Override public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.publish_failed);
                loading.setVisibility(View.GONE);
            }
        }, true);
    }
}
