/*
 * Robolectric tests of Home and the screens it opens: the three home styles, push payloads, the
 * home menus, the organisation page, the bottom tabs, my page, the message and settings buttons
 * and the sliding home. The artist id set in ApplicationConfiguration before Home starts chooses
 * the style: as asserted, artist 1 gives HomeFragment1, 2 gives HomeFragment, 5 gives
 * HomeFragment2, and 4 gives none. startHome builds the launcher's intent with an optional push
 * payload in the custom extra. startHomeWith sets the artist and waits until the bottom menu
 * shows, which happens only once loading has succeeded. next takes the next started intent and
 * checks its screen class, so each click is followed by exactly one next call.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.adapter.FoundAdapter;
import cn.nordenex.adapter.HomeActionAdapter;
import cn.nordenex.adapter.SettingAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.fragment.HomeFragment;
import cn.nordenex.fragment.HomeFragment1;
import cn.nordenex.fragment.HomeFragment2;
import cn.nordenex.fragment.NoticeFragment;
import cn.nordenex.fragment.PersonalInfoBriefFragment;
import cn.nordenex.server.ReplacementServer;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.emoji.Emoji;

/** Start (home styles 1, 2, 3), push, home menu, organisation home, section tabs,
 * the bottom tabs, my page and Home's buttons, the sliding home. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTest {

	/** Starts Home as the launcher does, for the artist the app is configured with. */
	private static Home startHome(String artistId, String push) throws Exception {
		// The launch intent is the one the package manager gives the launcher for this app; a null
		// push still puts a null custom extra.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return startHomeWith(artistId, Robolectric.buildActivity(Home.class, launch.putExtra("custom", push)));
	}

	private static Home startHomeWith(String artistId, ActivityController<Home> controller) throws Exception {
		// The artist is set before setup so that the screen starts for this artist.
		ApplicationConfiguration.setArtistId(context(), artistId);
		Home home = controller.setup().get();
		waitFor(() -> home.findViewById(R.id.bottomMenu).getVisibility() == View.VISIBLE);
		return home;
	}

	private static Intent next(Activity activity, Class<?> screen) {
		// Each call consumes one started intent, so a click that opened no screen makes this throw
		// on the null intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Fragment shown(Home home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.homeFragment);
	}

	/** The text of a view in a screen or in a view. */
	private static String text(Object in, int id) {
		// Looks the id up in an Activity, or else in a View; any other holder fails the cast.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	@Test
	public void style1HomeShowsEveryNavButton() throws Exception {
		Home home = startHome("1", null);
		assertTrue(shown(home) instanceof HomeFragment1);
		assertEquals("北京艺术圈", ApplicationConfiguration.getCircleName(context()));
		assertEquals("林远山推荐", ApplicationConfiguration.get_xxTuiJian_str(context()));
		assertEquals(2, ApplicationConfiguration.getUserType(context()));
		// the seed lists 简介 last with the smallest nav_order: it goes first, not lost
		GridView grid = home.findViewById(R.id.actions);
		// Eight nav buttons; the first one must be 简介, because buttons are sorted by nav_order and
		// not by seed order.
		assertEquals(8, grid.getCount());
		assertEquals("简介", ((HomeActionAdapter.HomeAction) grid.getItemAtPosition(0)).info.nav_name);
	}

	@Test
	public void style2HomeIsTheOrganisationPage() throws Exception {
		Home home = startHome("2", null);
		assertTrue(shown(home) instanceof HomeFragment);
		assertEquals(1, ApplicationConfiguration.getUserType(context()));
	}

	@Test
	public void style3HomeIsTheTouchMenu() throws Exception {
		Home home = startHome("5", null);
		assertTrue(shown(home) instanceof HomeFragment2);
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.menuLayout_row1)).getChildCount());
	}

	@Test
	public void homePagesComeBackWhenTheScreenIsRecreated() throws Exception {
		for (String artist : new String[] { "1", "5" }) { // home styles 1 and 3
			ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
			startHomeWith(artist, controller);
			// recreate tears the screen down and builds it again, and the home page's content must
			// be loaded anew for both styles.
			Home home = controller.recreate().get(); // as after a rotation
			waitFor(() -> artist.equals("1") ? ((GridView) home.findViewById(R.id.actions)).getCount() == 8
					: ((ViewGroup) home.findViewById(R.id.menuLayout_row1)).getChildCount() == 3);
		}
	}

	@Test
	public void touchMenuTurnsOneStepEveryFourSeconds() throws Exception {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
		Home home = startHomeWith("5", controller);
		ViewPager pager = home.findViewById(R.id.home2_backgroundView);
		View menu = home.findViewById(R.id.menuLayout);
		// A pause and a resume must not add a second timer: exactly one step is taken in the next
		// four seconds.
		controller.pause().resume(); // back within four seconds
		assertEquals(1, stepsInFourSeconds(pager));
		long now = SystemClock.uptimeMillis();
		// A cancelled touch must not stop the turning either.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertEquals(1, stepsInFourSeconds(pager));
		// a finger slides from the first button to the second and lifts
		int cell = DensityUtils.getScreenWidth(home) / 3;
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell / 2, 10, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, cell * 3 / 2, 10, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, cell * 3 / 2, 10, 0));
		// The slide leaves the pager on item 1, and the timer goes on turning one step every four
		// seconds.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, stepsInFourSeconds(pager));
	}

	private static int stepsInFourSeconds(ViewPager pager) {
		int before = pager.getCurrentItem(), count = pager.getAdapter().getCount();
		// Moves the main looper's clock four seconds ahead, running every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Adding count keeps the result non-negative across the wrap to 0; with count 3, a move
		// from 2 to 0 gives (0 - 2 + 3) % 3 = 1.
		return (pager.getCurrentItem() - before + count) % count;
	}

	@Test
	public void homeWithoutAHallStillHasItsTabs() throws Exception {
		Home home = startHome("4", null); // 陈小白 has no home page set up: no home style
		// Artist 4 has no home style, so no home fragment is shown, yet the tabs still work.
		assertNull(shown(home));
		home.findViewById(R.id.bottomMenu_2).performClick();
		waitFor(() -> home.findViewById(R.id.found_list) != null);
		home.findViewById(R.id.bottomMenu_1).performClick();
		next(home, AllRecentActivity.class);
	}

	@Test
	public void homeSaysSoWhenTheServerCannotBeReached() throws Exception {
		ApplicationConfiguration.setArtistId(context(), "1");
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).create();
		// the circle info has come back; the hall info is asked for once the screen runs
		CountDownLatch answered = new CountDownLatch(1);
		// The latch's task runs only after the serial tasks queued before it, so the circle info
		// asked for on create has been handled before the server stops.
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		server.stop();
		// Starting the screen asks for the hall info, which fails, and gives the first toast.
		Home home = controller.start().resume().visible().get();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// and when not even the circle info can be had
		Robolectric.buildActivity(Home.class).setup();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(context().getString(R.string.invoke_failed), ShadowToast.getTextOfLatestToast());
		// The bottom menu of the first Home stays hidden, since it appears only after a successful
		// load.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bottomMenu).getVisibility());
		server = ReplacementServer.start();
	}

	@Test
	public void pushPayloadOpensWhatItPointsTo() throws Exception {
		// Each payload opens the screen its type points to: type 3 opens the recent with tid 101,
		// type 7 opens the notices at index 1 for the signed-in artist, and type 1 opens a private
		// message to artist 1 for another user.
		Home home = startHome("1", "{\"type\":3,\"subtype\":0,\"tid\":101}");
		assertEquals(101L, next(home, RecentDeatilActivity.class).getLongExtra("id", 0));
		signIn("1", "林远山");
		assertEquals(1, next(startHome("1", "{\"type\":7,\"subtype\":0,\"tid\":0}"), NoticeActivity.class).getIntExtra("index", 0));
		signIn("4", "陈小白");
		assertEquals("1", next(startHome("1", "{\"type\":1,\"subtype\":0,\"tid\":0}"), PrivateMessage.class).getStringExtra("touid"));

		// Without a subtype no screen opens, and the toast names the missing field.
		home = startHome("1", "{\"type\":3,\"tid\":101}");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("subtype"));
	}

	@Test
	public void homeMenuOpensItsSections() throws Exception {
		Home home = startHome("1", null);
		GridView grid = home.findViewById(R.id.actions);
		grid.performItemClick(null, 1, 1); // 近况, menu id 2: the second page
		assertEquals(1, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		// Positions 6 and 7 of the grid open the artist list and the invitation screen.
		grid.performItemClick(null, 6, 6);
		next(home, ArtistListActivity.class);
		grid.performItemClick(null, 7, 7);
		next(home, InviteFriends.class);

		home = startHome("5", null);
		View menu = home.findViewById(R.id.menuLayout);
		int width = DensityUtils.getScreenWidth(home);
		// The middle of the first row opens the recents at page 1, and the right edge, width - 1,
		// opens the artist list.
		touch(menu, width / 2);
		assertEquals(1, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		touch(menu, width - 1);
		next(home, ArtistListActivity.class);
	}

	/** Presses and lifts a finger in the first row of the 3x3 menu. */
	private static void touch(View menu, int x) {
		long now = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void organisationHomePageShowsItsBlocksAndOpensThem() throws Exception {
		Home home = startHome("2", null);
		View org = home.findViewById(R.id.org_recent), artist = home.findViewById(R.id.artist_recent);
		// The artist block's name is filled last, so waiting on it covers the other blocks.
		waitFor(() -> ((TextView) artist.findViewById(R.id.name)).length() > 0);
		assertEquals("苏青禾", text(org, R.id.name));
		assertEquals("周墨", text(artist, R.id.name));
		assertEquals("年代：2016 尺寸：30×120cm 材质：宣纸", text(artist, R.id.title));

		ViewGroup works = home.findViewById(R.id.work_part1);
		assertEquals("牡丹", text(works, R.id.text));
		((ViewGroup) works.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(103L, next(home, RecentDeatilActivity.class).getLongExtra("id", 0));
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.other_artists_part0)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals("5", next(home, UserDetailActivity.class).getStringExtra("id"));
		// The organisation block, the artist block and the right-hand text open the recents at
		// pages 1, 2 and 0.
		org.performClick(); // menu ids 1, 2, 17
		assertEquals(1, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		artist.performClick();
		assertEquals(2, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		home.findViewById(R.id.rightText).performClick();
		assertEquals(0, next(home, AllRecentActivity.class).getIntExtra("index", -1));
	}

	@Test
	public void organisationPageWithoutPartnersShowsItsOwnRecent() throws Exception {
		// 周墨 has a recent of his own but no partner artists to show
		ApplicationConfiguration.setArtistId(context(), "5");
		// Single-user mode is turned off first, as the sliding home closes itself when it is on
		// (see the last test).
		ApplicationConfiguration.setSingleUser(context(), "false");
		SlidingHome sliding = Robolectric.buildActivity(SlidingHome.class, slidingIntent()).setup().get();
		View org = sliding.findViewById(R.id.org_recent);
		waitFor(() -> ((TextView) org.findViewById(R.id.name)).length() > 0);
		assertEquals("周墨", text(org, R.id.name));
		assertEquals("行书四条屏", text(sliding.findViewById(R.id.work_part1), R.id.text));

		// a message's faces show their own pictures, the last one too
		Spanned faces = Emoji.getSpanned("[love][zhutou]", sliding);
		ImageSpan[] spans = faces.getSpans(0, faces.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(R.raw.love, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void recentTabOpensTheSectionPages() throws Exception {
		Home home = startHome("1", null);
		home.findViewById(R.id.bottomMenu_1).performClick();
		Intent intent = next(home, AllRecentActivity.class);
		AllRecentActivity tabs = Robolectric.buildActivity(AllRecentActivity.class, intent).setup().get();
		ViewPager pager = tabs.findViewById(R.id.recentViewPager);
		// Six section pages, and page 0 is the artist's brief, which loads the name.
		assertEquals(6, pager.getAdapter().getCount());
		assertTrue(tabs.getSupportFragmentManager().getFragments().get(0) instanceof PersonalInfoBriefFragment);
		waitFor(() -> ((TextView) tabs.findViewById(R.id.brief_name)).length() > 0);
		assertEquals("林远山", text(tabs, R.id.brief_name));

		((Gallery) tabs.findViewById(R.id.menuGallery)).setSelection(2);
		waitFor(() -> pager.getCurrentItem() == 2);
		tabs.findViewById(R.id.backImgButton).performClick();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void bottomTabsWhenLoggedOut() throws Exception {
		Home home = startHome("1", null);
		View found = home.findViewById(R.id.bottomMenu_2);
		found.performClick();
		waitFor(() -> home.findViewById(R.id.found_list) != null);
		ListView rows = home.findViewById(R.id.found_list);
		FoundAdapter adapter = (FoundAdapter) rows.getAdapter();
		// The rows show the circle name, the find-friends entry and the recommendation title that
		// the style 1 test reads from the configuration.
		assertEquals("北京艺术圈|找朋友|林远山推荐", adapter.getItem(0).text + "|" + adapter.getItem(1).text + "|" + adapter.getItem(2).text);
		rows.performItemClick(null, 0, 0);
		Intent circle = next(home, CircleAndFollowRecentActivity.class);
		assertEquals("林远山推荐", circle.getStringExtra("xx"));
		assertEquals(2, circle.getIntExtra("userType", 0));
		// Without a signed-in user, the find-friends row and the notice and my-page tabs all go to
		// Login.
		rows.performItemClick(null, 1, 1);
		next(home, Login.class);
		rows.performItemClick(null, 2, 2);
		next(home, ArtistListActivity.class);

		home.findViewById(R.id.bottomMenu_3).performClick();
		next(home, Login.class);
		home.findViewById(R.id.bottomMenu_4).performClick();
		next(home, Login.class);
		// The found tab stays selected after tabs that only open Login.
		assertTrue(found.isSelected());
	}

	@Test
	public void myPageShowsMeAndOpensEachRow() throws Exception {
		signIn("1", "林远山");
		Home home = startHome("1", null);
		home.findViewById(R.id.bottomMenu_3).performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.noticeFragment) instanceof NoticeFragment);
		home.findViewById(R.id.bottomMenu_4).performClick();
		waitFor(() -> home.findViewById(R.id.mine_list) != null && ((ListView) home.findViewById(R.id.mine_list)).getAdapter() != null);
		ListView list = home.findViewById(R.id.mine_list);
		waitFor(() -> ((TextView) home.findViewById(R.id.mine_name)).length() > 0);
		assertEquals("林远山 山水画家", text(home, R.id.mine_name) + " " + text(home, R.id.mine_identify));

		Class<?>[] rows = { MyGoodFriendActivity.class, MyDraft.class, BindSocialPlatform.class, InviteFriends.class,
				QRCordIdCard.class, CollectionFolder.class, Settings.class };
		for (int i = 0; i < rows.length; i++) {
			// Row i of the list sits at position i + 1, after the header row that shows the user.
			list.performItemClick(null, i + 1, i + 1);
			next(home, rows[i]);
		}
		((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
		assertEquals("1", next(home, UserDetailActivity.class).getStringExtra("id"));
		home.findViewById(R.id.editMyInfo).performClick();
		assertEquals("画家", next(home, PersonalInfo.class).getStringArrayExtra("identity")[0]);
		home.findViewById(R.id.personalSetting).performClick();
		next(home, Settings.class);
	}

	@Test
	public void homeMessageAndSettingsButtons() throws Exception {
		signIn("4", "陈小白");
		Home home = startHome("1", null);
		// they sit beside the tab bar, over no tab's page
		Rect page = bounds(home.findViewById(R.id.homeFragment)), tabs = bounds(home.findViewById(R.id.bottomMenu));
		for (int id : new int[] { R.id.message, R.id.settings }) {
			Rect button = bounds(home.findViewById(id));
			assertTrue(page.height() > 0 && button.width() > 0);
			assertFalse(Rect.intersects(page, button) || Rect.intersects(tabs, button));
		}
		home.findViewById(R.id.message).performClick();
		// A user who is not the artist opens a private message to artist 1, while the artist
		// himself opens the notices at index 1.
		assertEquals("1", next(home, PrivateMessage.class).getStringExtra("touid"));
		home.findViewById(R.id.settings).performClick();
		next(home, Settings.class);
		signIn("1", "林远山");
		home.findViewById(R.id.message).performClick();
		assertEquals(1, next(home, NoticeActivity.class).getIntExtra("index", 0));
	}

	@Test
	public void settingsAlertsCloseEachByItsOwnCancel() throws Exception {
		Home home = startHome("1", null);
		home.findViewById(R.id.settings).performClick();
		Activity settings = Robolectric.buildActivity(Settings.class, next(home, Settings.class)).setup().get();
		// The installed version name is set to 0.9 before the update check is clicked.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "0.9";
		ListView rows = settings.findViewById(R.id.setting_list);
		// check for an update, and ask to clear the cache while the answer is on its way
		for (int id : new int[] { 7, 4 })
			for (int i = 0; i < rows.getCount(); i++)
				if (rows.getItemAtPosition(i) instanceof SettingAdapter.SettingListItemData
						&& ((SettingAdapter.SettingListItemData) rows.getItemAtPosition(i)).id == id)
					rows.performItemClick(null, i, id);
		// The clear dialog opens at once, and the update dialog only when the answer arrives,
		// which is noticed as a new latest dialog.
		Dialog clear = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowDialog.getLatestDialog() != clear);
		Dialog update = ShadowDialog.getLatestDialog();
		// Each cancel must close its own dialog, which is checked by closing them in the reverse
		// order.
		update.findViewById(R.id.negative).performClick();
		clear.findViewById(R.id.negative).performClick();
		assertFalse(update.isShowing() || clear.isShowing());
	}

	private static Rect bounds(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The rectangle is built from the on-screen location and the view's size, so views in
		// different parents can be compared.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** As Home.startSlidingPage starts the sliding home. */
	private static Intent slidingIntent() {
		return new Intent(context(), SlidingHome.class).putExtra("index", 0).putExtra("menuNames", new String[] { null, "简介" })
				.putExtra("menuIds", new int[] { 1 }).putExtra("detailId", 0L).putExtra("setPushParams", true);
	}

	@Test
	public void slidingHomeShowsTheMenuPages() throws Exception {
		signIn("4", "陈小白");
		Intent intent = slidingIntent();
		ApplicationConfiguration.setSingleUser(context(), "false");
		SlidingHome sliding = Robolectric.buildActivity(SlidingHome.class, intent).setup().get();
		assertTrue(sliding.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
		ListView menu = sliding.findViewById(R.id.slidingMenu);
		// Position 8 of the sliding menu is 简介, and it shows the artist's brief; positions 11 and
		// 10 open Settings and Me.
		assertEquals("简介", menu.getItemAtPosition(8));
		menu.performItemClick(null, 8, 8);
		waitFor(() -> sliding.findViewById(R.id.brief_name) != null && ((TextView) sliding.findViewById(R.id.brief_name)).length() > 0);
		assertEquals("林远山", text(sliding, R.id.brief_name));
		menu.performItemClick(null, 11, 11);
		next(sliding, Settings.class);
		menu.performItemClick(null, 10, 10);
		Me me = Robolectric.buildActivity(Me.class, next(sliding, Me.class)).setup().get();
		waitFor(() -> ((TextView) me.findViewById(R.id.mine_name)).length() > 0);
		assertEquals("陈小白", text(me, R.id.mine_name));

		// Home always switches single-user mode on, and then the sliding home closes itself
		ApplicationConfiguration.setSingleUser(context(), "true");
		assertTrue(Robolectric.buildActivity(SlidingHome.class, intent).setup().get().isFinishing());
	}
}
