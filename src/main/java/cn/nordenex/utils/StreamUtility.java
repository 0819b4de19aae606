/*
 * Reads a stream as UTF-8 text and copies raw bytes from one stream to another. readStream
 * URL-decodes the text, and decodes message and title when the text is a JSON array whose first
 * object has a message, but it does so only to log them; it always returns the text as read.
 */
package cn.nordenex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamUtility {
	public static String readStream(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuffer buffer = new StringBuffer();
		String line = "";

		while ((line = in.readLine()) != null) {
			buffer.append(line);
			// Each line, including the last, gets "\n\r" appended, so "a\nb" comes back as
			// "a\n\rb\n\r". An empty stream returns "".
			buffer.append("\n\r");
		}
		// Closing the reader also closes is, so the caller cannot read from it afterwards.
		in.close();
		try {
			ToolUtils.log_e("debug", "read str = " + URLDecoder.decode(buffer.toString(), "UTF-8"));
		} catch (IllegalArgumentException e) {
			// A '%' that starts no escape only spoils the log line; the text is returned as read.
		}
		// 以下是json解析，用utf-8解码message和title
		try {
			JSONArray jsonArray = new JSONArray(buffer.toString());
			// A body that is not a JSON array, or a message without a title, throws JSONException,
			// which is caught below.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject.has("message")) {
				String rawString = jsonObject.getString("message");
				rawString = URLDecoder.decode(rawString, "UTF-8");

				String title = jsonObject.getString("title");
				title = URLDecoder.decode(title, "UTF-8");
				ToolUtils.log_e("debug", "read title  = " + title + " message = "
						+ rawString);

			}
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024 * 20];
		// Moves data in 20 KiB chunks until read returns -1. Neither stream is flushed or closed
		// here.
		int bytesRead = input.read(buffer);
		while (bytesRead != -1) {
			output.write(buffer, 0, bytesRead);
			bytesRead = input.read(buffer);
		}
	}
}
