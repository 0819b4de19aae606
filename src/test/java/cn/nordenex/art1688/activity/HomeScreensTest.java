package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.adapter.FoundAdapter;
import cn.nordenex.adapter.HomeActionAdapter;
import cn.nordenex.art1688.R;
import cn.nordenex.fragment.HomeFragment;
import cn.nordenex.fragment.HomeFragment1;
import cn.nordenex.fragment.HomeFragment2;
import cn.nordenex.fragment.NoticeFragment;
import cn.nordenex.fragment.PersonalInfoBriefFragment;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;

/** J1 start (home styles 1, 2, 3), J2 push, J4 home menu, J5 organisation home, J6 section tabs,
 * the bottom tabs, J31 my page and Home's buttons, J50 the sliding home. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTest {

	/** Starts Home as the launcher does, for the artist the app is configured with. */
	private static Home startHome(String artistId, String push) throws Exception {
		ApplicationConfiguration.setArtistId(context(), artistId);
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Home home = Robolectric.buildActivity(Home.class, launch.putExtra("custom", push)).setup().get();
		waitFor(() -> home.findViewById(R.id.bottomMenu).getVisibility() == View.VISIBLE);
		return home;
	}

	private static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Fragment shown(Home home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.homeFragment);
	}

	/** The text of a view in a screen or in a view. */
	private static String text(Object in, int id) {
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
	public void pushPayloadOpensWhatItPointsTo() throws Exception {
		Home home = startHome("1", "{\"type\":3,\"subtype\":0,\"tid\":101}");
		assertEquals(101L, next(home, RecentDeatilActivity.class).getLongExtra("id", 0));
		signIn("1", "林远山");
		assertEquals(1, next(startHome("1", "{\"type\":7,\"subtype\":0,\"tid\":0}"), NoticeActivity.class).getIntExtra("index", 0));
		signIn("4", "陈小白");
		assertEquals("1", next(startHome("1", "{\"type\":1,\"subtype\":0,\"tid\":0}"), PrivateMessage.class).getStringExtra("touid"));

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
		grid.performItemClick(null, 6, 6);
		next(home, ArtistListActivity.class);
		grid.performItemClick(null, 7, 7);
		next(home, InviteFriends.class);

		home = startHome("5", null);
		View menu = home.findViewById(R.id.menuLayout);
		int width = DensityUtils.getScreenWidth(home);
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
		org.performClick(); // menu ids 1, 2, 17
		assertEquals(1, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		artist.performClick();
		assertEquals(2, next(home, AllRecentActivity.class).getIntExtra("index", -1));
		home.findViewById(R.id.rightText).performClick();
		assertEquals(0, next(home, AllRecentActivity.class).getIntExtra("index", -1));
	}

	@Test
	public void recentTabOpensTheSectionPages() throws Exception {
		Home home = startHome("1", null);
		home.findViewById(R.id.bottomMenu_1).performClick();
		Intent intent = next(home, AllRecentActivity.class);
		AllRecentActivity tabs = Robolectric.buildActivity(AllRecentActivity.class, intent).setup().get();
		ViewPager pager = tabs.findViewById(R.id.recentViewPager);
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
		assertEquals("北京艺术圈|找朋友|林远山推荐", adapter.getItem(0).text + "|" + adapter.getItem(1).text + "|" + adapter.getItem(2).text);
		rows.performItemClick(null, 0, 0);
		Intent circle = next(home, CircleAndFollowRecentActivity.class);
		assertEquals("林远山推荐", circle.getStringExtra("xx"));
		assertEquals(2, circle.getIntExtra("userType", 0));
		rows.performItemClick(null, 1, 1);
		next(home, Login.class);
		rows.performItemClick(null, 2, 2);
		next(home, ArtistListActivity.class);

		home.findViewById(R.id.bottomMenu_3).performClick();
		next(home, Login.class);
		home.findViewById(R.id.bottomMenu_4).performClick();
		next(home, Login.class);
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
		assertEquals("1", next(home, PrivateMessage.class).getStringExtra("touid"));
		home.findViewById(R.id.settings).performClick();
		next(home, Settings.class);
		signIn("1", "林远山");
		home.findViewById(R.id.message).performClick();
		assertEquals(1, next(home, NoticeActivity.class).getIntExtra("index", 0));
	}

	private static Rect bounds(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	@Test
	public void slidingHomeShowsTheMenuPages() throws Exception {
		signIn("4", "陈小白");
		// as Home.startSlidingPage starts it
		Intent intent = new Intent(context(), SlidingHome.class).putExtra("index", 0).putExtra("menuNames", new String[] { null, "简介" })
				.putExtra("menuIds", new int[] { 1 }).putExtra("detailId", 0L).putExtra("setPushParams", true);
		ApplicationConfiguration.setSingleUser(context(), "false");
		SlidingHome sliding = Robolectric.buildActivity(SlidingHome.class, intent).setup().get();
		assertTrue(sliding.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
		ListView menu = sliding.findViewById(R.id.slidingMenu);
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
