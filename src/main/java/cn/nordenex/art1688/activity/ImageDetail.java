package cn.nordenex.art1688.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.fenrelin.android.GestureImageView;
import cn.nordenex.adapter.PhotoImagePagerAdapter;
import cn.nordenex.art1688.R;

/**
 * Shows the pictures of "imageList" full screen, one page each, starting at "position" (0 when
 * absent); each picture can be pinched to zoom.
 */
public class ImageDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PhotoImagePagerAdapter(this, getIntent().getStringArrayListExtra("imageList")) {
			@Override
			protected ImageView newImage(Context context) {
				return new GestureImageView(context);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
