package cn.nordenex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Writes the stream to the file at path; the caller closes the stream. */
	public static void save(String path, InputStream in) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			StreamUtility.copy(in, out);
		} finally {
			out.close();
		}
	}

	public static void copy(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			save(target.getPath(), in);
		} finally {
			in.close();
		}
	}
}
