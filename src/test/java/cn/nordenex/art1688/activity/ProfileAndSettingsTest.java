/*
 * Covers the profile screens and the Settings rows. Most tests first create a new user on the
 * server through AccountScreensTest helpers, so edits never touch another account. Profile rows
 * are edited in PersonalInfoEdit, opened by row position, and back(...) returns to PersonalInfo;
 * saved state is then read from the server with the myinfo and platformcheck calls. Settings rows
 * are clicked by item id rather than position, and their dialogs are reached through ShadowDialog.
 */
package cn.nordenex.art1688.activity;

import static cn.nordenex.art1688.activity.AccountScreensTest.back;
import static cn.nordenex.art1688.activity.AccountScreensTest.call;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshPhone;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshUser;
import static cn.nordenex.art1688.activity.AccountScreensTest.next;
import static cn.nordenex.art1688.activity.AccountScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.adapter.BindAdapter;
import cn.nordenex.adapter.PersonalInfoAdapter;
import cn.nordenex.adapter.SettingAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.image.FileCache;
import cn.nordenex.utils.ApplicationConfiguration;

/** My page, personal info and avatar, platform binding, and the Settings rows: private messages, the cache, rating and the update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest extends AppTest {

	/** Opens the PersonalInfoEdit of a row and returns it (the list header is position 0). */
	private static PersonalInfoEdit edit(PersonalInfo info, int position) {
		((ListView) info.findViewById(R.id.personal_info)).performItemClick(null, position, position);
		return next(info, PersonalInfoEdit.class);
	}

	private static void clickSetting(Activity settings, int id) {
		ListView list = settings.findViewById(R.id.setting_list);
		// Every matching row is clicked, with the setting id passed as the item id. Items that are
		// not SettingListItemData are skipped, and an id with no row clicks nothing.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof SettingAdapter.SettingListItemData
					&& ((SettingAdapter.SettingListItemData) list.getItemAtPosition(i)).id == id)
				list.performItemClick(null, i, id);
	}

	/** Picks a new avatar from the gallery on a profile screen. */
	private static void pickAvatar(Activity info) throws Exception {
		info.findViewById(R.id.avatar_image).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		((ListView) choose.findViewById(R.id.list_menu)).performItemClick(null, 1, 1); // the gallery
		// A real 40 by 40 JPEG is written so that the screen has a decodable file to upload.
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The gallery result is faked by handing the screen's own request back with RESULT_OK and
		// the file's uri.
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> context().getString(R.string.avatar_upload_succeeded).equals(toast()));
	}

	private static boolean bound(String uid, String platform) {
		try {
			// The platformcheck answer holds one boolean per platform name. Any failure becomes an
			// unchecked AssertionError, so callers need not declare exceptions.
			return call("platformcheck", "uid", uid).getBoolean(platform);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void personalInfoSavesEditedRowsAndTheNewAvatar() throws Exception {
		String uid = freshUser(freshPhone());
		signIn(uid, "新用户");
		// The identity extra is passed as the intent from the Mine screen carries it.
		Intent fromMine = new Intent(context(), PersonalInfo.class).putExtra("identity", new String[] {"画家"});
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, fromMine).setup().get();
		ListView rows = info.findViewById(R.id.personal_info);
		// The rows are enabled and row 1 holds a value only once the profile has loaded.
		waitFor(() -> rows.isEnabled() && rows.getItemAtPosition(1) != null);

		PersonalInfoEdit edit = edit(info, 1);
		((EditText) edit.findViewById(R.id.edit)).setText("山居");
		edit.findViewById(R.id.rightText).performClick();
		back(info, edit);
		edit = edit(info, 5);
		((EditText) edit.findViewById(R.id.edit)).setText("油画");
		edit.findViewById(R.id.rightText).performClick();
		back(info, edit);
		// Row 5 shows the new label right after the editor closes, before anything is saved.
		assertEquals("油画", rows.getItemAtPosition(5));

		edit = edit(info, 7); // birthplace: "complete" before a choice changes nothing
		edit.findViewById(R.id.rightText).performClick();
		back(info, edit);
		edit = edit(info, 7);
		ListView places = edit.findViewById(R.id.info);
		// Three taps on position 0 pick the first province, then its first city, then its first
		// district.
		for (int level = 0; level < 3; level++)
			places.performItemClick(null, 0, 0);
		back(info, edit);
		assertEquals("北京 北京市 东城区", rows.getItemAtPosition(7));

		// On a device without a camera app the camera choice opens nothing.
		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.avatar_image).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 0, 0);
		// Checks are turned off again so the gallery intent can be started without a resolving
		// app.
		shadowOf(info.getApplication()).checkActivities(false);

		pickAvatar(info);
		assertFalse(ShadowToast.showedToast(context().getString(R.string.uplaod_images_failed)));

		info.findViewById(R.id.rightText).performClick();
		// The screen finishes only after the save succeeds.
		waitFor(info::isFinishing);
		JSONObject saved = call("myinfo", "uid", uid);
		assertEquals("山居", saved.getString("ym"));
		assertEquals("油画", saved.getString("tag"));
		// The province saved is id 1, from the first choice at the first level.
		assertEquals("1", saved.getJSONObject("jg").getString("province"));
		assertTrue(saved.getJSONObject("user").getString("avatar").startsWith(server.baseUrl() + "/uploads/"));
	}

	@Test
	public void personalInfoThatDidNotLoadTakesEditsAndAvatarWithoutSaving() throws Exception {
		signIn("999999", "无此人"); // the server knows no such user, so the profile never loads
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
		ListView rows = info.findViewById(R.id.personal_info);
		waitFor(rows::isEnabled);
		PersonalInfoEdit edit = edit(info, 1);
		((EditText) edit.findViewById(R.id.edit)).setText("山居");
		edit.findViewById(R.id.rightText).performClick();
		back(info, edit);
		pickAvatar(info);

		info.findViewById(R.id.rightText).performClick();
		// When the profile never loaded, saving shows the failure toast and the screen stays open.
		assertEquals(context().getString(R.string.failed_to_update_personal_info), toast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void labelsFitTheirRowsAndAMissingOneShowsEmpty() {
		// keyIndex 4 opens the label editor.
		Intent labels = new Intent(context(), PersonalInfoEdit.class).putExtra("keyIndex", 4);
		// Opened before the suggested labels have loaded, it shows none.
		Activity edit = Robolectric.buildActivity(PersonalInfoEdit.class, labels).setup().get();
		assertEquals(0, ((LinearLayout) edit.findViewById(R.id.artDefaultLabelLayout)).getChildCount());
		// A label wider than a whole row (Robolectric measures a character as one pixel) has a row of its own.
		labels.putExtra("artLabel", new String[] {"水墨综合材料".repeat(50), "油画"});
		edit = Robolectric.buildActivity(PersonalInfoEdit.class, labels).setup().get();
		// Two labels give two rows, because the over-wide one takes a row alone.
		assertEquals(2, ((LinearLayout) edit.findViewById(R.id.artDefaultLabelLayout)).getChildCount());

		PersonalInfoAdapter rows = new PersonalInfoAdapter(context());
		rows.setData(new MyInfo());
		// An empty MyInfo yields an empty string for row 4 rather than null.
		assertEquals("", rows.getItem(4));
	}

	@Test
	public void myPageWithoutItsProfileOpensNothingFromItsHeader() throws Exception {
		signIn("999999", "无此人");
		Me me = Robolectric.buildActivity(Me.class).setup().get();
		ListView list = me.findViewById(R.id.mine_list);
		// The adapter exists and the server's user-not-found message has been toasted, so loading
		// is over.
		waitFor(() -> list.getAdapter() != null && "用户不存在".equals(toast()));
		// getView(0) builds the header row; clicking it starts no screen because no profile
		// loaded.
		list.getAdapter().getView(0, null, list).performClick(); // the header
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void sinaAndQqAreBoundAndUnbound() throws Exception {
		String uid = freshUser(freshPhone());
		signIn(uid, "新用户");
		Activity bind = Robolectric.buildActivity(BindSocialPlatform.class).setup().get();
		ListView list = bind.findViewById(R.id.bind_list);
		BindAdapter adapter = (BindAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (String platform : new String[] {"sina", "qq"}) {
			int at = 0;
			while (!adapter.getItem(at).name.equals(platform))
				at++;
			View row = adapter.getView(at, null, list);
			TextView button = row.findViewById(R.id.bind_button);
			assertEquals(context().getString(R.string.bind), button.getText().toString());

			button.performClick();
			waitFor(() -> bound(uid, platform));
			// Rebinding the same row view refreshes this button, so its text shows the new state.
			adapter.getView(at, row, list);
			assertEquals(context().getString(R.string.cancel_bind), button.getText().toString());

			// Reset so toast() can only return the unbind result.
			ShadowToast.reset();
			button.performClick();
			waitFor(() -> context().getString(R.string.succeeded_to_delete_bind).equals(toast()));
			assertFalse(bound(uid, platform));
			adapter.getView(at, row, list);
			assertEquals(context().getString(R.string.bind), button.getText().toString());
		}
	}

	@Test
	public void privateMessageChoiceIsStoredAndShown() {
		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Setting id 2 is the private-message row; menu item 1 stores the value 1.
		clickSetting(settings, 2);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 1, 1);

		assertEquals(1, ApplicationConfiguration.getPrivateMessageSetting(context()));
		ListView list = settings.findViewById(R.id.setting_list);
		// The row is read at adapter position 1, even though its id is 2.
		TextView value = list.getAdapter().getView(1, null, list).findViewById(R.id.value);
		assertEquals("仅我关注的人", value.getText().toString());
	}

	@Test
	public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
		// A file placed in the image cache folder must be gone after clearing.
		File cached = new File(new FileCache(context()).getDir(), "cached.jpg");
		assertTrue(cached.createNewFile());
		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		clickSetting(settings, 4);
		// The clear happens only after the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

		assertFalse(cached.exists());
		assertEquals(context().getString(R.string.clear_cache_completed), toast());
	}

	@Test
	public void rateOpensTheMarketWhenThereIsOne() {
		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		clickSetting(settings, 6);
		// With no app for the market link the row shows a toast and starts nothing.
		assertEquals(context().getString(R.string.no_app_found_to_rate), toast());

		// A fake activity accepting VIEW intents with the default category and the market scheme
		// lets the rating intent resolve.
		ComponentName market = new ComponentName("market.example", "market.example.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(market);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(market, filter);
		clickSetting(settings, 6);
		// The link carries the app's package name.
		assertEquals("market://details?id=cn.nordenex.art1688", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void checkUpdateComparesWithTheServersVersion() throws Exception {
		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		clickSetting(settings, 7);
		// The loading view is hidden once the version check has answered.
		waitFor(() -> settings.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(context().getString(R.string.lastest_version), toast());

		// Lowering the installed version to 0.9, below the server's, makes the same check offer an
		// update.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "0.9";
		clickSetting(settings, 7);
		waitFor(() -> settings.findViewById(R.id.loading).getVisibility() == View.GONE);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) update.findViewById(R.id.message)).getText().toString().contains("0.9"));
		update.findViewById(R.id.positive).performClick();
		// Accepting the update opens the APK's download URL on the test server.
		assertEquals(server.baseUrl() + "/uploads/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
