/*
 * Robolectric tests of the follows and fans lists, the @-picker pages, the official accounts and
 * following from those lists. Static helpers turn list rows into uids (uids), find a fragment's
 * list inside MyGoodFriendActivity (page), build the mark button of a row (mark), ask the server
 * directly for a user's follows (follows) and tell whether a pull is still running (pulling).
 * Follow relations are made on the server with call("addaction", ...) before the screens load
 * them. The paging test undoes them with delaction in a finally block. Server answers are awaited
 * with waitFor before each assert.
 */
package cn.nordenex.art1688.activity;

import static cn.nordenex.art1688.activity.AccountScreensTest.call;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshPhone;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshUser;
import static cn.nordenex.art1688.activity.AccountScreensTest.toast;
import static cn.nordenex.art1688.activity.RecentScreensTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Fans;
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.entity.OfficialInfo;
import cn.nordenex.fragment.ArtCircleFansFragment;
import cn.nordenex.fragment.ArtCircleFriendsFragment;
import cn.nordenex.fragment.MyActionListFragment;
import cn.nordenex.fragment.MyFriendListFragment;
import cn.nordenex.item.mine.MyActionListRequest;
import cn.nordenex.server.ReplacementServer;

/** My follows and fans (also on the @-picker), following from the lists, official accounts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest extends AppTest {

	/** The uids of the rows of a follows, fans or official list. */
	static List<String> uids(ListView list) {
		// Header views are skipped. The three row types carry the uid in different places: Fans
		// and MyActionResult hold it in their user, OfficialInfo holds it directly.
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			out.add(row instanceof Fans ? ((Fans) row).user.uid
					: row instanceof OfficialInfo ? ((OfficialInfo) row).uid : ((MyActionResult) row).user.uid);
		}
		return out;
	}

	/**
	 * Returns the view with that id from the first fragment of the given type the screen's manager
	 * holds, and fails naming the type when there is none.
	 */
	static PullToRefreshListView page(MyGoodFriendActivity screen, Class<? extends Fragment> type, int id) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView().findViewById(id);
		throw new AssertionError(type.getName());
	}

	/** The mark of the row of uid, as the list shows it. */
	static ImageView mark(ListView list, String uid) {
		// Callers wait until the uid is listed first, since indexOf gives -1 for a missing uid and
		// the position would then fall before the data rows.
		int position = list.getHeaderViewsCount() + uids(list).indexOf(uid);
		return list.getAdapter().getView(position, null, list).findViewById(R.id.mark);
	}

	@SuppressWarnings("unchecked")
	static List<String> follows(String uid) throws Exception {
		List<String> out = new ArrayList<>();
		for (MyActionResult r : (ArrayList<MyActionResult>) send(new MyActionListRequest(uid, 1, 100)).entity)
			out.add(r.user.uid);
		return out;
	}

	@Test
	public void followsAndFansPagePastTheFirstPage() throws Exception {
		List<String> users = new ArrayList<>();
		// 31 users, each following user 1 and followed by user 1, which is one more than the
		// 30-row first page of follows.
		for (int i = 0; i < 31; i++) {
			users.add(freshUser(freshPhone()));
			call("addaction", "uid", "1", "tuid", users.get(i));
			call("addaction", "uid", users.get(i), "tuid", "1");
		}
		try {
			signIn("1", "林远山");
			MyGoodFriendActivity screen = Robolectric.buildActivity(MyGoodFriendActivity.class).setup().get();
			PullToRefreshListView follows = page(screen, MyActionListFragment.class, R.id.list);
			// The first page of follows holds 30 rows, and the oldest relation, users.get(0), is
			// not among them.
			waitFor(() -> uids(follows).size() == 30);
			assertFalse(uids(follows).contains(users.get(0)));
			follows.pullUp();
			waitFor(() -> uids(follows).size() > 30);
			assertTrue(uids(follows).contains(users.get(0)));
			int held = uids(follows).size();
			// pullUp returns true because the pull starts. Page 2 is short, so it is loaded again,
			// and the rows it brings replace the earlier copy instead of being added twice.
			assertTrue(follows.pullUp()); // the short page 2 again: it replaces itself
			// The pull is over once the refresh indicator is hidden again, and only then is the
			// count compared.
			waitFor(() -> !pulling(follows));
			assertEquals(held, uids(follows).size());

			screen.findViewById(R.id.circle_recent_text).performClick();
			PullToRefreshListView fans = page(screen, MyFriendListFragment.class, R.id.friend_list);
			// Fans come in pages of 20, and the last user to follow, users.get(30), comes first.
			waitFor(() -> uids(fans).size() == 20);
			assertEquals(users.get(30), uids(fans).get(0));
			assertFalse(uids(fans).contains(users.get(0)));
			fans.pullUp();
			waitFor(() -> uids(fans).contains(users.get(0)));
			int fansHeld = uids(fans).size();
			assertTrue(fans.pullUp());
			waitFor(() -> !pulling(fans));
			assertEquals(fansHeld, uids(fans).size());
		} finally { // the artist's first page of fans is back as it was for the other screens
			// Each of the 62 relations is removed both ways, even when an assert has failed.
			for (String uid : users) {
				call("delaction", "uid", "1", "tuid", uid);
				call("delaction", "uid", uid, "tuid", "1");
			}
		}
	}

	@Test
	public void followFromTheOfficialAndFansListsAndUnfollowFromTheProfile() throws Exception {
		// Two new users, so that neither one follows anyone beforehand; fan follows me and me does
		// not follow back.
		String me = freshUser(freshPhone()), fan = freshUser(freshPhone());
		call("addaction", "uid", fan, "tuid", me);
		signIn(me, "新朋友");
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		ListView officials = find.findViewById(R.id.friend_list);
		waitFor(() -> uids(officials).contains("3"));
		// Before following, the official account's mark shows the add icon, and after the click it
		// shows the both-ways icon, which the server confirms.
		assertEquals(R.drawable.ic_add_friend_or_action, shadowOf(mark(officials, "3").getDrawable()).getCreatedFromResId());
		mark(officials, "3").performClick();
		waitFor(() -> context().getString(R.string.succeeded_to_add_action).equals(toast()));
		assertTrue(follows(me).contains("3"));
		assertEquals(R.drawable.ic_friend_each_other, shadowOf(mark(officials, "3").getDrawable()).getCreatedFromResId());

		// The fans list is opened for me through the id extra.
		MyFriendList myFans = Robolectric.buildActivity(MyFriendList.class,
				new Intent(context(), MyFriendList.class).putExtra("id", me)).setup().get();
		ListView fans = myFans.findViewById(R.id.friend_list);
		waitFor(() -> uids(fans).contains(fan));
		assertEquals(R.drawable.ic_add_friend_or_action, shadowOf(mark(fans, fan).getDrawable()).getCreatedFromResId());
		mark(fans, fan).performClick();
		// Following a fan back turns the mark into the both-ways icon, with the add-friend toast
		// instead of the follow toast.
		waitFor(() -> shadowOf(mark(fans, fan).getDrawable()).getCreatedFromResId() == R.drawable.ic_friend_each_other);
		assertEquals(context().getString(R.string.succeeded_to_add_friend), toast());
		assertTrue(follows(me).contains(fan));

		officials.performItemClick(null, uids(officials).indexOf("3"), 0);
		UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
				shadowOf(find).getNextStartedActivity()).setup().get();
		// On a followed account's profile the follow button carries the delete background, so its
		// click unfollows.
		View follow = RecentScreensTest.header(profile).findViewById(R.id.add_action);
		waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.delete_action_btn);
		follow.performClick();
		waitFor(() -> context().getString(R.string.succeeded_to_delete_action).equals(toast()));
		assertFalse(follows(me).contains("3"));
	}

	/** Whether a pull of the list is still under way: its refresh indicator shows. */
	static boolean pulling(ListView list) {
		// Builds the adapter's position 0 view fresh and reads the visibility of its first child,
		// which is the refresh indicator.
		return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	static PullToRefreshListView atList(Fragment page) {
		return page.getView().findViewById(R.id.fan_list);
	}

	@Test
	public void atPickerPagesEndTheirPullsWithoutNetworkAndAtTheLastFan() throws Exception {
		signIn("4", "陈小白");
		server.stop();
		Fragment friendsPage = new ArtCircleFriendsFragment(), fansPage = new ArtCircleFansFragment();
		RecentListsTest.host(friendsPage, fansPage);
		PullToRefreshListView friends = atList(friendsPage), fans = atList(fansPage);
		assertTrue(friends.pullUp() && fans.pullUp());
		waitFor(() -> !pulling(friends) && !pulling(fans));

		// Restarts the server into the field that the other tests also use, so those tests find it
		// running.
		server = ReplacementServer.start();
		String me = freshUser(freshPhone());
		for (int i = 0; i < 3; i++)
			call("addaction", "uid", freshUser(freshPhone()), "tuid", me);
		signIn(me, "新朋友");
		assertTrue(fans.pullUp());
		// Exactly three data rows come back, one for each new fan.
		waitFor(() -> fans.getCount() - fans.getHeaderViewsCount() == 3);
		// After a short last page the pull is accepted, but no request goes out, so the indicator
		// is not showing right away.
		assertTrue(fans.pullUp()); // a short last page: nothing more to ask for
		assertFalse(pulling(fans));
	}

	@Test
	public void officialAccountsOpenTheirProfileAndTheSearch() throws Exception {
		signIn("4", "陈小白");
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		ListView officials = find.findViewById(R.id.friend_list);
		waitFor(() -> uids(officials).contains("3"));
		int row = uids(officials).indexOf("3");
		// The row view is built from the adapter to read the name and label that the official
		// account's row shows.
		View view = officials.getAdapter().getView(row, null, officials);
		assertEquals("艺术圈官方", ((TextView) view.findViewById(R.id.name)).getText());
		assertEquals("官方账号", ((TextView) view.findViewById(R.id.info)).getText());

		officials.performItemClick(null, row, 0);
		Intent profile = shadowOf(find).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("id"));
		// The profile intent carries the account's id together with an auth value of 3.
		assertEquals(3, profile.getIntExtra("auth", 0));

		find.findViewById(R.id.rightText).performClick();
		Intent search = shadowOf(find).getNextStartedActivity();
		assertEquals(SearchArtistActivity.class.getName(), search.getComponent().getClassName());
		// The default passed is true, so this passes only when the intent carries isTuijian
		// explicitly set to false.
		assertFalse(search.getBooleanExtra("isTuijian", true));
	}
}
