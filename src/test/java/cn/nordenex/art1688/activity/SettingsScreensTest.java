/*
 * Tests three settings screens against the local server: sending feedback, the QR card and the
 * notification switches. Each test signs in, builds the screen with Robolectric and waits on
 * views, or on values in ApplicationConfiguration that the screens write once their requests
 * answer. The QR code shown is read back from its bitmap with ZXing. isOn reads SwitchView's
 * private isTurnOn field to see the state the switch displays.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.view.SwitchView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Feedback, QR card and notification settings, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends AppTest {

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		signIn("4", "陈小白");
		Activity feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		TextView send = feedback.findViewById(R.id.rightText);
		// The send button stays disabled until the feedback box has text.
		assertFalse(send.isEnabled());

		((EditText) feedback.findViewById(R.id.feedback_text)).setText("希望加入视频");
		assertTrue(send.isEnabled());
		send.performClick();
		// The screen finishing is the sign that the feedback request succeeded.
		waitFor(feedback::isFinishing);
		assertEquals(context().getString(R.string.send_feedback_succeeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCardShowsTheUsersIntroAndCode() throws Exception {
		signIn("1", "林远山");
		Activity card = Robolectric.buildActivity(QRCordIdCard.class).setup().get();
		TextView description = card.findViewById(R.id.description);
		ImageView code = card.findViewById(R.id.qrcode_image);
		// The intro text and the generated code bitmap are both waited for before anything is
		// checked.
		waitFor(() -> description.length() > 0 && code.getDrawable() instanceof BitmapDrawable);
		assertEquals("林远山，山水画家，长居北京，擅长青绿山水。", description.getText().toString());
		assertEquals("林远山", ((TextView) card.findViewById(R.id.name)).getText().toString());

		// The code shown decodes to the user's page link.
		Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int w = shown.getWidth(), h = shown.getHeight();
		int[] pixels = new int[w * h];
		// The bitmap's ARGB pixels become a luminance source, are binarized and decoded as a QR
		// code.
		shown.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(server.baseUrl() + "/index.php?act=appintro&uid=1", new QRCodeReader().decode(read).getText());
	}

	@Test
	public void notificationSwitchIsKeptByTheServer() throws Exception {
		signIn("4", "陈小白");
		// Stored false first, so the wait below shows the screen replacing it with the server's
		// value.
		ApplicationConfiguration.setNotificationLikeSetting(context(), false);
		Activity first = Robolectric.buildActivity(NotificationSetting.class).setup().visible().get();
		waitFor(() -> ApplicationConfiguration.getNotificationLikeSetting(context()));

		ListView list = first.findViewById(R.id.notification_setting_list);
		// Child 3 of the list is the like switch; visible() lays the list out so getChildAt finds
		// it.
		list.getChildAt(3).findViewById(R.id.open_switch).performClick();
		// AsyncTasks run one after another, so the next screen reads what this toggle stored.

		Robolectric.buildActivity(NotificationSetting.class).setup();
		// The second screen loads the server's value, which the toggle set to off.
		waitFor(() -> !ApplicationConfiguration.getNotificationLikeSetting(context()));
	}

	@Test
	public void notificationSwitchTheServerRefusesTurnsBack() throws Exception {
		signIn("999999", "无此人"); // the server knows no such user and refuses every change
		// Stored true first, so the wait shows the screen loading the server's off value.
		ApplicationConfiguration.setNotificationLikeSetting(context(), true);
		Activity screen = Robolectric.buildActivity(NotificationSetting.class).setup().visible().get();
		waitFor(() -> !ApplicationConfiguration.getNotificationLikeSetting(context()));

		View like = ((ListView) screen.findViewById(R.id.notification_setting_list)).getChildAt(3).findViewById(R.id.open_switch);
		like.performClick();
		// The switch flips at once on tap and turns back once the server refuses.
		assertTrue(isOn(like));
		waitFor(() -> !isOn(like));
	}

	/** Whether the switch shows "on". */
	private static boolean isOn(View view) {
		try {
			// The field is private, so it is read by reflection; a missing field fails the test
			// with AssertionError.
			Field on = SwitchView.class.getDeclaredField("isTurnOn");
			on.setAccessible(true);
			return on.getBoolean(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
