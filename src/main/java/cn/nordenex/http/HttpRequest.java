/*
 * Sends GET and POST requests, each through a new AsyncHttpClient, and maps the library's JSON
 * callbacks onto the two methods of BaseHttpHandler. A JSON object or JSON array body is passed to
 * Onsuccess as it is. Both failure callbacks call OnTimeout, whatever caused the failure, so
 * callers cannot tell a timeout from another error.
 */
package cn.nordenex.http;

import android.app.Activity;
import android.content.Context;

import cn.nordenex.utils.ToolUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequest {
	/**
	 * Timeout in milliseconds (5000, that is 5 seconds) given to client.setTimeout.
	 */
	private static int TIME_OUT = 5000;

	public static void get(String url, Context context,
			final BaseHttpHandler responseHandler) {
		ToolUtils.log_e("debug", "http  url = " + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {

			// A failure that carries a JSON error body still reports only OnTimeout, and the body
			// is not passed on.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				responseHandler.OnTimeout();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				responseHandler.Onsuccess(response);
			}

			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				responseHandler.Onsuccess(response);

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				responseHandler.OnTimeout();

			}

		});
		client.setTimeout(TIME_OUT);
	}

	public static void post(String url, RequestParams params, final Activity context,
			final BaseHttpHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The log line joins the url and the params with "&" only for display; client.post sends
		// the params in the request body.
		ToolUtils.log_e("debug", "http  url = " + url + "&"
				+ params.toString());
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// Only the POST failure that has an error body logs the exception message before
				// it reports.
				ToolUtils.log_e("debug", "http  service fail " + e.getMessage());
				responseHandler.OnTimeout();
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				responseHandler.Onsuccess(response);
			}

			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				responseHandler.Onsuccess(response);

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				responseHandler.OnTimeout();

			}

		});
		client.setTimeout(TIME_OUT);
	}
}
