/*
 * Checks the user profile screen, UserDetailActivity, against the local test server. The tests
 * cover the header's counters and tabs, category tiles leading to a filtered recent list,
 * following and unfollowing with their fan counts and notices, paging of the liked tab, and
 * changing one's own background to a picked picture. Helpers from RecentScreensTest and other
 * screen tests are reused, so position 1 of the profile's list is read as the header. The tests
 * use send as a marker, since it queues behind the screen's own requests and its reply means the
 * screen's page has arrived.
 */
package cn.nordenex.art1688.activity;

import static cn.nordenex.art1688.activity.AccountScreensTest.freshPhone;
import static cn.nordenex.art1688.activity.AccountScreensTest.freshUser;
import static cn.nordenex.art1688.activity.PublishScreensTest.clickRow;
import static cn.nordenex.art1688.activity.RecentScreensTest.find;
import static cn.nordenex.art1688.activity.RecentScreensTest.header;
import static cn.nordenex.art1688.activity.RecentScreensTest.send;
import static cn.nordenex.art1688.activity.RecentScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.entity.Recent;
import cn.nordenex.item.message.GetMessage;
import cn.nordenex.item.mine.MyActionListRequest;
import cn.nordenex.item.recent.CreateRecent;
import cn.nordenex.item.recent.RecentGood;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** A user's profile page, its tabs, counters and category tiles, its background, following. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends AppTest {

	@Test
	public void profileShowsCountersTabsAndCategoryTiles() throws Exception {
		signIn("4", "陈小白");
		send(new RecentGood("106", "1", 1)); // so that a count of likes would not pass for the follows
		UserDetailActivity profile = profile("1", "林远山");
		ListView list = profile.findViewById(R.id.listView);
		View header = header(profile);
		// The first tab lists the user's recents, newest first, after the two header rows.
		waitFor(() -> list.getAdapter().getItem(2) instanceof Recent && text(header.findViewById(R.id.followText)).length() > 0);
		// The first recent after the headers belongs to the profile's user.
		assertEquals("1", ((Recent) list.getAdapter().getItem(2)).user.uid);
		// The fans counter is a number followed by the fans label.
		assertTrue(text(header.findViewById(R.id.fansText)).matches("\\d+粉丝"));
		// A pull on the recents tab ends when its page has come, so the next pull starts.
		assertTrue(((PullToRefreshListView) list).pullDown());
		// The follow count is taken from the server's follow list of user 1, with a page size of
		// 100 to cover all of it.
		int following = ((ArrayList<?>) send(new MyActionListRequest("1", 1, 100)).entity).size(); // answered after the page
		assertTrue(((PullToRefreshListView) list).pullUp());
		assertEquals(following + "关注", text(header.findViewById(R.id.followText)));
		// Tab 8 is shown on this user's profile.
		assertEquals(View.VISIBLE, header.findViewById(R.id.tab8).getVisibility());

		header.findViewById(R.id.followText).performClick();
		Intent follows = shadowOf(profile).getNextStartedActivity();
		assertEquals(MyActionList.class.getName(), follows.getComponent().getClassName());
		// Tapping the follow counter opens the follow list for this user, with the id passed as a
		// string extra.
		assertEquals("1", follows.getStringExtra("id"));

		header.findViewById(R.id.tab3).performClick();
		// The category tiles sit in the list's last view; a tile's view id is 300.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitFor(() -> footer.findViewById(300) != null);
		footer.findViewById(300).performClick();
		Intent category = shadowOf(profile).getNextStartedActivity();
		assertEquals("作品－山水", category.getStringExtra("title"));
		Activity works = Robolectric.buildActivity(RecentListActivity.class, category).setup().get();
		ListView worksList = works.findViewById(R.id.listView);
		waitFor(() -> worksList.getAdapter().getCount() > 1);
		// The opened list shows only recents of the tile's album, checked on its first item.
		assertEquals(11, ((Recent) worksList.getAdapter().getItem(1)).albumid);
	}

	@Test
	public void followAndUnfollowFromTheProfile() throws Exception {
		UserDetailActivity profile = profile("2", "苏青禾");
		ListView list = profile.findViewById(R.id.listView);
		waitFor(() -> find(list, 103) > 0);
		View follow = header(profile).findViewById(R.id.add_action);
		follow.performClick();
		// With no one signed in, the follow button sends the user to Login.
		assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		signIn("3", "艺术圈官方");
		// Baselines from a freshly opened profile and the message centre, so each follow or
		// unfollow must move them by exactly one.
		int fans = fans(profile("2", "苏青禾"));
		int notices = followNotices();
		follow.performClick();
		waitFor(() -> context().getString(R.string.succeeded_to_add_action).equals(ShadowToast.getTextOfLatestToast()));
		// After a follow, the button's background turns to the unfollow drawable.
		assertEquals(R.drawable.delete_action_btn, shadowOf(follow.getBackground()).getCreatedFromResId());
		assertEquals(fans + 1, fans(profile("2", "苏青禾")));
		assertEquals(notices + 1, followNotices());

		follow.performClick();
		waitFor(() -> context().getString(R.string.succeeded_to_delete_action).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.add_action_btn, shadowOf(follow.getBackground()).getCreatedFromResId());
		assertEquals(fans, fans(profile("2", "苏青禾")));
		// Unfollowing lowers the fan count but leaves the follow notice in place.
		assertEquals(notices + 1, followNotices());
	}

	@Test
	public void likedTabOfAPlainUserListsWhatTheUserLiked() throws Exception {
		send(new RecentGood("101", "2", 1));
		signIn("4", "陈小白");
		UserDetailActivity profile = profile("2", "苏青禾");
		ListView list = profile.findViewById(R.id.listView);
		waitFor(() -> find(list, 103) > 0);
		TextView liked = header(profile).findViewById(R.id.tab4);
		assertEquals("赞过的", text(liked));
		liked.performClick();
		waitFor(() -> find(list, 101) > 0);

		// Ten more: the tab pages by ten, and asking again for the partial last page adds nothing twice.
		for (int i = 0; i < 10; i++) {
			// Each loop posts a new recent as user 1 and has user 2 like it.
			send(new RecentGood(String.valueOf(RecentScreensTest.post(new CreateRecent(7, "1", "小品", new ArrayList<>()))), "2", 7));
		}
		liked.performClick();
		// After ten newer likes, reopening the tab shows a first page of ten without recent 101.
		waitFor(() -> find(list, 101) < 0);
		for (int pull = 0; pull < 2; pull++) {
			assertTrue(((PullToRefreshListView) list).pullUp());
			send(new MyActionListRequest("2", 1, 10)); // answered after the page
			// The wrapped adapter's count leaves out header rows: ten from the first page plus
			// recent 101 from the second makes 11.
			assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		}
	}

	@Test
	public void ownBackgroundIsTappedAndChangedToAPickedPicture() throws Exception {
		// A fresh account starts with only the default background, which keeps the counts below
		// exact.
		String uid = freshUser(freshPhone());
		signIn(uid, "新用户");
		UserDetailActivity profile = profile(uid, "新用户");
		ViewPager photos = header(profile).findViewById(R.id.photo);
		waitFor(() -> photos.getChildCount() == 1); // the seed's default background
		photos.getChildAt(0).performClick();
		clickRow(ShadowDialog.getLatestDialog(), 1); // the gallery
		File picked = new File(Environment.getExternalStorageDirectory(), "background.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// An 8 by 8 PNG written to external storage serves as the picture picked from the
			// gallery.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_CANCELED, null); // first the user goes back
		// Cancelling the gallery neither uploads nor shows any toast.
		assertNull(ShadowToast.getLatestToast());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> context().getString(R.string.change_image_succeeded).equals(ShadowToast.getTextOfLatestToast()));
		// The success toast must not come with the upload-failed toast.
		assertFalse(ShadowToast.showedToast(context().getString(R.string.uplaod_images_failed)));

		// The stored backgrounds are read straight from the server's API, bypassing the screen.
		JSONArray stored = new JSONArray(new String(new URL(server.apiUrl() + "bgphoto&uid=" + uid).openStream().readAllBytes(), "UTF-8"));
		assertEquals(1, stored.length());
		String url = stored.getJSONObject(0).getString("photo");
		assertTrue(url.startsWith(server.baseUrl() + "/uploads/"));
		// The pager still holds one page and the image loader's memory cache holds the new link,
		// so the new picture was loaded in place of the old.
		waitFor(() -> photos.getAdapter().getCount() == 1
				&& !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());

		server.stop(); // the next test starts another
		photos.getChildAt(0).performClick();
		clickRow(ShadowDialog.getLatestDialog(), 1);
		gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// With the server gone, the same pick ends in the upload-failed toast.
		waitFor(() -> context().getString(R.string.uplaod_images_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opened as SwitchActivityUtils opens it. */
	static UserDetailActivity profile(String id, String name) {
		// id and name are passed as string extras.
		return Robolectric.buildActivity(UserDetailActivity.class, new Intent(context(), UserDetailActivity.class)
				.putExtra("id", id).putExtra("name", name)).setup().get();
	}

	/** The fans counter once the profile has loaded. */
	private static int fans(UserDetailActivity profile) throws Exception {
		TextView fans = header(profile).findViewById(R.id.fansText);
		waitFor(() -> fans.length() > 0);
		// The fans label is stripped before parsing; anything else left in the text throws.
		return Integer.parseInt(text(fans).replace(context().getString(R.string.fans), ""));
	}

	/** Follow notices user 2 has from user 3, as the message centre lists them. */
	@SuppressWarnings("unchecked")
	private static int followNotices() throws Exception {
		int n = 0;
		for (MessageResult notice : (ArrayList<MessageResult>) send(new GetMessage("2", 1, 100)).entity) {
			// Notice type 2 from user 3 counts as a follow notice; other notices are skipped.
			if (notice.type == 2 && notice.uid == 3) {
				n++;
			}
		}
		return n;
	}
}
