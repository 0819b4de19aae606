/*
 * Sends HTTP requests described by a RequestEntity or by an object whose class carries
 * @Invokeable, and turns each reply into an HttpEngineResponse. invokeInternal picks
 * invokeByEntity or invokeByPOJO. Each builds a GET or POST, may first answer a GET from the
 * SQLite cache, runs it on one of two shared pooled clients chosen by scheme, and reports to the
 * callback by HTTP status. GetHttpRequest runs the same path on an AsyncTask and can move the
 * callback to the UI thread. Uploads take separate paths: UploadTask posts multipart bodies, and
 * uploadFile writes one by hand over HttpURLConnection.
 */
package cn.nordenex.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;
import cn.nordenex.net.cache.SQLiteHttpCache;
import cn.nordenex.net.exception.InvokeException;
import cn.nordenex.net.util.JsonHelper;
import cn.nordenex.utils.StreamUtility;
import cn.nordenex.utils.ToolUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpEngine {
	/**
	 * Connect timeout in milliseconds; in this class only uploadFile reads it, not the HttpClient
	 * paths.
	 */
	public int _timeout = 20000;
	
	private String _rootUrl = null;
	/**
	 * Both clients are built once in the constructor and shared by every invoke and invokeAsync
	 * call; a request picks one by whether its final URL is https.
	 */
	private HttpClient _httpClient = null;
	private HttpClient _httpsClient = null;
	/**
	 * Optional; when null, queryCache always misses and pushCache does nothing, so no response is
	 * cached.
	 */
	private SQLiteHttpCache _cache = null;

	public HttpEngine(String rootUrl) {
		this(rootUrl, null);
	}

	public HttpEngine(String rootUrl, SQLiteHttpCache cache) {
		_rootUrl = rootUrl;
		_cache = cache;

		_httpClient = createHttpClient(false);
		_httpsClient = createHttpClient(true);
	}

	/**
	 * 同步执行
	 */
	public HttpEngineResponse invoke(Object item, HttpEngineCallback callback) {
		// Blocks the calling thread until the request finishes. The callback fires before the
		// response is returned, and fires twice when a cached value is found first.
		return invokeInternal(item, callback);
	}

	/**
	 * 并发执行
	 */
	public void invokeAsync(Object item, HttpEngineCallback callback) {
		// Callbacks run on the AsyncTask worker thread here, not on the UI thread.
		invokeAsync(item, callback, false);
	}

	public void invokeAsync(Object item, HttpEngineCallback callback,
			boolean isCallbackOnUIThread) {
		// A new task per call, since an AsyncTask instance can be executed only once.
		GetHttpRequest request = new GetHttpRequest(item, callback,
				isCallbackOnUIThread);
		request.execute();
	}

	private HttpClient createHttpClient(boolean isHttps) {
		// The params of a throwaway DefaultHttpClient serve as defaults for the pooled client
		// built below.
		HttpParams params = new DefaultHttpClient().getParams();
		DefaultHttpClient result = null;

		if (isHttps) {
			// Only an https scheme on port 443 is registered, using the library's default SSL
			// socket factory with the browser-compatible hostname verifier.
			X509HostnameVerifier sslVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
			sslFactory.setHostnameVerifier(sslVerifier);
			schemeRegistry.register(new Scheme("https", sslFactory, 443));

			ThreadSafeClientConnManager httpsManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			result = new DefaultHttpClient(httpsManager, params);

			// Also makes this verifier the process-wide default for HttpsURLConnection, which
			// reaches uploadFile's https connections too.
			HttpsURLConnection.setDefaultHostnameVerifier(sslVerifier);
		} else {
			// invoke and invokeAsync share this client from different threads, so its connections
			// come from a thread-safe pool, as the https client's do.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			result = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
		}

		return result;
	}

	private HttpEngineResponse invokeInternal(Object item,
			HttpEngineCallback callback) {
		HttpEngineResponse result = null;
		// A RequestEntity is handled first even if its class is also annotated; anything else
		// needs @Invokeable on its runtime class.
		if (item instanceof RequestEntity) {
			ToolUtils.log_e("debug", "params  invokeByEntity");
			result = invokeByEntity((RequestEntity) item, callback);
		} else if (item.getClass().getAnnotation(Invokeable.class) != null) {
			ToolUtils.log_e("debug", "params  invokeByPOJO");
			result = invokeByPOJO(item, callback);
		} else {
			result = new HttpEngineResponse();
			// httpCode -1 makes getMessage return the network hint and sends the callback to
			// handleFailure.
			result.httpCode = -1;
			result.exception = new InvokeException(item.getClass()
					+ " is not Invokeable.");

			if (callback != null) {
				callback.handleFailure(result);
			}
		}

		return result;
	}

	/**
	 * Every exception inside ends as httpCode -1 in result rather than escaping; only
	 * java.lang.Error is rethrown.
	 */
	private HttpEngineResponse invokeByPOJO(Object item,
			HttpEngineCallback callback) {
		HttpEngineResponse result = new HttpEngineResponse();
		try {
			Invokeable invokeable = item.getClass().getAnnotation(
					Invokeable.class);
			// Root and action are joined by plain concatenation, so any separator must already be
			// in one of them.
			String url = _rootUrl + invokeable.action();
			String lowerCaseUrl = url.toLowerCase();
			boolean isHttps = lowerCaseUrl.startsWith("https://")
					|| invokeable.isHttps();
			// A URL with no scheme gets one from isHttps; e.g. a scheme-less root with isHttps()
			// true becomes an https URL sent through _httpsClient.
			if (lowerCaseUrl.contains("://") == false) {
				url = (isHttps ? "https://" : "http://") + url;
			}
			HttpUriRequest request = null;
			ToolUtils.log_e("debug", "params  pojo requestMethod");
			switch (invokeable.method()) {
			case Get: {
				HttpGet getRequest = new HttpGet(url);
				// For GET, the object's public fields become query parameters on the URL.
				setRequestParameters(getRequest, item);
				request = getRequest;
				break;
			}

			case Post: {
				HttpPost postRequest = new HttpPost(url);
				// For POST, the body is a form or JSON, depending on bodyFormat.
				setPostEntity(invokeable.bodyFormat(), item, postRequest);
				request = postRequest;
				break;
			}
			default: {
				ToolUtils.log_e("fuckdebug", "params  InvokeException");
				// Any method other than Get or Post lands in the catch below as httpCode -1.
				throw new InvokeException("Not Supported Method:"
						+ invokeable.method());
			}
			}

			ToolUtils.log_e("fuckdebug",
					"params url = " + request.getURI());
			if (invokeable.bodyFormat() == BodyFormat.Json) {
				// Only JSON bodies get an explicit content type here; form bodies rely on their
				// entity's type.
				request.setHeader("Content-Type", "Application/json");
			}
			// Advertises gzip; the body is unwrapped below only when the reply's Content-Encoding
			// says gzip.
			request.addHeader("Accept-Encoding", "gzip");

			// GETs not marked ServerOnly are looked up by their full URI, query string included,
			// so different parameters are cached apart.
			if (invokeable.method() == Method.Get
					&& invokeable.requestType() != RequestType.ServerOnly) {
				String responseValue = queryCache(request.getURI().toString());
				// A hit reports success at once but does not end the method. The server is still
				// called, and the callback fires again with the live result.
				if (responseValue != null) {
					try {
						result.entity = JsonHelper.parseToObject(responseValue,
								invokeable.responseType());
						result.responseText = responseValue;
						result.isCache = true;
						if (callback != null) {
							callback.handleSuccess(result);
						}
					} catch (Exception exp) {
						// A cached value that fails to decode is logged and ignored; the network
						// request goes ahead.
						Logger.error("Decode cache value", exp);
					}
				}
			}
			// Reset because everything below reports a live response, even after a cache hit.
			result.isCache = false;
			HttpResponse response = (isHttps ? _httpsClient : _httpClient)
					.execute(request);
			int httpCode = response.getStatusLine().getStatusCode();
			result.httpCode = httpCode;
			if (request.getURI().toString().contains("sendumeng")) {
				ToolUtils.log_e("fuckDebug", "responseStr = "
						+ result.responseText);
			}
			// Only 200 reads the body; any other status, 201 or 304 included, counts as a failure
			// in the callback check below.
			if (httpCode == HttpStatus.SC_OK) {
				InputStream ins = response.getEntity().getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
		        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
		        	ins = new GZIPInputStream(ins);
		        }		        
				// The whole body is read as text and trimmed before any parsing.
				String str = StreamUtility.readStream(ins);
				str = str.trim();
				Logger.info(str);
				result.responseText = str;
				// server error code, message
				try {
					JsonHelper.parseInToObject(str, result);
				} catch (Exception exp) {
					// A failure here only logs a warning; the entity is still parsed below.
					Logger.warning(exp.getMessage());
				}

				{
					// The entity is parsed, and a GET body cached, whatever code the server put in
					// the body; invokeByEntity does this only for code 0.
					result.entity = JsonHelper.parseToObject(str,
							invokeable.responseType());
					if (invokeable.method() == Method.Get
							&& invokeable.requestType() != RequestType.ServerOnly) {
						pushCache(request.getURI().toString(), str);
					}
				}
				ins.close();
			} else {
				Logger.error("Http response status code :"
						+ String.valueOf(httpCode) + " Url : " + url
						+ " Method : " + invokeable.method());
				// The unread body would keep the connection from going back to the pool.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception ex) {
			result.message = ex.getLocalizedMessage();
			result.exception = ex;
			// Overwrites any status already read, so a 200 whose body fails to parse also ends as
			// -1 and goes to handleFailure.
			result.httpCode = -1;
		} catch (java.lang.Error err) {
			// Errors are logged and rethrown, so the callback is not called for them.
			Logger.error("Runtime Error!!!!!!!!!!!");
			throw err;
		}

		if (callback != null) {
			// Judged by HTTP status alone: a 200 carrying a non-zero server code still goes to
			// handleSuccess, and callers can check success().
			if (result.httpCode != 200) {
				callback.handleFailure(result);
			} else {
				callback.handleSuccess(result);
			}
		}

		return result;
	}

	@SuppressWarnings("deprecation")
	private void setRequestParameters(HttpGet request, Object model) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Field[] fields = model.getClass().getFields();
		for (Field field : fields) {
			try {
				Property prop = field.getAnnotation(Property.class);
				String name = field.getName();
				// A non-empty @Property value renames the parameter; otherwise the Java field name
				// is used.
				if (prop != null && !TextUtils.isEmpty(prop.value())) {
					name = prop.value();
				}
				// A resulting name of name_long is sent as long.
				if (name.equals("name_long")) {
					name = "long";
				}

				Object value = field.get(model);
				// Null fields are left out of the query entirely.
				if (value != null) {
					ToolUtils.log_e("debug", "params name = " + name + " = "
							+ value.toString());
					params.add(new BasicNameValuePair(name, value.toString()));
				}
			} catch (IllegalAccessException e) {
				// An unreadable field is skipped with a stack trace; the rest are still sent.
				e.printStackTrace();
			}
		}

		try {
			// If the rebuilt URI is invalid, the request keeps its original URI without the
			// parameters.
			request.setURI(new URIBuilder(request.getURI()).addParameters(
					params).build());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void setPostEntity(BodyFormat bodyFormat, Object item,
			HttpPost postRequest) {
		// Form bodies follow the same naming rules as GET parameters but keep null fields as empty
		// values, e.g. a null field x is sent as x= .
		if (bodyFormat == BodyFormat.Form) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			try {
				Field[] fields = item.getClass().getFields();
				for (Field field : fields) {
					try {
						Property prop = field.getAnnotation(Property.class);
						String name = field.getName();
						if (prop != null && !TextUtils.isEmpty(prop.value())) {
							name = prop.value();
						}
						if (name.equals("name_long")) {
							name = "long";
						}
						Object value = field.get(item);
						{
							ToolUtils.log_e("debug", "params name = " + name
									+ " = " + String.valueOf(value));
							params.add(new BasicNameValuePair(name,
									value == null ? "" : value.toString()));
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}

				// Names and values are URL-encoded as UTF-8.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						HTTP.UTF_8);
				postRequest.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Every format other than Form goes through JSON serialization.
			try {
				StringEntity entity = new StringEntity(
						serializeJsonRequestBody(bodyFormat, item), HTTP.UTF_8);
				postRequest.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}

	private String serializeJsonRequestBody(BodyFormat bodyFormat, Object item) {
		JSONObject jsonObject = new JSONObject();

		Field[] fields = item.getClass().getFields();
		for (Field field : fields) {
			try {
				Property prop = field.getAnnotation(Property.class);
				String name = field.getName();
				if (prop != null && !TextUtils.isEmpty(prop.value())) {
					name = prop.value();
				}

				jsonObject.put(name, field.get(item));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return jsonObject.toString();
	}

	/**
	 * Follows the same flow as invokeByPOJO, driven by the RequestEntity's action, method, body,
	 * headers and request type. The decoded type comes from the entity class's public field named
	 * response.
	 */
	private HttpEngineResponse invokeByEntity(RequestEntity item,
			HttpEngineCallback callback) {
		HttpEngineResponse result = new HttpEngineResponse();
		try {
			// The scheme is chosen by the same rule as for @Invokeable objects.
			String url = UrlUtility.combine(_rootUrl, item.action);
			String lowerCaseUrl = url.toLowerCase();
			boolean isHttps = lowerCaseUrl.startsWith("https://")
					|| item.isHttps;
			if (!lowerCaseUrl.contains("://")) {
				url = (isHttps ? "https://" : "http://") + url;
			}
			HttpUriRequest request = null;
			switch (item.method) {
			case Get: {
				request = new HttpGet(url);
				break;
			}

			case Post: {
				HttpPost postRequest = new HttpPost(url);
				// The body is sent exactly as given, UTF-8 encoded; a null requestBody makes
				// StringEntity throw, which ends as httpCode -1.
				postRequest.setEntity(new StringEntity(item.requestBody,
						HTTP.UTF_8));

				request = postRequest;
				break;
			}
			default: {
				throw new InvokeException("Not Supported Method:" + item.method);
			}
			}

			if (item.method == Method.Get
					&& item.requestType != RequestType.ServerOnly) {
				String responseValue = queryCache(request.getURI().toString());
				if (responseValue != null) {
					try {
						// getField needs a public field named response; without one the cached
						// value fails to decode and is only logged.
						result.entity = JsonHelper.parseToObject(
								responseValue,
								item.getClass().getField("response").getType());
						result.responseText = responseValue;
						result.isCache = true;
						if (callback != null) {
							callback.handleSuccess(result);
						}
					} catch (Exception exp) {
						Logger.error("Decode cache value", exp);
					}
				}
			}
			result.isCache = false;
			request.addHeader("Accept-Encoding", "gzip"); 
			if (item.headers != null) {
				// Keys and values must be Strings; any other type throws ClassCastException and
				// ends as httpCode -1.
				for (Object key : item.headers.keySet()) {
					request.addHeader((String) key,
							(String) item.headers.get(key));
				}
			}

			HttpResponse response = (isHttps ? _httpsClient : _httpClient)
					.execute(request);
			int httpCode = response.getStatusLine().getStatusCode();
			result.httpCode = httpCode;

			if (httpCode == HttpStatus.SC_OK) {
				InputStream ins = response.getEntity().getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
		        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
		        	ins = new GZIPInputStream(ins);
		        }
				String str = StreamUtility.readStream(ins);
				str = str.trim();
				Logger.info(str);
				result.responseText = str;
				// server error code, message
				try {
					JsonHelper.parseInToObject(str, result);
				} catch (Exception exp) {
					Logger.warning(exp.getMessage());
				}

				// The entity is parsed and cached only when the server's code is 0, so error
				// replies never replace a cache entry; they still reach handleSuccess because the
				// status was 200.
				if (result.code == 0) {
					result.entity = JsonHelper.parseToObject(str, item
							.getClass().getField("response").getType());
					if (item.method == Method.Get
							&& item.requestType != RequestType.ServerOnly) {
						pushCache(request.getURI().toString(), str);
					}
				}
				ins.close();
			} else {
				Logger.error("Http response status code :"
						+ String.valueOf(httpCode) + " Url : " + url
						+ " Method : " + item.method);
				// The unread body would keep the connection from going back to the pool.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception ex) {
			// Only exception and httpCode are set; message keeps any value already parsed from the
			// body.
			result.exception = ex;
			result.httpCode = -1;
		} catch (java.lang.Error err) {
			Logger.error("Runtime Error!!!!!!!!!!!");
			throw err;
		}

		if (callback != null) {
			if (result.httpCode != 200) {
				callback.handleFailure(result);
			} else {
				callback.handleSuccess(result);
			}
		}

		return result;
	}

	/**
	 * Runs invokeInternal off the UI thread. With isCallbackOnUIThread, the real callback is
	 * swapped for one that records the latest result, and onPostExecute forwards only that. A
	 * cache hit followed by a live reply then yields one UI-thread call, not two.
	 */
	private class GetHttpRequest extends AsyncTask<Void, Void, Void> {
		private Object _item = null;
		private HttpEngineCallback _callback = null;
		private HttpEngineResponse _response = null;
		private boolean _succeeded = false;
		private boolean _isCallbackOnUIThread = false;

		public GetHttpRequest(Object item, HttpEngineCallback callback,
				boolean isCallbackOnUIThread) {
			_item = item;
			_callback = callback;
			_isCallbackOnUIThread = isCallbackOnUIThread;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (_isCallbackOnUIThread) {
				invokeInternal(_item, new HttpEngineCallback() {
					public void handleSuccess(HttpEngineResponse result) {
						_response = result;
						_succeeded = true;
					}

					public void handleFailure(HttpEngineResponse result) {
						_response = result;
						_succeeded = false;
					}
				});
			} else {
				// Without the UI-thread option, the caller's callback is invoked directly from
				// this worker thread, possibly twice.
				invokeInternal(_item, _callback);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// AsyncTask runs onPostExecute on the UI thread after doInBackground returns, so the
			// recorded result is final here.
			if (_isCallbackOnUIThread && _callback != null) {
				if (_succeeded) {
					_callback.handleSuccess(_response);
				} else {
					_callback.handleFailure(_response);
				}
			}
		}
	}

	private String queryCache(String url) {
		// Null means no cache or no entry; callers treat both as a miss.
		return _cache == null ? null : _cache.query(url);
	}

	private void pushCache(String url, String value) {
		if (_cache != null) {
			try {
				// A failing write is logged and swallowed, so caching never fails the request.
				_cache.insertOrUpdate(url, value);
			} catch (Exception exp) {
				Logger.error("push cache", exp);
			}
		}
	}

	/**
	 * 上传文件
	 */
	public static class UploadParam {
		/**
		 * Used as given, with no root prefix; each file can go to its own URL.
		 */
		public final String url;
		/**
		 * Form field name of the file's multipart part.
		 */
		public final String formName;
		public final File file;
		public final String contentType;

		public UploadParam(String url, String formName, File file,
				String contentType) {
			this.url = url;
			this.formName = formName;
			this.file = file;
			this.contentType = contentType;
		}
	}

	/**
	 * Uploads the files one after another on an AsyncTask; UploadTask decides which thread gets
	 * the callbacks.
	 */
	public void uploadFilesAsync(ArrayList<UploadParam> param,
			UploadFilesCallback callback, boolean onUI) {
		UploadTask task = new UploadTask(param, callback, onUI);
		task.execute();
	}

	public void uploadFileAsync(String url, String formName,
			String contentType, File file, UploadFileCallback callback,
			boolean onUI) {
		// Wraps the single file in a one-element list and reuses the multi-file task with the
		// single-file callback.
		ArrayList<UploadParam> param = new ArrayList<UploadParam>();
		UploadParam uploadParam = new UploadParam(url, formName, file,
				contentType);
		param.add(uploadParam);
		UploadTask task = new UploadTask(param, callback, onUI);
		task.execute();
	}

	/**
	 * Posts each UploadParam as a multipart body with a fresh DefaultHttpClient, so the engine's
	 * pooled clients, headers and cache are not used. Exactly one of the two callbacks is set,
	 * chosen by constructor overload.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, Void> {
		private ArrayList<UploadParam> param;
		private UploadFileCallback singleFileCallback;
		private UploadFilesCallback multiFilesCallback;
		private boolean onUI;
		/**
		 * Last url any reply returned; it alone decides the reported success flag.
		 */
		private String url;
		private boolean success;
		/**
		 * Non-empty urls in upload order; a failed file adds nothing, so positions need not match
		 * param.
		 */
		private ArrayList<String> urls;

		private UploadTask(ArrayList<UploadParam> param,
				UploadFileCallback callback, boolean onUI) {
			this.param = param;
			this.singleFileCallback = callback;
			this.onUI = onUI;
			this.urls = new ArrayList<String>();
		}

		private UploadTask(ArrayList<UploadParam> param,
				UploadFilesCallback callback, boolean onUI) {
			this.param = param;
			this.multiFilesCallback = callback;
			this.onUI = onUI;
			this.urls = new ArrayList<String>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < param.size(); i++) {
				UploadParam uploadParam = param.get(i);
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = new HttpPost(uploadParam.url);
				FileEntity fileEntity = new FileEntity(uploadParam.file,
						uploadParam.contentType);
				MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
						.create();
				multipartEntityBuilder.addBinaryBody(uploadParam.formName,
						uploadParam.file);
				request.setEntity(multipartEntityBuilder.build());
				try {
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					// Non-200 replies are passed over and leave url as it was.
					if (statusCode == HttpStatus.SC_OK) {
						InputStream ins = response.getEntity().getContent();
						Header contentEncoding = response.getFirstHeader("Content-Encoding");
				        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				        	ins = new GZIPInputStream(ins);
				        }
						String responseString = StreamUtility.readStream(ins).trim();
						JSONObject responseObj = new JSONObject(responseString);
						// A reply without a result key counts as true.
						success = responseObj.optBoolean("result", true);
						// optString with a null fallback leaves url null when the key is absent.
						url = responseObj.optString("url", null);
						if (!TextUtils.isEmpty(url)) {
							urls.add(url);
						}
					}
				} catch (IOException e) {
					// Only I/O and JSON errors are caught; the loop goes on to the next file.
					e.printStackTrace();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (onUI && multiFilesCallback != null) {
					// Computed from the index of the file just handled: with 4 files the values
					// are 0, 25, 50 and 75, so 100 is never published.
					publishProgress((int) ((i * 100d) / param.size()));
				}
			}
			// Without onUI, completion is reported from the worker thread. Success only means url
			// is non-empty, e.g. if the first of two files returns a url and the second fails,
			// success is still true.
			if (!onUI && singleFileCallback != null) {
				singleFileCallback.completed(!TextUtils.isEmpty(url), url);
			}
			if (!onUI && multiFilesCallback != null) {
				multiFilesCallback.completed(!TextUtils.isEmpty(url),
						urls.size(), urls);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// With onUI, the same completion report runs on the UI thread once all files are done.
			if (onUI && singleFileCallback != null) {
				singleFileCallback.completed(!TextUtils.isEmpty(url), url);
			}

			if (onUI && multiFilesCallback != null) {
				multiFilesCallback.completed(!TextUtils.isEmpty(url),
						urls.size(), urls);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (onUI && multiFilesCallback != null) {
				multiFilesCallback.progress(values[0]);
			}
			super.onProgressUpdate(values[0]);
		}
	}

	/**
	 * Sends an in-memory file synchronously as one multipart part named file, bypassing the
	 * engine's clients. It must not run on Android's UI thread and throws on connection or write
	 * errors.
	 */
	public String uploadFile(String urlStr, String fileName, byte[] fileBts)
			throws Exception {
		// A random UUID serves as the multipart boundary.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		String result = "";
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set; no read timeout is configured here.
		conn.setConnectTimeout(_timeout);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Closed");
		conn.setRequestProperty("Charset", CHARSET);
		conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
				+ ";boundary=" + BOUNDARY);
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append(LINEND);
		// Only the part after the last slash becomes the filename, e.g. a/b/c.jpg gives c.jpg; a
		// name with no slash stays whole, since lastIndexOf returns -1.
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName.substring(fileName.lastIndexOf("/") + 1) + "\""
				+ LINEND);
		sb.append(LINEND);
		dos.writeBytes(sb.toString());
		InputStream is = new ByteArrayInputStream(fileBts);
		byte[] bytes = new byte[1024];
		int len = 0;
		while ((len = is.read(bytes)) != -1) {
			dos.write(bytes, 0, len);
		}
		is.close();
		dos.writeBytes(LINEND);
		StringBuilder end = new StringBuilder();
		// The closing delimiter is the boundary with -- on both sides.
		end.append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINEND);
		dos.writeBytes(end.toString());
		dos.flush();
		// Waits for the server's status, sending the request first if it has not gone yet.
		int code = conn.getResponseCode();
		if (code == HttpStatus.SC_OK) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), CHARSET));
			String line = reader.readLine();
			while (line != null) {
				// Every line, the last included, gets a trailing newline.
				result += line + "\n";
				line = reader.readLine();
			}
			reader.close();
		} else {
			// A non-200 status is only logged, and the method returns an empty string.
			Logger.error(new StringBuilder().append("Upload image failed. ")
					.append("The http response status code is ").append(code)
					.append(". The request url is ").append(urlStr).toString());
		}
		return result;
	}

}
