/*
 * Shows a post's image URLs as bare ImageViews of a fixed width, either at a fixed height or at
 * wrap-content height with a minimum. getView builds a new view for each position, appends a size
 * suffix to the URL by case, and loads it through the shared image loader. When the list holds
 * exactly one image, the load callback sets the view's height to keep the bitmap's aspect ratio.
 * The MyImageLoader passed in only has its reset-layout flag switched to match the height mode.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.image.MyImageLoader;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.ToolUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 *处理照片显示
 * 
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private MyImageLoader imageLoader;
	private ArrayList<String> urls;
	private int width, height, minHeight;
	private boolean isListView;

	/**
	 * The constructor sets all four paddings to 2dp, but calcPadding zeroes them at the start of
	 * every getView.
	 */
	private int bottomPadding, rightPadding, topPadding, leftPadding;
	/**
	 * Type 6 URLs are loaded as given, with no size suffix.
	 */
	private int recentType;

	private void calcPadding(int position) {
		bottomPadding = 0;
		rightPadding = 0;
		topPadding = 0;
		leftPadding = 0;
	}

	public ImageAdapter(Context context, MyImageLoader imageLoader,
			ArrayList<String> urls, int width, int height, int minHeight,boolean isListView, int recentType) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.urls = urls;
		this.height = height;
		this.width = width;
		this.minHeight = minHeight;
		this.isListView = isListView;
		this.recentType = recentType;
		// A null context gives zero padding instead of calling dp2px.
		leftPadding = rightPadding = topPadding = bottomPadding = context != null ? DensityUtils.dp2px(context,
				2.0F) : 0;

		imageLoader.setResetImageViewLayout(false);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		calcPadding(position);

		// convertView is not reused; every call creates a fresh view.
		ImageView imageView = new ImageView(context);

		// WRAP_CONTENT lets the view follow the image, with minHeight as the floor; any other
		// height gives a fixed size. Because calcPadding has just zeroed the paddings, the
		// subtractions leave width and height unchanged.
		if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			imageView.setLayoutParams(new AbsListView.LayoutParams(width - leftPadding - rightPadding,
					height));
			imageView.setMinimumHeight(minHeight);

			imageLoader.setResetImageViewLayout(true);
		} else {
            imageLoader.setResetImageViewLayout(false);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width - leftPadding - rightPadding,
					height - topPadding - bottomPadding));
		}

		imageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        String imgUrl = urls.get(position);

        // A single image gets "!450" only in list mode, several images get "!120a", and type 6
        // gets neither; the suffix is appended to the URL as it stands.
        if (recentType != 6) {
            if (urls.size() == 1) {
                if (isListView) {
                    imgUrl  = imgUrl + "!450";
                }
            } else {
                imgUrl  = imgUrl + "!120a";
            }
            ToolUtils.log_e("url = " + imgUrl);
        } else {
            ToolUtils.log_e("type == 6 url = " + imgUrl);
        }

		ImageLoader.getInstance().displayImage(imgUrl,
				imageView, ArtCircleApp.options, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageView imgView = (ImageView) view;
						// Only a lone image has its height follow the bitmap: view height = view
						// width × image height / image width. For example, a 600×400 bitmap in a
						// 300-wide view gives a height of 200.
						if (getCount() ==1 && imgView != null) {
							int imgH = loadedImage.getHeight();
							int imgW = loadedImage.getWidth();
							int imgViewW = imgView.getLayoutParams().width;
							int imgViewH = imgViewW * imgH / imgW;
							ViewGroup.LayoutParams imgLayout =  imgView.getLayoutParams();
							imgLayout.height = imgViewH;
							imgView.setLayoutParams(imgLayout);
							ToolUtils.log_e("debug", "url  imgW = " + imgW
									+ "; imgH = " + imgH + "; imgViewW = "
									+ imgViewW + "; imgViewH = " + imgViewH);

						}
					}});

		return imageView;
	}
}
