package cn.nordenex.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.nordenex.art1688.R;
import cn.nordenex.image.FileCache;
import cn.nordenex.image.MyImageLoader;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.net.cache.SQLiteHttpCache;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;

/**
 * The application object: reads the raw configuration, builds the shared HTTP engine (with its
 * reply cache) and starts the image loader. The manifest names it as the application class.
 */
public class ArtCircleApp extends Application {

	private static final String HTTP_CACHE_DB = "http_cache.db";
	private static final int HTTP_CACHE_DB_VERSION = 1;

	private static ArtCircleApp instance;

	/** Display options for every image shown through Universal Image Loader. */
	public static DisplayImageOptions options;

	/** The app's own loader; it also draws every bitmap shown with {@link #options}. */
	public static MyImageLoader imageLoader;

	/** Set after a post changes; the main list reloads once when it next shows. */
	public static boolean needRefreshMainFragment;

	/** Named like its type because callers write {@code getInstance().HttpEngine}. */
	public HttpEngine HttpEngine;

	public static ArtCircleApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DensityUtils.s_context = this;

		// Artist id, single-user flag and ShareSDK key, read by the screens from the preferences.
		ApplicationConfiguration.readRawConfigId(this);

		HttpEngine = new HttpEngine(getString(R.string.server_url),
				new SQLiteHttpCache(this, HTTP_CACHE_DB, HTTP_CACHE_DB_VERSION));

		imageLoader = new MyImageLoader();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(imageLoader)
				.build();

		// The disc cache lives in the folder FileCache manages, so clearing it empties both.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new FileCache(this).getDir()))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			// Only when a host creates the application more than once in one process.
			loader.destroy();
		}
		loader.init(config);
	}

	public static void showToast(int resId) {
		Toast.makeText(instance.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows nothing for a null or empty text (server messages may be missing). */
	public static void showToast(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(instance.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	public void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
