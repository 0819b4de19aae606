package cn.nordenex.art1688.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens built on the support action bar. Each screen sets up the bar itself: most
 * hide it and draw their own navigation bar, MessageList keeps it.
 */
public class BaseActionBarActivity extends AppCompatActivity {
}
