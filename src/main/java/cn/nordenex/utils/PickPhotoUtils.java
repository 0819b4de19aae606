/*
 * Gets an image into a local JPEG file, either from the camera or from a picker, then shrinks and
 * rotates it for use in the app. takePhoto launches the camera with an output file in the
 * PhotoCache folder and returns its Uri, which the caller later passes to onPhotoTaken. pickImage
 * launches a chooser for any image type, and onImagePicked turns the returned Intent into a file
 * path, falling back to copying the picked stream into the cache. Both routes end in rotateImage,
 * which scales the image, rotates it by its EXIF orientation and rewrites the file. The two
 * request codes tell the two results apart.
 */
package cn.nordenex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

public class PickPhotoUtils {

	/**
	 * Request codes passed to startActivityForResult by takePhoto and by pickImage respectively.
	 */
	public static final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 1000;
	public static final int CHOOSE_IMAGE_REQUEST_CODE = 1001;

	/**
	 * Returns the PhotoCache folder at the root of external storage, creating it on first use.
	 * Every image this class caches or copies is written here.
	 */
	public static File getPhotoUtilityCacheFolder() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "PhotoCache");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static Uri takePhoto(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A random UUID name keeps each capture in its own file, for example
		// PhotoCache/<uuid>.jpg.
		File file = new File(getPhotoUtilityCacheFolder(), UUID.randomUUID()
				+ ".jpg");
		Uri mImageCaptureUri = Uri.fromFile(file);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
		// returning only a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			ToolUtils.log_e("PhotoUtility", "Failed to start system take photo intent.");
		}
		// The Uri is returned even when no camera app could be started, because that failure is
		// only logged. The caller must hold the Uri until the result arrives.
		return mImageCaptureUri;
	}

	/**
	 * Builds the media store values for the image; nothing is inserted.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put("_data", filePath);
    }
	
	/**
	 * Works like the Activity version but starts from a support Fragment, so the result is
	 * delivered to that fragment. It also calls addImageToGallery with the target path.
	 */
	public static Uri takePhoto(Fragment fragment) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(getPhotoUtilityCacheFolder(), UUID.randomUUID()
				+ ".jpg");
		Uri mImageCaptureUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			fragment.startActivityForResult(intent,
					CHOOSE_TAKE_PHOTO_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			ToolUtils.log_e("PhotoUtility", "Failed to start system take photo intent.");
		}
		addImageToGallery(mImageCaptureUri.getPath(), fragment.getActivity());
		return mImageCaptureUri;
	}

	public static void pickImage(Activity activity, String itemName) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(Intent.createChooser(intent, itemName),
				CHOOSE_IMAGE_REQUEST_CODE);
	}

	public static void pickImage(Fragment fragment, String itemName) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		fragment.startActivityForResult(Intent.createChooser(intent, itemName),
				CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Returns the path of a processed copy of the picked image. It returns an empty string if
	 * rotateImage cannot load the copy, or null when no existing file could be found.
	 */
	public static String onImagePicked(Intent data,
			Activity activity) {
		String tempAvatarPath = null;
		// Get the file path of the picked image;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(
				data.getData(), filePathColumn, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			tempAvatarPath = cursor.getString(columnIndex);
			cursor.close();
		}
		if (TextUtils.isEmpty(tempAvatarPath)) {
			Log.w("PhotoUtility", "Failed to get image from media store");
			// Read the picked image as a stream and cache it locally
			try {
				Uri url = data.getData();
				String scheme = url.getScheme();
				InputStream inputStream = null;
				// The fallback handles only three kinds of Uri: the gallery3d content provider,
				// read through the resolver; http or https URLs, downloaded directly; and file
				// Uris outside this app's own data directory. Any other Uri leaves inputStream
				// null, and the method then returns null.
				if (url.toString().startsWith(
						"content://com.google.android.gallery3d")) {
					inputStream = activity.getContentResolver()
							.openInputStream(url);
				} else if ("http".equalsIgnoreCase(scheme)
						|| "https".equalsIgnoreCase(scheme)) {
					inputStream = new URL(url.toString())
							.openStream();
				} else if ("file".equalsIgnoreCase(scheme)
						&& url.getPath() != null
						&& !isInAppDataDir(activity, new File(url.getPath()))) {
					inputStream = new URL(url.toString())
							.openStream();
				}
				if (inputStream != null) {
					File cacheFolder = getPhotoUtilityCacheFolder();
					File fullSizeAvatarFileFromCloud = new File(cacheFolder,
							UUID.randomUUID() + ".jpg");
					// The cached file's path becomes the result, so later steps treat a downloaded
					// image like one found in the media store.
					tempAvatarPath = fullSizeAvatarFileFromCloud.getAbsolutePath();
					FileUtils.save(tempAvatarPath,
							inputStream);
					inputStream.close();
				}
			} catch (FileNotFoundException e) {
				Log.w("PhotoUtility", "Failed to open inputStream.");
			} catch (IOException e) {
				Log.w("PhotoUtility", "Failed to close inputStream.");
			} catch (NetworkOnMainThreadException e) {
				// Callers run on the main thread, where an http or https image cannot be read.
				Log.w("PhotoUtility", "Failed to download the picked image on the main thread.");
			}
		}

		// The path must name an existing file before any copying. A media store path whose file no
		// longer exists skips straight to returning null.
		if (!TextUtils.isEmpty(tempAvatarPath) && new File(tempAvatarPath).exists()) {
			// Work on a copy, rotateImage overwrites the file it is given
			File copyFile = new File(getPhotoUtilityCacheFolder(), UUID.randomUUID()
					+ ".jpg");
			try {
				FileUtils.copy(new File(tempAvatarPath), copyFile);
			} catch (IOException e) {
				ToolUtils.log_e("PhotoUtility", "Failed to copy file.");
			}
			return rotateImage(activity, copyFile.getAbsolutePath());
		}

		return null;
	}

	/**
	 * Compares canonical paths so that links and .. segments are resolved first. The separator
	 * check stops a sibling such as /x/app2 from matching a data directory of /x/app. It is called
	 * inside the try in onImagePicked, so an IOException thrown here is caught there.
	 */
	private static boolean isInAppDataDir(Context context, File file) throws IOException {
		String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
	}

	/**
	 * photo cropper helper.
	 */
	public static class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}
	
	/**
	 * ArrayAdapter over CropOption entries whose row layout, icon view id and name view id are
	 * supplied by the caller. It therefore works with any layout that has an ImageView and a
	 * TextView at those ids.
	 */
	public static class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private int cropSelectorLayoutResourceId;
		private int iconResourceId;
		private int nameResourceId;
		private LayoutInflater mInflater;

		public CropOptionAdapter(Context context,
				ArrayList<CropOption> options,
				int cropSelectorLayoutResourceId,
				int iconResourceId, int nameResourceId) {
			super(context, cropSelectorLayoutResourceId, options);

			this.cropSelectorLayoutResourceId = cropSelectorLayoutResourceId;
			this.iconResourceId = iconResourceId;
			this.nameResourceId = nameResourceId;

			mOptions = options;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			// Recycled rows are reused as they are; only the icon and the title are replaced.
			if (convertView == null) {
				convertView = mInflater.inflate(this.cropSelectorLayoutResourceId, null);
			}

			CropOption item = mOptions.get(position);

			if (item != null) {
				((ImageView) convertView.findViewById(iconResourceId)).setImageDrawable(item.icon);
				((TextView) convertView.findViewById(nameResourceId)).setText(item.title);

				return convertView;
			}

			return null;
		}
	}
	
	/**
	 * Scales the image down to the screen size, rotates it by its EXIF orientation
	 * and writes it back to the same path.
	 */
	private static String rotateImage(Activity activity, String path) {
		// Stays 0 when the file has no readable EXIF data, or when its orientation is normal or
		// flipped, so no rotation is applied.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			final int rotateAttr = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (rotateAttr) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			ToolUtils.log_e("MessageListActivity", "Failed to get image file exif interface.");
		}
		// The screen size first bounds how large a bitmap BitmapUtils loads. Further down, it is
		// capped at 720 by 1280 for the saved file.
		int sWidth = DensityUtils.getScreenWidth(activity);
		int sHeight = DensityUtils.getScreenHeight(activity);
	    Bitmap yourSelectedImage = BitmapUtils.getWithFilePathAndSize(path, sWidth, sHeight);
	    
	    if (yourSelectedImage == null) {
	    	Toast.makeText(activity, "图片不存在", Toast.LENGTH_LONG).show();
	    	return  "";
	    }
	    int width = yourSelectedImage.getWidth();
    	int height = yourSelectedImage.getHeight();
    	
    	// The caps are applied to the screen sizes, not to the image: a 480x800 screen keeps 480
    	// and 800, while a 1080x1920 screen becomes 720 and 1280.
    	int max = 720;
    	if (sWidth > max) {
    		sWidth = max;
    	}
    	max = 1280;
    	if (sHeight > max) {
    		sHeight = max;
    	}
    	
    	// Scaling happens only when both sides exceed the caps. Example: an image of 2000x1500 on
    	// a 1080x1920 screen gives caps of 720 and 1280, scale = 0.36, and a result of 720x540.
    	if (sWidth < width && sHeight < height) {
	    	double scale = sWidth*1.0/width;
	    	width = (int) (width * scale);
			height = (int) (height * scale);
    	}
    	
    	// This runs even when width and height are unchanged; the bitmap then keeps its size.
    	yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, width, height, true);
        Matrix mat = new Matrix();
        mat.postRotate(degree);
        // The whole scaled bitmap is rotated, so for 90 or 270 degrees the output is height by width.
        if(degree!=0)
            yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, width, height, mat, true);
		try {
			// The JPEG at quality 90 replaces the file at path, which is why onImagePicked passes
			// a copy rather than the picked original.
			FileOutputStream out = new FileOutputStream(path);
			yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		
		} catch (Exception e) {
			ToolUtils.log_e("MomentsActivity", "Failed to compress bitmap to file.");
		}

		addImageToGallery(path, activity);
	    
	    return path;
	}

	/**
	 * Takes the Uri returned by takePhoto once the camera result arrives, processes that file in
	 * place and returns its path.
	 */
	public static String onPhotoTaken(Activity activity, Uri imageUri) {
		return rotateImage(activity, new File(imageUri.getPath()).getAbsolutePath());
	}
}
