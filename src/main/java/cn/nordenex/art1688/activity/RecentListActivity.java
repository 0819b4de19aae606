/*
 * Hosts one RecentListFragment under a custom title bar. The launching intent's extras are copied
 * into the fragment's arguments, and the fragment is placed in the content_fragment container. The
 * title extra is shown in this activity's own header and is also passed on, and the back button
 * just finishes the activity.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.fragment.RecentListFragment;
import cn.nordenex.utils.ToolUtils;

public class RecentListActivity extends BaseActionBarActivity {
    private Fragment contentFragment;
    private String owerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentlist);
        getSupportActionBar().hide();

        owerId = getIntent().getStringExtra("owerId");
        // Missing extras fall back to type 1, cataId 0 and true for the list flag below; title and
        // owerId stay null if absent.
        int recentType = getIntent().getIntExtra("recentType", 1);
        String title = getIntent().getStringExtra("title");
        int cataId = getIntent().getIntExtra("cataId", 0);


        // The same key string reads the extra here and writes the argument below, so callers and
        // the fragment must use it exactly as spelled.
        boolean isGetCatarecentlist = getIntent().getBooleanExtra("isCetCatarecentlist", true);

        TextView titleTextView = (TextView) findViewById(R.id.recentList_title);
        titleTextView.setText(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RecentListFragment fragment = new RecentListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", recentType);
        bundle.putString("title", title);
        bundle.putInt("cataId", cataId);
        bundle.putString("owerId", owerId);
        bundle.putBoolean("isCetCatarecentlist", isGetCatarecentlist);
        ToolUtils.log_e("debug", "getCatarecentlist RecentListActivity type = " + recentType + "; cataid = " + cataId);
        fragment.setArguments(bundle);
        // replace, not add: each onCreate, including one after a configuration change, swaps in a
        // fresh fragment instead of stacking a second one in the container.
        transaction.replace(R.id.content_fragment, fragment);
        transaction.commit();

        ImageButton imgBtn = (ImageButton) findViewById(R.id.backImgButton);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
