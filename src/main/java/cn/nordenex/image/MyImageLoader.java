package cn.nordenex.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * The app's image loader on top of Universal Image Loader: it is the displayer of the shared
 * display options, so it puts every loaded bitmap into its view, and it owns the caches.
 */
public class MyImageLoader implements BitmapDisplayer {

	private boolean resetImageViewLayout;

	/**
	 * While true, an ImageView whose layout height is WRAP_CONTENT gets the height that matches
	 * the bitmap's aspect ratio at its layout width.
	 */
	public void setResetImageViewLayout(boolean reset) {
		resetImageViewLayout = reset;
	}

	/** Clears the memory cache and the files of the disc cache. */
	public void clearCache() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		View view = imageAware.getWrappedView();
		if (resetImageViewLayout && view instanceof ImageView && bitmap.getWidth() > 0) {
			fitHeight(view, bitmap);
		}
		imageAware.setImageBitmap(bitmap);
	}

	private static void fitHeight(View view, Bitmap bitmap) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null || params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			return;
		}
		int width = params.width > 0 ? params.width : view.getWidth();
		int contentWidth = width - view.getPaddingLeft() - view.getPaddingRight();
		if (contentWidth <= 0) {
			return;
		}
		params.height = contentWidth * bitmap.getHeight() / bitmap.getWidth()
				+ view.getPaddingTop() + view.getPaddingBottom();
		view.setLayoutParams(params);
	}
}
