package cn.nordenex.image;

import android.content.Context;

import java.io.File;

/** The folder of cached image files, under the app's cache directory. */
public class FileCache {

	private final File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public File getDir() {
		return dir;
	}

	/** Deletes every cached file; the folder itself stays. */
	public void clear() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}
