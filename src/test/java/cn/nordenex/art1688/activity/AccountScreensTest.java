/*
 * Drives the account screens under Robolectric against the replacement server from AppTest. Each
 * test taps real views, waits on the main looper for asynchronous replies, then checks the toasts,
 * the stored configuration and the server's own state read through call. The helpers next and back
 * step from one screen to the next.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.Hash;
import cn.smssdk.SMSSDK;

/** Account login, registration, the profile after binding, social login, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {

	/** Calls a server action directly, to set up or read the server's state. */
	static JSONObject call(String action, String... pairs) throws Exception {
		// Builds a form body from alternating names and values, URL-encoding each value. For
		// example, call("myinfo", "uid", "4") posts "uid=4". An odd number of strings fails on the
		// last name.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		// setDoOutput makes HttpURLConnection send a POST to server_url followed by the action.
		HttpURLConnection c = (HttpURLConnection) new URL(context().getString(R.string.server_url) + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// Every action is expected to reply with one JSON object in UTF-8.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static String freshPhone() {
		// Produces "139" plus eight zero-padded digits from the clock, an 11-digit number. For
		// example, nanoTime ending in 01234567 gives 13901234567, so each test gets a number
		// unlikely to be registered already.
		return "139" + String.format("%08d", System.nanoTime() % 100000000);
	}

	/** Registers a fresh phone account with password 123456; returns its uid. */
	static String freshUser(String phone) throws Exception {
		// The uid is read from the user object of the register reply.
		return call("register", "account", phone, "pwd", "123456").getJSONObject("user").getString("uid");
	}

	/** The screen `from` started last, created from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking leaves the intent in the queue; the screen is built from the same intent so it
		// receives the caller's extras.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of `child` back to `from`, which started it for a result. */
	static void back(Activity from, Activity child) {
		// This consumes the pending request and delivers the child's result code and intent to the
		// parent's onActivityResult.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void accountLoginChecksItsInputAndStoresTheUser() throws Exception {
		// The login screen is reached through its phone-login button, as a user would.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.phone_login).performClick();
		PhoneLoginActivity phone = next(login, PhoneLoginActivity.class);
		EditText account = phone.findViewById(R.id.user_name), password = phone.findViewById(R.id.password);

		// The checks come in order: an empty account, then an empty password, then a wrong
		// password, each with its own toast.
		phone.findViewById(R.id.loginBtn).performClick();
		assertEquals(context().getString(R.string.input_account), toast());
		account.setText("13800000004");
		phone.findViewById(R.id.loginBtn).performClick();
		assertEquals(context().getString(R.string.input_password), toast());
		password.setText("654321");
		phone.findViewById(R.id.loginBtn).performClick();
		// A prefix is compared because the failure toast may carry extra text after the fixed
		// message.
		waitFor(() -> toast().startsWith(context().getString(R.string.login_failed)));
		// A failed login must not store any uid.
		assertEquals("", ApplicationConfiguration.getUid(context()));

		password.setText("123456");
		phone.findViewById(R.id.loginBtn).performClick();
		waitFor(phone::isFinishing);
		// Uid 4 and this name belong to the replacement server's account for 13800000004.
		assertEquals("4", ApplicationConfiguration.getUid(context()));
		assertEquals("陈小白", ApplicationConfiguration.getUserName(context()));
		// Login receives the phone screen's result and is expected to finish as well.
		back(login, phone);
		assertTrue(login.isFinishing());

		// The account is offered again, the password is neither kept nor shown.
		assertEquals("", ApplicationConfiguration.getPassword(context()));
		// A fresh screen shows what the login stored: the account, with the password field empty.
		phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		assertEquals("13800000004", ((EditText) phone.findViewById(R.id.user_name)).getText().toString());
		assertEquals("", ((EditText) phone.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void registrationNeedsTheSmsCodeAndItsPasswordLogsIn() throws Exception {
		// This screen is built and destroyed before the real one, so the later check can see that
		// it stayed on its first page.
		ActivityController<RegisterActivity> closed = Robolectric.buildActivity(RegisterActivity.class).setup();
		closed.pause().stop().destroy();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.register).performClick();
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).peekNextStartedActivity()).setup();
		RegisterActivity register = screen.get();
		String number = freshPhone();
		((EditText) register.findViewById(R.id.phone_number)).setText(number);
		register.findViewById(R.id.get_verify_code).performClick();
		ViewFlipper flipper = register.findViewById(R.id.view_flipper);
		// Page 1 of the flipper is the code-entry page, shown once a code has been requested.
		waitFor(() -> flipper.getDisplayedChild() == 1);
		// A register screen closed before takes no part in the codes of this one.
		assertEquals(0, ((ViewFlipper) closed.get().findViewById(R.id.view_flipper)).getDisplayedChild());

		((EditText) register.findViewById(R.id.verify_code)).setText(SMSSDK.lastCode + "9");
		((EditText) register.findViewById(R.id.password)).setText("pw-" + number);
		// The code sent with a 9 appended is wrong, so the error_verify_code toast is expected.
		register.findViewById(R.id.register).performClick();
		waitFor(() -> context().getString(R.string.error_verify_code).equals(toast()));

		// Once the countdown is over a new code is sent, and the verify page stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Advancing the main looper by 61 seconds ends the countdown, so resend is allowed again.
		register.findViewById(R.id.resend_verify_code).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, flipper.getDisplayedChild());

		((EditText) register.findViewById(R.id.verify_code)).setText(SMSSDK.lastCode);
		// The latest code now registers the account and closes the screen.
		register.findViewById(R.id.register).performClick();
		waitFor(register::isFinishing);
		// The screen is destroyed before the toast and the stored values are read.
		screen.pause().stop().destroy();
		assertEquals(context().getString(R.string.register_succeeded), toast());
		String uid = ApplicationConfiguration.getUid(context());
		assertFalse(ApplicationConfiguration.getUserName(context()).isEmpty());
		// Registration keeps the uid and a user name but no password.
		assertEquals("", ApplicationConfiguration.getPassword(context()));

		// Logging in directly with the MD5 hex of the chosen password returns the same uid, so
		// that hash is what the server stored.
		JSONObject signIn = call("checklogin", "uid", number, "pwd", Hash.MD5(("pw-" + number).getBytes()));
		assertEquals(uid, signIn.getJSONObject("user").getString("uid"));
	}

	@Test
	public void profileAfterBindingSendsSexAsOneOrTwo() throws Exception {
		// The phone is registered first, and the intent carries social-login extras, so the
		// register screen binds a QQ account to an existing phone.
		String number = freshPhone(), uid = freshUser(number);
		Intent fromLogin = new Intent(context(), RegisterActivity.class)
				.putExtra("platformID", "qq-" + number).putExtra("platcode", "code").putExtra("type", "QQ");
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, fromLogin).setup();
		RegisterActivity register = screen.get();
		((EditText) register.findViewById(R.id.phone_number)).setText(number);
		register.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> ((ViewFlipper) register.findViewById(R.id.view_flipper)).getDisplayedChild() == 1);
		((EditText) register.findViewById(R.id.verify_code)).setText(SMSSDK.lastCode);
		((EditText) register.findViewById(R.id.password)).setText("123456");
		register.findViewById(R.id.register).performClick();
		// A successful bind opens the profile screen instead of finishing.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

		SimplePersonalInfo profile = next(register, SimplePersonalInfo.class);
		ListView rows = profile.findViewById(R.id.personal_info);
		// The rows are enabled once the profile has loaded.
		waitFor(rows::isEnabled);
		// Completing with no stage name is refused with this toast.
		profile.findViewById(R.id.rightText).performClick();
		assertEquals("请输入您的艺名", toast());

		// Row 0 is edited as free text: the stage name.
		rows.performItemClick(null, 0, 0);
		SimplePersonalInfoEdit edit = next(profile, SimplePersonalInfoEdit.class);
		((EditText) edit.findViewById(R.id.edit)).setText("青禾新人");
		edit.findViewById(R.id.rightText).performClick();
		back(profile, edit);
		// Rows 1 and 2 each take the first option of their list; the server checks below show
		// these are sex "男" and identity "画家".
		for (int row = 1; row <= 2; row++) {
			rows.performItemClick(null, row, row);
			edit = next(profile, SimplePersonalInfoEdit.class);
			((ListView) edit.findViewById(R.id.info)).performItemClick(null, 0, 0);
			back(profile, edit);
		}
		rows.performItemClick(null, 1, 1); // "complete" before a choice keeps the sex
		edit = next(profile, SimplePersonalInfoEdit.class);
		edit.findViewById(R.id.rightText).performClick();
		back(profile, edit);
		// After all the edits, row 1 still shows the first choice.
		assertEquals("男", rows.getAdapter().getItem(1));
		profile.findViewById(R.id.rightText).performClick();
		waitFor(profile::isFinishing);
		back(register, profile);
		assertTrue(register.isFinishing());
		screen.pause().stop().destroy();

		// The server's stored profile is read to check what was actually sent: the stage name, sex
		// as "1" for the first choice, and the identity.
		JSONObject info = call("myinfo", "uid", uid);
		assertEquals("青禾新人", info.getString("ym"));
		assertEquals("1", info.getString("sex"));
		assertEquals("画家", info.getString("identity"));
		// The QQ binding from the register step is on the server too.
		assertTrue(call("platformcheck", "uid", uid).getBoolean("qq"));
	}

	@Test
	public void socialLoginSignsInABoundUserAndSendsAnUnboundOneToRegister() throws Exception {
		// A phone account is bound to a Sina account on the server, so a Sina login signs straight
		// in as that uid with the phone as the user name.
		String number = freshPhone(), uid = freshUser(number);
		call("platbind", "phone", number, "type", "SINA", "account", "SinaWeibo-user", "platcode", "c");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_sina).performClick();
		waitFor(login::isFinishing);
		assertEquals(uid, ApplicationConfiguration.getUid(context()));
		assertEquals(number, ApplicationConfiguration.getUserName(context()));

		// A QQ account the server knows only from the platform itself: no phone yet.
		String noPhone = call("platform", "account", "qq-" + number, "type", "QQ", "info", "{}").getJSONObject("user").getString("uid");
		// This links the platform account to the user the login flow will see as QZone-user.
		call("authinfo", "uid", noPhone, "type", "QQ", "authuid", "QZone-user");
		// Clearing the uid keeps the previous sign-in from counting for the QQ case.
		ApplicationConfiguration.setUid(context(), "");
		login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		// A lambda needs an effectively final variable, and login was assigned twice, so a final
		// copy is taken.
		Login qq = login;
		waitFor(() -> shadowOf(qq).peekNextStartedActivity() != null);
		Intent register = shadowOf(qq).peekNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// The register intent carries the platform user, its type and a non-empty code, and no uid
		// is stored.
		assertEquals("QZone-user", register.getStringExtra("platformID"));
		assertEquals("QQ", register.getStringExtra("type"));
		assertFalse(register.getStringExtra("platcode").isEmpty());
		assertEquals("", ApplicationConfiguration.getUid(context()));
	}

	@Test
	public void quitClearsTheSessionAndOpensLogin() throws Exception {
		// A full session, including a stored password, is set up so the test can check that
		// quitting clears all three values.
		signIn("4", "陈小白");
		ApplicationConfiguration.setPassword(context(), "123456");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListView list = settings.findViewById(R.id.setting_list);
		// The footer row beside the button takes no tap, key or click as a list item.
		assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
		// The footer is built through the adapter; its first child is the quit button.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.getChildAt(0).performClick();

		// Quitting empties the uid, the user name and the password, and starts Login.
		assertEquals("", ApplicationConfiguration.getUid(context()));
		assertEquals("", ApplicationConfiguration.getUserName(context()));
		assertEquals("", ApplicationConfiguration.getPassword(context()));
		assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
