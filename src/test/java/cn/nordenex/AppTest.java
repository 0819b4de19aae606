package cn.nordenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import cn.nordenex.server.ReplacementServer;
import cn.nordenex.utils.ApplicationConfiguration;

/** Base of the app's tests: the replacement server runs in this JVM on the port of server_url. */
public abstract class AppTest {
	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start();
	}

	/** Lets the answers still on their way reach their screens in this test, not in the next one's start. */
	@After
	public void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a signed-in user as the login screens do. */
	protected static void signIn(String uid, String name) {
		ApplicationConfiguration.setUid(context(), uid);
		ApplicationConfiguration.setUserName(context(), name);
	}

	/** Runs the main looper until the condition holds; the network answers on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
