package cn.nordenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.nordenex.art1688.R;
import cn.nordenex.server.ReplacementServer;

/**
 * Starts the program (not a test; README.md has the command): the replacement server, then the
 * app under Robolectric as Android starts it, the application and then the manifest's launcher
 * intent. When Home's start chain has shown the bottom bar it prints the texts on the screen and
 * writes a picture of the screen to target/start-screen.png. Its name is outside Surefire's test
 * patterns (Test*, *Test, *Tests, *TestCase), so the test run leaves it out.
 */
@RunWith(StartApp.Runner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static final File PICTURE = new File("target/start-screen.png");

	public static void main(String[] args) throws Exception {
		ReplacementServer server = ReplacementServer.start();
		System.out.println("replacement server on " + server.apiUrl());
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs inside the Robolectric sandbox, where the application has already been created. */
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View bottomBar = activity.findViewById(R.id.bottomMenu);
		AppTest.waitFor(() -> bottomBar.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 50; i++) { // the pictures arrive from the server a little later
			AppTest.waitFor(() -> true);
			Thread.sleep(20);
		}

		View screen = activity.getWindow().getDecorView();
		System.out.println("started " + launcher.getSimpleName() + "; texts on the screen:");
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream(PICTURE)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the screen: " + PICTURE.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Runs start() as the one method of this class, outside and inside the sandbox. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected List<FrameworkMethod> computeTestMethods() {
			return startMethod(getTestClass().getJavaClass());
		}

		@Override
		protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
			return new RobolectricTestRunner.HelperTestRunner(bootstrappedTestClass) {
				@Override
				protected List<FrameworkMethod> computeTestMethods() {
					return startMethod(getTestClass().getJavaClass());
				}
			};
		}

		static List<FrameworkMethod> startMethod(Class<?> startApp) {
			try {
				return Collections.singletonList(new FrameworkMethod(startApp.getMethod("start")));
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
