/*
 * Exercises the recent lists, the title-bar categories, the works and album category grids, and
 * the circle and following feeds. Fragments get the arguments their tab screen would give and are
 * hosted in a bare FragmentActivity. Data is seeded through the app's own request objects via
 * send() and through raw API actions via call(). Each test then polls the lists until the server's
 * answers appear. titles() and authors() read the Recent items behind each list, skipping header
 * rows. tiles() flattens the text of a category grid.
 */
package cn.nordenex.art1688.activity;

import static cn.nordenex.art1688.activity.AccountScreensTest.call;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshPhone;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshUser;
import static cn.nordenex.art1688.activity.RecentScreensTest.find;
import static cn.nordenex.art1688.activity.RecentScreensTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Recent;
import cn.nordenex.fragment.CircleAndFollowRecentFragment;
import cn.nordenex.fragment.ClassifyFragment;
import cn.nordenex.fragment.RecentListFragment;
import cn.nordenex.item.Addalbum;
import cn.nordenex.item.recent.CreateRecent;
import cn.nordenex.utils.ApplicationConfiguration;

/** A recent list, its title-bar categories, works and album categories, the circle feeds. */
@RunWith(RobolectricTestRunner.class)
public class RecentListsTest extends AppTest {

	/** A fragment with the arguments AllRecentActivity gives its tab. */
	static Fragment tab(Fragment fragment, String title, String typeKey, int type, int viewType) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt(typeKey, type);
		args.putInt("viewType", viewType);
		fragment.setArguments(args);
		return fragment;
	}

	/** A screen holding the tabs, as the tab screen holds them. */
	static ActivityController<FragmentActivity> host(Fragment... tabs) {
		// commitNow attaches each fragment at once, so its view exists when this returns.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		for (Fragment f : tabs)
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return host;
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// Starting at the header count skips the pull-to-refresh header rows; every remaining item
		// is a Recent.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			out.add(((Recent) list.getItemAtPosition(i)).title);
		return out;
	}

	/** A new category of the user's, made by the app's own request; returns its id. */
	static int newCategory(String uid, String name, int type) throws Exception {
		// Addalbum answers with the user's whole category list, so the new one is found by name.
		JSONArray all = new JSONArray(send(new Addalbum(uid, name, type)).responseText);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("name").equals(name))
				return all.getJSONObject(i).getInt("id");
		// The name is the message when the category never appears.
		throw new AssertionError(name);
	}

	static void newWork(String uid, String title, int category) throws Exception {
		// Posts a work in the given category through the app's own CreateRecent request.
		send(new CreateRecent(uid, title, "", new ArrayList<String>(), 50, 70, 0, "2015", category, "", ""));
	}

	/** The texts on a category grid's tiles. */
	static String tiles(Fragment classify) {
		StringBuilder out = new StringBuilder();
		// Texts are gathered depth-first, each followed by '|'; a tile's text keeps its own line
		// break, as in "山水\n".
		collect(classify.getView().findViewById(R.id.contentLinearLayout), out);
		return out.toString();
	}

	static void collect(View v, StringBuilder out) {
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void listReloadsAndPagesFurther() throws Exception {
		signIn("4", "陈小白");
		String painter = freshUser(freshPhone());
		// A fresh painter with a new category, so the list holds exactly the 15 works made here.
		int category = newCategory(painter, "翻页", 1);
		for (int i = 0; i < 15; i++)
			newWork(painter, "作品" + i, category);
		Intent intent = new Intent(context(), RecentListActivity.class).putExtra("recentType", 1)
				.putExtra("title", "作品－翻页").putExtra("cataId", category).putExtra("owerId", "1")
				.putExtra("isCetCatarecentlist", true);
		RecentListActivity screen = Robolectric.buildActivity(RecentListActivity.class, intent).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listView);
		View loading = screen.findViewById(R.id.loading);
		// A page holds 10 works, newest first.
		waitFor(() -> titles(list).size() == 10);
		assertEquals("作品14", titles(list).get(0));

		list.pullUp();
		waitFor(() -> titles(list).size() == 15);
		// After the reload there must still be 15 distinct titles, ending with the oldest.
		list.pullUp(); // page 2 again: it is reloaded in place
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(15, new HashSet<>(titles(list)).size());
		assertEquals(15, titles(list).size());
		assertEquals("作品0", titles(list).get(14));

		newWork(painter, "作品15", category);
		// Pulling down reloads from the first page only: 10 items headed by the newest work.
		list.pullDown();
		waitFor(() -> titles(list).get(0).equals("作品15"));
		assertEquals(10, titles(list).size());
	}

	@Test
	public void newsListFiltersByTheCategoryPickedInTheTitleBar() throws Exception {
		signIn("4", "陈小白");
		newCategory("1", "空分类" + System.nanoTime(), 3); // no news in it
		Fragment news = tab(new RecentListFragment(), "资讯", "type", 4, 0);
		host(news);
		View root = news.getView();
		ListView list = root.findViewById(R.id.listView), classes = root.findViewById(R.id.classListView);
		// Both seeded news items and the category list must be loaded before the title bar is
		// used.
		waitFor(() -> find(list, 104) > 0 && find(list, 105) > 0 && classes.getCount() > 0);

		// Tapping the title bar shows the category list; choosing an entry hides it and retitles
		// the bar.
		root.performClick();
		assertEquals(View.VISIBLE, classes.getVisibility());
		int last = classes.getCount() - 1;
		// The last entry is 全部, which clears the filter.
		assertEquals("全部", ((TextView) classes.getAdapter().getView(last, null, classes)).getText());
		classes.getAdapter().getView(1, null, classes).performClick(); // 展讯(1)
		assertEquals(View.GONE, classes.getVisibility());
		assertTrue(((TextView) root.findViewById(R.id.navTitle)).getText().toString().startsWith("展讯"));
		// Filtering drops item 104 but keeps 105.
		waitFor(() -> find(list, 104) < 0);
		assertTrue(find(list, 105) > 0);

		root.performClick();
		classes.getAdapter().getView(last, null, classes).performClick();
		waitFor(() -> find(list, 104) > 0);
		root.performClick();
		// The entry just before 全部 is the empty category made above, so the list empties.
		classes.getAdapter().getView(last - 1, null, classes).performClick();
		waitFor(() -> titles(list).isEmpty());
	}

	@Test
	public void worksCategoryTileOpensItsList() throws Exception {
		signIn("4", "陈小白");
		Fragment works = tab(new ClassifyFragment(), "作品", "recentType", 1, 1);
		host(works);
		waitFor(() -> tiles(works).startsWith("山水\n"));
		// The release button stays hidden on this grid for the signed-in user.
		assertEquals(View.GONE, works.getView().findViewById(R.id.releaseRecentImgButton).getVisibility());

		// The view with id 300 is the tile that opens the 山水 list, as the title check shows.
		works.getView().findViewById(300).performClick();
		Intent open = shadowOf(works.getActivity()).getNextStartedActivity();
		assertEquals("作品－山水", open.getStringExtra("title"));
		RecentListActivity screen = Robolectric.buildActivity(RecentListActivity.class, open).setup().get();
		assertEquals("作品－山水", ((TextView) screen.findViewById(R.id.recentList_title)).getText());
		ListView list = screen.findViewById(R.id.listView);
		waitFor(() -> find(list, 101) > 0);
		// The category list shows only its own works, so the 牡丹 work is absent.
		for (String title : titles(list))
			assertFalse("牡丹".equals(title));
	}

	@Test
	public void refreshSignReloadsOnlyTheGridOfItsKind() throws Exception {
		signIn("1", "林远山");
		Fragment works = tab(new ClassifyFragment(), "作品", "recentType", 1, 1);
		Fragment albums = tab(new ClassifyFragment(), "相册", "recentType", 2, 2);
		ActivityController<FragmentActivity> host = host(works, albums);
		waitFor(() -> tiles(works).contains("山水") && tiles(albums).contains("写生"));

		String album = "新相册" + System.nanoTime();
		newCategory("1", album, 2);
		// The sign names the kind of grid to reload.
		ApplicationConfiguration.setRefreshSign(context(), "xiangce"); // as the photo upload leaves it
		// Pausing and resuming makes the grids read the sign; only the album grid reloads, and the
		// sign is then cleared.
		host.pause().resume();
		waitFor(() -> tiles(albums).contains(album));
		assertFalse(tiles(works).contains("写生"));
		assertEquals("", ApplicationConfiguration.getRefreshSign(context()));
	}

	@Test
	public void followingFeedAsksForLoginAndShowsOnceLoggedIn() throws Exception {
		String me = freshUser(freshPhone());
		// The new user follows uid 2 before the screen opens.
		call("addaction", "uid", me, "tuid", "2");
		Intent intent = new Intent(context(), CircleAndFollowRecentActivity.class).putExtra("circle", "北京艺术圈")
				.putExtra("xx", "林远山推荐").putExtra("userType", 0);
		CircleAndFollowRecentActivity screen = Robolectric.buildActivity(CircleAndFollowRecentActivity.class, intent).setup().get();
		ViewPager pager = screen.findViewById(R.id.viewPager);
		// The screen opens on page 1, the circle feed.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("林远山推荐", ((TextView) screen.findViewById(R.id.xx_recommend_text)).getText());
		ListView circle = feed(screen, true), recommended = screen.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof RecentListFragment).findFirst().get().getView().findViewById(R.id.listView);
		waitFor(() -> authors(circle).size() > 0 && authors(recommended).size() > 0);
		assertEquals(Set.of("2"), authors(recommended)); // the artist recommends 苏青禾 only

		screen.findViewById(R.id.follow_recent_text).performClick();
		// Without a login, the following tab starts Login and the pager stays put.
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, pager.getCurrentItem());

		signIn(me, "新朋友"); // as Login stores the user
		screen.findViewById(R.id.follow_recent_text).performClick();
		// Once signed in, the same tap moves to page 0.
		assertEquals(0, pager.getCurrentItem());
		ListView following = feed(screen, false);
		waitFor(() -> authors(following).size() > 0);
		assertEquals(Set.of("2"), authors(following));
		call("delaction", "uid", me, "tuid", "2");
		((PullToRefreshListView) following).pullDown();
		waitFor(() -> authors(following).isEmpty());
	}

	static Set<String> authors(ListView list) {
		Set<String> out = new HashSet<>();
		// Header rows are skipped; each item's author uid is collected.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			out.add(((Recent) list.getItemAtPosition(i)).user.uid);
		return out;
	}

	/** The list of the circle (true) or following (false) page. */
	static ListView feed(FragmentActivity screen, boolean circle) {
		// Pages are told apart by their circle argument.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f instanceof CircleAndFollowRecentFragment && f.getArguments().getBoolean("circle") == circle)
				return f.getView().findViewById(R.id.listView);
		throw new AssertionError("no page");
	}
}
