/*
 * Hosts a single ArtistListFragment. onCreate inflates the layout, hides the support action bar
 * and, in one committed transaction, replaces whatever is in contentFrame with a new fragment.
 */
package cn.nordenex.art1688.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.nordenex.art1688.R;
import cn.nordenex.fragment.ArtistListFragment;

public class ArtistListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_list_activity);
        getSupportActionBar().hide();
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ArtistListFragment();
        t.replace(R.id.contentFrame, fragment);
        t.commit();
    }

}
