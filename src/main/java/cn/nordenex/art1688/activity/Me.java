package cn.nordenex.art1688.activity;

import android.os.Bundle;

import cn.nordenex.fragment.MineFragment;

/**
 * "Me" as a screen of its own: hosts MineFragment, which draws its own navigation bar.
 */
public class Me extends BaseActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MineFragment()).commit();
		}
	}
}
