package cn.nordenex.art1688.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/** Base of the plain screens that draw their own navigation bar, so the window has no title. */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
