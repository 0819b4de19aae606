package cn.nordenex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.activity.UserDetailActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One image page per URL: the home slider's URLs, or the "photo" of each background image object,
 * whose tap on a profile leads to changing the background.
 */
public class PhotoImagePagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> imageUrls;

	public PhotoImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	public PhotoImagePagerAdapter(Context context, JSONArray photos) {
		this.context = context;
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < photos.length(); i++) {
			imageUrls.add(photos.optJSONObject(i).optString("photo"));
		}
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** The view of one page: a picture filling it. */
	protected ImageView newImage(Context context) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return image;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = newImage(context);
		ImageLoader.getInstance().displayImage(imageUrls.get(position), image, ArtCircleApp.options);
		if (context instanceof UserDetailActivity) {
			// A profile's background: a tap offers to change it (showChooseDialog acts on one's own).
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((UserDetailActivity) context).showChooseDialog();
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
