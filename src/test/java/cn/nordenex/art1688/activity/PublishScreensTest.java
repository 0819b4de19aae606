/*
 * Drives the posting screens end to end under Robolectric against the test server. Each test signs
 * in, fills a screen's views, opens the screens it starts for a result with next(), hands their
 * results back with back(), then checks toasts and the server's answers fetched by get().
 * pickImages writes PNG files to the cache directory and installs Gallery as the media store, so
 * the picker lists exactly those files. failUpload empties one of them to walk the upload-error
 * path before the real publish. The tests rely on users and categories already on the server, such
 * as uids 1 and 2.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.db.DraftDBHelper;

/** Publish, works, albums, edit and drafts, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest extends AppTest {

	/**
	 * Runs before each test, so both steps happen before any screen is built.
	 */
	@Before
	public void setUp() throws Exception {
		// the year chooser reads the wall clock, which Robolectric starts in 1970
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// the drafts helper lives as long as the process, but each test has a fresh app
		Field helper = DraftDBHelper.class.getDeclaredField("helper");
		// setAccessible lets the write through whatever the field's modifier is. Null is a valid
		// target because the field is static.
		helper.setAccessible(true);
		// Clearing the static reference makes the next use of DraftDBHelper build a new helper
		// against this test's app.
		helper.set(null, null);
	}

	@Test
	public void publishesTextEmojiPhotosAndAMention() throws Exception {
		signIn("1", "林远山");
		// The nanoTime suffix keeps the message unique among posts left by earlier runs, so find()
		// matches only this test's post.
		String text = "春山" + System.nanoTime();
		Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		EditText edit = publish.findViewById(R.id.edit);
		edit.setText(text);
		// The emoji pager fills its pages after the click, hence the wait before tapping the first
		// cell of the first page.
		publish.findViewById(R.id.show_emoji).performClick();
		ViewPager emoji = publish.findViewById(R.id.emoji_pager);
		waitFor(() -> emoji.getChildCount() > 0);
		((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
		File[] picked = pickImages(publish, 2);

		// The mention chooser is started for a result, which next() then opens.
		publish.findViewById(R.id.choose_at).performClick();
		Activity choose = next(publish, ChooseAtActivity.class);
		ViewPager pager = choose.findViewById(R.id.pager);
		((ViewGroup) ((ViewGroup) choose.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick(); // fans
		// Both the second pager page and its server-loaded fan list must exist before the row can
		// be found; row() tolerates a null list while the page is absent.
		waitFor(() -> pager.getChildCount() > 1 && row(pager.getChildAt(1).findViewById(R.id.fan_list), "苏青禾") != null);
		row(pager.getChildAt(1).findViewById(R.id.fan_list), "苏青禾").performClick();
		choose.findViewById(R.id.rightText).performClick();
		back(publish, choose);
		// The expected text is the typed text, then the code the first emoji cell inserts, then
		// the mention padded with spaces.
		assertEquals(text + "[bishi]  @苏青禾 ", edit.getText().toString());

		// The first publish fails on the emptied picture and the screen stays open. The picture is
		// restored, so this second tap succeeds.
		failUpload(publish, picked[0]);
		publish.findViewById(R.id.rightText).performClick();
		waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The stored message lacks the editor's trailing space, so it is matched without it.
		JSONObject post = find(get("recentlist&type=7&num=99&uid=1"), "message", text + "[bishi]  @苏青禾");
		// photo is a JSON array held as a string. Both pictures arrive despite the failed first
		// attempt.
		assertEquals(2, new JSONArray(post.getString("photo")).length());
		// The mention yields a message-centre entry for uid 2 whose toid is the new post's id. It
		// is polled because it can land after the screen closes.
		waitFor(() -> find(get("msgcenter&num=99&uid=2"), "toid", post.optInt("id")) != null);
	}

	@Test
	public void uploadsAWorkOnceItHasTitleCategoryAndSize() throws Exception {
		signIn("1", "林远山");
		String title = "溪山" + System.nanoTime(), category = "册页" + System.nanoTime();
		// Starts as the list pages do, with only a page title.
		Activity work = start(ReleaseZuoPinActivity.class, "上传作品");
		// An empty form is checked field by field. The steps below satisfy the title, category and
		// size checks in that order, each confirmed by the next toast.
		work.findViewById(R.id.rightText).performClick();
		assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
		((EditText) work.findViewById(R.id.edit_title)).setText(title);
		File[] picked = pickImages(work, 2);
		// The paused executor holds the task loading the categories, so this chooser is confirmed
		// before any row exists, and it simply finishes.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the category list is still on its way
		Activity early = openRow(work, 1);
		early.findViewById(R.id.rightText).performClick();
		assertTrue(early.isFinishing());
		// Restores the default executor so later choosers load their lists.
		ShadowPausedAsyncTask.overrideExecutor(null);
		Activity cancelled = openRow(work, 1); // +新增分类 tapped, its box cancelled, then confirmed
		ListView rows = cancelled.findViewById(R.id.contentListView);
		waitFor(() -> rows.getCount() > 1);
		// The add-category entry is the last row.
		rows.performItemClick(null, rows.getCount() - 1, 0);
		cancelled.findViewById(R.id.zuopin_addClassCannel).performClick();
		cancelled.findViewById(R.id.rightText).performClick();
		back(work, cancelled);
		work.findViewById(R.id.rightText).performClick();
		// Neither the cancelled box nor the empty confirmation set a category.
		assertEquals("请选择作品分类", ShadowToast.getTextOfLatestToast());

		Activity categories = openRow(work, 1);
		ListView list = categories.findViewById(R.id.contentListView);
		waitFor(() -> list.getCount() > 1);
		list.performItemClick(null, list.getCount() - 1, 0); // +新增分类
		// Confirming an empty name is rejected with a toast before any request.
		categories.findViewById(R.id.zuopin_addClassOK).performClick();
		assertEquals("请输入要添加的类别名称", ShadowToast.getTextOfLatestToast());
		((EditText) categories.findViewById(R.id.zuopin_addClassEdit)).setText(category);
		categories.findViewById(R.id.zuopin_addClassOK).performClick();
		// The box hides once the server accepts the name. The new category then sits second to
		// last, just above the add row.
		waitFor(() -> categories.findViewById(R.id.zuopin_addClassLayout).getVisibility() == View.GONE);
		list.performItemClick(null, list.getCount() - 2, 0);
		back(work, categories);
		work.findViewById(R.id.rightText).performClick();
		assertEquals("请输入作品尺寸", ShadowToast.getTextOfLatestToast());

		// Row 2 is the year. Its first entry is the current year, as the age assertion below
		// shows, which is why setUp sets the wall clock.
		Activity select = openRow(work, 2);
		((ListView) select.findViewById(R.id.contentListView)).performItemClick(null, 0, 0);
		back(work, select);
		Activity size = openRow(work, 3);
		((EditText) size.findViewById(R.id.zuopin_kuanEdit)).setText("50");
		// Width alone is rejected; both length and width are required.
		size.findViewById(R.id.rightText).performClick();
		assertEquals("至少输入‘长’ 和 ’宽‘", ShadowToast.getTextOfLatestToast());
		((EditText) size.findViewById(R.id.zuopin_changEdit)).setText("70");
		size.findViewById(R.id.rightText).performClick();
		back(work, size);

		failUpload(work, picked[0]);
		work.findViewById(R.id.rightText).performClick();
		waitFor(work::isFinishing);
		assertEquals("发布作品成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = find(get("recentlist&type=1&num=99&uid=1"), "title", title);
		// albumid must equal the id the server gave the category created above.
		assertEquals(find(get("getalbum&type=1&uid=1"), "name", category).getInt("id"), post.getInt("albumid"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), post.getString("age"));
		assertEquals(50, post.getInt("width"));
		assertEquals(70, post.getInt("height"));
		assertEquals(2, new JSONArray(post.getString("photo")).length());
	}

	@Test
	public void uploadsPhotosToAnAlbumOnceItHasACategory() throws Exception {
		signIn("1", "林远山");
		String text = "写生日记" + System.nanoTime();
		Activity photos = start(ReleasePhotosActivity.class, "上传相片");
		File[] picked = pickImages(photos, 2);
		((EditText) photos.findViewById(R.id.edit_jianjie)).setText(text);
		// Text and pictures alone are not enough; a category is required.
		photos.findViewById(R.id.rightText).performClick();
		assertEquals("请选择相片分类", ShadowToast.getTextOfLatestToast());

		Activity select = openRow(photos, 1);
		ListView list = select.findViewById(R.id.contentListView);
		waitFor(() -> list.getCount() > 1);
		// The first listed category is picked. Its id is what albumid is compared with below.
		list.performItemClick(null, 0, 0);
		back(photos, select);
		failUpload(photos, picked[0]);
		photos.findViewById(R.id.rightText).performClick();
		waitFor(photos::isFinishing);
		assertEquals("发布相片成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = find(get("recentlist&type=2&num=99&uid=1"), "message", text);
		assertEquals(12, post.getInt("albumid"));
		assertEquals(2, new JSONArray(post.getString("photo")).length());
	}

	@Test
	public void editsAPublishedWork() throws Exception {
		signIn("1", "林远山");
		// Both pictures are files the test server already serves.
		String a = server.baseUrl() + "/uploads/art1.png", b = server.baseUrl() + "/uploads/art2.png";
		// The work is created directly through the API; its id feeds the edit screen.
		JSONObject made = (JSONObject) get("postrecent&type=1&uid=1&width=50&height=70&albumid=11&title=old&photo=" + URLEncoder.encode(a + "," + b, "UTF-8"));
		// the extras the detail screen's "edit" puts
		JSONObject message = new JSONObject().put("title", "old").put("message", "").put("caizhi", "").put("age", "")
				.put("class", new JSONObject().put("name", "山水").put("id", 11))
				.put("guige", new JSONObject().put("kuan", 50).put("chang", 70).put("gao", 0));
		// isEdit and recentID make the screen update this post. paths preloads its two pictures as
		// thumbnails.
		Intent intent = new Intent(context(), ReleaseZuoPinActivity.class).putExtra("pageTitle", "编辑作品")
				.putExtra("message", message.toString()).putExtra("isEdit", true).putExtra("recentID", made.getInt("id"))
				.putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(a, b)));
		Activity work = Robolectric.buildActivity(ReleaseZuoPinActivity.class, intent).setup().get();
		EditText title = work.findViewById(R.id.edit_title);
		// The form is filled from the message extra.
		assertEquals("old", title.getText().toString());
		title.setText("new");
		((LinearLayout) work.findViewById(R.id.image_group_line1)).getChildAt(0).performClick();

		// The tap on the first thumbnail above removed a. Publishing now updates the post, so it
		// keeps only b, as the assertions show.
		work.findViewById(R.id.rightText).performClick();
		waitFor(work::isFinishing);
		assertEquals("编辑作品成功", ShadowToast.getTextOfLatestToast());
		// resent returns the single post with this id.
		JSONObject post = (JSONObject) get("resent&id=" + made.getInt("id"));
		assertEquals("new", post.getString("title"));
		assertEquals(b, new JSONArray(post.getString("photo")).getJSONObject(0).getString("imgurl"));
		assertEquals(1, new JSONArray(post.getString("photo")).length());
	}

	@Test
	public void savesDraftsFromEachScreenReopensAndDeletesThem() throws Exception {
		signIn("1", "林远山");
		Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.edit)).setText("草稿一");
		// Row 0 of the leave dialog saves the text as a draft and closes the screen.
		saveDraft(publish, 0);
		Activity work = start(ReleaseZuoPinActivity.class, "上传作品");
		((EditText) work.findViewById(R.id.edit_title)).setText("草稿二");
		saveDraft(work, 0);
		Activity photos = start(ReleasePhotosActivity.class, "上传相片");
		((EditText) photos.findViewById(R.id.edit_jianjie)).setText("草稿三");
		saveDraft(photos, 0);

		Activity drafts = Robolectric.buildActivity(MyDraft.class).setup().get();
		ListView list = drafts.findViewById(R.id.draft_list);
		// Drafts are listed in the order they were saved, with the posting text shown on the row.
		assertEquals("草稿一", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
		// Each draft reopens the screen type it came from, with its text restored.
		assertEquals("草稿一", ((EditText) reopen(drafts, 0, PublishActivity.class).findViewById(R.id.edit)).getText().toString());
		assertEquals("草稿二", ((EditText) reopen(drafts, 1, ReleaseZuoPinActivity.class).findViewById(R.id.edit_title)).getText().toString());
		assertEquals("草稿三", ((EditText) reopen(drafts, 2, ReleasePhotosActivity.class).findViewById(R.id.edit_jianjie)).getText().toString());

		// A long press asks for confirmation; the positive button deletes.
		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
		// Running the queued main-thread work lets the deletion reach the list before it is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		assertEquals("草稿二", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void reopenedDraftsKeepPicturesAndYearAndLongPressOnlyAsksToDelete() throws Exception {
		signIn("1", "林远山");
		Activity work = start(ReleaseZuoPinActivity.class, "上传作品");
		((EditText) work.findViewById(R.id.edit_title)).setText("有图");
		pickImages(work, 2);
		// Row 2 opens the year chooser. Its second entry is the previous year, checked after the
		// draft is reopened.
		Activity select = openRow(work, 2);
		((ListView) select.findViewById(R.id.contentListView)).performItemClick(null, 1, 0);
		back(work, select);
		saveDraft(work, 0);
		Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.edit)).setText("无图");
		saveDraft(publish, 0);

		Activity drafts = Robolectric.buildActivity(MyDraft.class).setup().get();
		ListView list = drafts.findViewById(R.id.draft_list);
		// Row 1 is the text-only draft, whose thumbnail falls back to the launcher icon.
		ImageView thumb = list.getChildAt(1).findViewById(R.id.image);
		assertEquals(R.drawable.ic_launcher, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		assertEquals(0, pictures(reopen(drafts, 1, PublishActivity.class)));
		work = reopen(drafts, 0, ReleaseZuoPinActivity.class);
		assertEquals(2, pictures(work));
		// The reopened draft is left through the dialog's second row. The checks below show the
		// draft at position 0 still holds both pictures and the chosen year.
		saveDraft(work, 1);

		work = reopen(Robolectric.buildActivity(MyDraft.class).setup().get(), 0, ReleaseZuoPinActivity.class);
		assertEquals(2, pictures(work));
		View yearRow = ((ListView) work.findViewById(R.id.contentListView)).getChildAt(2);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1),
				((TextView) yearRow.findViewById(R.id.value)).getText().toString());

		// peek does not consume, so the same intent must still be next if the long press started
		// nothing.
		Intent lastStarted = shadowOf(drafts).peekNextStartedActivity();
		longPress(list, 0);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
		assertSame(lastStarted, shadowOf(drafts).peekNextStartedActivity());

		publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.edit)).setText("{\"type\":7}");
		saveDraft(publish, 0);
		drafts = Robolectric.buildActivity(MyDraft.class).setup().get();
		assertEquals("{\"type\":7}", ((EditText) reopen(drafts, 2, PublishActivity.class).findViewById(R.id.edit)).getText().toString());
	}

	@Test
	public void authorisingAPlatformSwitchesItsShareOnAndBindsIt() throws Exception {
		// A fresh 11-digit number starting with 139. For example, a nanoTime remainder of 12345678
		// gives 13912345678, so the account has nothing bound yet.
		String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000);
		JSONObject user = ((JSONObject) get("register&pwd=1&account=" + phone)).getJSONObject("user");
		signIn(user.getString("uid"), phone);
		Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		ImageView tencent = publish.findViewById(R.id.tencent_weibo);
		// Tapping the platform authorises it. The icon turns blue and the server then reports qq
		// as bound.
		tencent.performClick();
		waitFor(() -> shadowOf(tencent.getDrawable()).getCreatedFromResId() == R.drawable.ic_qq_blue);
		waitFor(() -> ((JSONObject) get("platformcheck&uid=" + user.optString("uid"))).optBoolean("qq"));

		Activity photos = start(ReleasePhotosActivity.class, "上传相片");
		ImageView qqZone = photos.findViewById(R.id.qq_zone);
		// A later screen reads the bound state, so this icon starts blue while the QQ zone icon
		// starts disabled until it is tapped.
		assertEquals(R.drawable.ic_qq_blue, shadowOf(((ImageView) photos.findViewById(R.id.tencent_weibo)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_qq_disable, shadowOf(qqZone.getDrawable()).getCreatedFromResId());
		qqZone.performClick();
		waitFor(() -> shadowOf(qqZone.getDrawable()).getCreatedFromResId() == R.drawable.ic_invite_6);
	}

	@Test
	public void keepsAPhotoTakenAcrossARecreationAndIgnoresACancelledPick() throws Exception {
		signIn("1", "林远山");
		// Gallery answers the scan the camera flow asks the media store for.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		for (Class<? extends Activity> type : Arrays.asList(PublishActivity.class, ReleaseZuoPinActivity.class, ReleasePhotosActivity.class)) {
			// With requestCode 1000 the screen starts the camera for a result at once; its intent
			// names the output file.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent(context(), type).putExtra("requestCode", 1000)).setup();
			Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
			// Writes a real PNG where the camera would have saved the photo.
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			screen.recreate(); // e.g. turned while the camera was open
			// The recreated screen must not start the camera again.
			assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
			shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
			// The result reaches the new instance, which still knows the output file and shows one
			// picture.
			assertEquals(1, pictures(screen.get()));

			Activity pick = Robolectric.buildActivity(type, new Intent(context(), type).putExtra("requestCode", 1001)).setup().get();
			// With requestCode 1001 the screen opens the picker; a cancelled result adds nothing.
			shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertEquals(0, pictures(pick));
		}
	}

	/** Leaves a posting screen by its back button and taps a row of the draft dialog. */
	static void saveDraft(Activity screen, int row) {
		// The leave dialog appears only from the back button; the chosen row decides what happens
		// to the form.
		screen.findViewById(R.id.leftText).performClick();
		clickRow(ShadowDialog.getLatestDialog(), row);
		assertTrue(screen.isFinishing());
	}

	/** Taps a draft and opens the screen it starts. */
	static <T extends Activity> T reopen(Activity drafts, int position, Class<T> type) {
		ListView list = drafts.findViewById(R.id.draft_list);
		// Passes the row view, its position and the position as id, as a real tap on that row
		// would.
		list.performItemClick(list.getChildAt(position), position, position);
		Intent intent = shadowOf(drafts).getNextStartedActivity();
		// The intent is consumed here, so each call sees the next started screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Thumbnails are spread over two rows of the form, so both are counted.
	 */
	static int pictures(Activity screen) {
		return ((LinearLayout) screen.findViewById(R.id.image_group_line0)).getChildCount()
				+ ((LinearLayout) screen.findViewById(R.id.image_group_line1)).getChildCount();
	}

	/** Holds a finger on a row until the long press fires, then lifts it. */
	static void longPress(ListView list, int position) {
		View row = list.getChildAt(position);
		// Ten pixels inside the row's top-left corner keeps the touch on that row.
		float x = row.getLeft() + 10, y = row.getTop() + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper twice the long-press timeout guarantees the delayed long-press
		// callback has run while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		// The up event reuses the down time, closing the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a posting screen as the list pages' publish buttons do. */
	static Activity start(Class<? extends Activity> screen, String pageTitle) {
		return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra("pageTitle", pageTitle)).setup().get();
	}

	/** Taps a row (category 1, year 2, size 3) of a posting form and opens the chooser it starts. */
	static Activity openRow(Activity form, int position) {
		((ListView) form.findViewById(R.id.contentListView)).performItemClick(null, position, 0);
		// Row positions: 1 category, 2 year, 3 size. All of them open the same chooser screen.
		return next(form, ZuopinInfoSelectActivity.class);
	}

	/** Opens the screen that this one started for a result, as the system would. */
	static <T extends Activity> T next(Activity screen, Class<T> type) {
		// getNextStartedActivityForResult removes the entry, so repeated calls walk through the
		// started screens in order.
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of a screen opened by next() back to the screen that started it. */
	static void back(Activity screen, Activity child) {
		// Robolectric matches the request intent to find its request code, so the child's own
		// intent is passed back with its result code and data.
		shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Empties a picked picture so that its upload fails, taps publish, then puts the picture back. */
	static void failUpload(Activity screen, File picture) throws Exception {
		// The bytes are kept so the picture can be restored after the failed attempt.
		byte[] bytes = Files.readAllBytes(picture.toPath());
		Files.write(picture.toPath(), new byte[0]);
		screen.findViewById(R.id.rightText).performClick();
		// The failure is seen only through its toast, so the wait keys on that string resource.
		waitFor(() -> context().getString(R.string.uplaod_images_failed).equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload must leave the screen open for another try.
		assertFalse(screen.isFinishing());
		Files.write(picture.toPath(), bytes);
	}

	/** Opens the picker from the screen's add button, ticks the first n pictures and returns their files. */
	static File[] pickImages(Activity screen, int n) throws Exception {
		File[] files = new File[n];
		Object[][] pictures = new Object[n][];
		for (int i = 0; i < n; i++) {
			// The nanoTime in the name keeps files from separate calls apart.
			File f = files[i] = new File(context().getCacheDir(), "pick" + System.nanoTime() + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Each cursor row has one column: the file path.
			pictures[i] = new Object[] {f.getPath()};
		}
		// Each call registers a new Gallery under the media authority and gives it this list, so
		// only these files are offered.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().pictures = pictures;
		screen.findViewById(R.id.add_image).performClick();
		// Row 1 of the add dialog opens the multi-picture picker.
		clickRow(ShadowDialog.getLatestDialog(), 1);
		Activity picker = next(screen, MultiPickImageActivity.class);
		GridView grid = picker.findViewById(R.id.images);
		// The grid fills after the query; one cell per listed file.
		waitFor(() -> grid.getChildCount() == n);
		for (int i = 0; i < n; i++)
			grid.getChildAt(i).findViewById(R.id.image).performClick();
		picker.findViewById(R.id.rightText).performClick();
		back(screen, picker);
		return files;
	}

	/** The device's media store, listing the pictures of the last pickImages. */
	public static class Gallery extends ContentProvider {
		/**
		 * Rows handed to query, one path each.
		 */
		Object[][] pictures;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI, projection, selection and order, and always returns every row under
			// the DATA column only.
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
			for (Object[] row : pictures)
				rows.addRow(row);
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** The scan a camera intent asks for: the photo keeps its file address. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Ignores the method and answers with a file URI built from arg under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// These remaining operations change nothing and return null or zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void clickRow(Dialog dialog, int position) {
		ListView list = dialog.findViewById(R.id.list_menu);
		// A new row view is built from the adapter because the dialog's list may not have laid its
		// children out yet.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The row of a list showing this name, or null. */
	static View row(ListView list, String name) {
		// A null list yields null, so this can be polled before the page exists.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.name);
			if (text != null && name.equals(text.getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The server's answer to a GET of this action and query: a JSONObject or a JSONArray. */
	Object get(String actionAndQuery) {
		// Every API call is a GET of api.php with the action and query appended after ac=.
		try (InputStream in = new URL(server.baseUrl() + "/api.php?ac=" + actionAndQuery).openStream()) {
			// The \A delimiter reads the whole body as one token. nextValue then yields a
			// JSONObject or JSONArray depending on the first character.
			return new JSONTokener(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).nextValue();
		} catch (Exception e) {
			// Checked failures are rethrown unchecked so get() can be called inside the lambdas
			// passed to waitFor.
			throw new IllegalStateException(e);
		}
	}

	/** The item of a list answer whose key has this value, or null. */
	static JSONObject find(Object items, String key, Object value) {
		// Only list answers are accepted; anything else fails the cast.
		JSONArray list = (JSONArray) items;
		for (int i = 0; i < list.length(); i++)
			if (String.valueOf(value).equals(list.optJSONObject(i).optString(key)))
				return list.optJSONObject(i);
		// Values are compared as strings, so an int id matches its string form, and a missing key
		// reads as an empty string.
		return null;
	}
}
