package cn.nordenex.image;

import android.graphics.Bitmap;

import java.io.File;

import cn.nordenex.utils.BitmapUtils;

public class Utils {

	/** Edge, in pixels, that the previews of local photos are sampled down to. */
	private static final int PREVIEW_SIZE = 200;

	/** Decodes a local image for a small preview; null when it is missing or unreadable. */
	public static Bitmap decodeFile(File file) {
		if (file == null) {
			return null;
		}
		return BitmapUtils.getWithFilePathAndSize(file.getPath(), PREVIEW_SIZE, PREVIEW_SIZE);
	}

	/** Returns the bitmap scaled to exactly newWidth x newHeight. */
	public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
