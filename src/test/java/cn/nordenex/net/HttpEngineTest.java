/*
 * Exercises the app's HttpEngine and HttpRequest against the test server. The cases cover a GET
 * parsed into MyInfo and then answered again from the cache, asynchronous calls interleaved with
 * blocking ones, non-200 answers, a two-file upload whose returned URLs are read back, and JSON
 * GET, POST and a refused connection. Asynchronous results are gathered by recorder callbacks, and
 * each test polls waitFor until the expected number has arrived before asserting.
 */
package cn.nordenex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.loopj.android.http.RequestParams;

import cn.nordenex.AppTest;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.item.mine.MyInfoRequest;

/** The network library's calls, through the app's own HttpEngine, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest extends AppTest {

	/** Notes whether each answer came from the cache; one response object carries both answers. */
	static class Recorder implements HttpEngineCallback {
		/**
		 * One entry per callback in arrival order, so its size counts every answer, successful or
		 * not.
		 */
		final List<Boolean> fromCache = new ArrayList<>();
		boolean failed;

		public void handleSuccess(HttpEngineResponse result) {
			fromCache.add(result.isCache);
		}

		public void handleFailure(HttpEngineResponse result) {
			fromCache.add(result.isCache);
			failed = true;
		}
	}

	@Test
	public void getIsParsedAndAnsweredAgainFromTheCache() {
		Recorder first = new Recorder();
		HttpEngineResponse response = ArtCircleApp.getInstance().HttpEngine.invoke(new MyInfoRequest("1"), first);
		assertTrue(response.success());
		assertEquals("1", ((MyInfo) response.entity).user.uid);

		// Nothing is cached yet, so exactly one callback arrives, carrying a network answer.
		assertEquals(List.of(false), first.fromCache);

		Recorder second = new Recorder();
		HttpEngineResponse again = ArtCircleApp.getInstance().HttpEngine.invoke(new MyInfoRequest("1"), second);
		// The same request now yields two callbacks: the cached copy first (true), then the
		// network answer (false).
		assertEquals(List.of(true, false), second.fromCache);
		assertEquals(((MyInfo) response.entity).user.username, ((MyInfo) again.entity).user.username);
	}

	@Test
	public void aCallWhileRequestsRunGetsItsOwnAnswer() throws Exception {
		HttpEngine engine = ArtCircleApp.getInstance().HttpEngine;
		Recorder async = new Recorder();
		// Each of the 20 rounds queues an asynchronous request for uid 2, then makes a blocking
		// request for uid 1 with a null callback while the queued one may still be running.
		for (int i = 0; i < 20; i++) {
			engine.invokeAsync(new MyInfoRequest("2"), async, true);
			assertTrue(engine.invoke(new MyInfoRequest("1"), null).success());
		}
		// Both handleSuccess and handleFailure add an entry, so 20 entries means every queued call
		// has answered; failed then shows whether any of them failed.
		waitFor(() -> async.fromCache.size() == 20);
		assertFalse(async.failed);
	}

	@Test
	public void answersOtherThan200LeaveTheEngineUsable() throws Exception {
		HttpEngine engine = new HttpEngine(server.baseUrl() + "/moved?ac="); // the server answers 404 there
		List<Integer> codes = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			engine.invokeAsync(new MyInfoRequest("1"), new HttpEngineCallback() {
				public void handleSuccess(HttpEngineResponse result) {
				}

				public void handleFailure(HttpEngineResponse result) {
					codes.add(result.httpCode);
				}
			}, true);
		// Only handleFailure records anything, so the wait ends once all three requests have
		// failed.
		waitFor(() -> codes.size() == 3);
		assertEquals(List.of(404, 404, 404), codes);
	}

	@Test
	public void uploadsTwoFilesThatAreServedBack() throws Exception {
		ArrayList<HttpEngine.UploadParam> files = new ArrayList<>();
		List<byte[]> contents = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			File file = File.createTempFile("photo" + i, ".jpg");
			byte[] bytes = ("picture " + i).getBytes("UTF-8");
			Files.write(file.toPath(), bytes);
			contents.add(bytes);
			// Each file is uploaded to the same API URL under its own temporary name, as JPEG.
			files.add(new HttpEngine.UploadParam(server.apiUrl() + "upload", file.getName(), file, "image/jpeg"));
		}
		List<String> urls = new ArrayList<>();
		ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(files, new UploadFilesCallback() {
			public void progress(int progressPercentage) {
			}

			public void completed(boolean isAllSuccess, int successCount, ArrayList<String> filePaths) {
				assertTrue(isAllSuccess);
				urls.addAll(filePaths);
			}
		}, true);
		// The loop below pairs each returned URL with the content at the same index.
		waitFor(() -> urls.size() == 2);
		for (int i = 0; i < 2; i++) {
			try (InputStream in = new URL(urls.get(i)).openStream()) {
				assertArrayEquals(contents.get(i), in.readAllBytes());
			}
		}
	}

	static class JsonRecorder implements BaseHttpHandler {
		JSONObject json;
		boolean failed;

		public void Onsuccess(Object o) {
			// The handler assumes success always delivers a JSONObject; any other type throws
			// ClassCastException.
			json = (JSONObject) o;
		}

		public void OnTimeout() {
			failed = true;
		}
	}

	@Test
	public void httpRequestGetsAndPosts() throws Exception {
		JsonRecorder get = new JsonRecorder();
		HttpRequest.get(server.apiUrl() + "myinfo&uid=2", context(), get);
		// The wait ends on either outcome; after a failure, json stays null and the next line
		// throws.
		waitFor(() -> get.json != null || get.failed);
		assertEquals("2", get.json.getJSONObject("user").getString("uid"));

		RequestParams params = new RequestParams();
		params.put("uid", "2");
		params.put("message", "hello");
		JsonRecorder post = new JsonRecorder();
		// No context is passed for the POST, unlike the GET above.
		HttpRequest.post(server.apiUrl() + "feedback", params, null, post);
		waitFor(() -> post.json != null || post.failed);
		assertTrue(post.json.getBoolean("result"));

		JsonRecorder refused = new JsonRecorder();
		// Port 1 on loopback normally refuses the connection; the test expects that to arrive
		// through OnTimeout.
		HttpRequest.get("http://127.0.0.1:1/api.php?ac=myinfo", context(), refused);
		waitFor(() -> refused.json != null || refused.failed);
		assertTrue(refused.failed);
	}
}
