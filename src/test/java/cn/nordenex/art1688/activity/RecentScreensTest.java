/*
 * Drives the recent-detail screen and the screens around it end to end under Robolectric against
 * the local test server. Each test signs in, opens RecentDeatilActivity by id or from a list row,
 * and waits on the list adapter until the server's answer has filled it. It then clicks views and
 * checks what was started, toasted, copied or stored. The static helpers at the end (detail,
 * header, row, find, recent, text, send, post) are shared with other screen tests. send queues its
 * request on the app's own HttpEngine, so its reply also shows that the screen's earlier requests
 * have been answered.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenrelin.android.GestureImageView;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.CollectionListResult;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.RecentCommentResult;
import cn.nordenex.item.recent.CollectionRecent;
import cn.nordenex.item.recent.CreateRecent;
import cn.nordenex.item.recent.CreateRecentComment;
import cn.nordenex.item.recent.GetRecentDetail;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

/** A recent's detail, its pictures, likes, comments, sharing, menu and the collection. */
@RunWith(RobolectricTestRunner.class)
public class RecentScreensTest extends AppTest {

	@Test
	public void detailOpensByIdAndFromAListRow() throws Exception {
		signIn("4", "陈小白");
		// By "id" alone, as a push or a notice opens it: an article with its blocks.
		Activity byId = detail(104);
		// comments() above zero means the adapter holds more than its two header rows, which only
		// happens once the detail request has answered.
		waitFor(() -> comments(byId) > 0);
		// The article is built as a LinearLayout of blocks, so the checks look at block positions
		// 0 and 2 rather than only at whether the text is present.
		LinearLayout article = header(byId).findViewById(R.id.detail);
		assertEquals("春季艺术品拍卖回顾", text(article.getChildAt(0)));
		assertEquals("今年春拍书画板块成交稳定。", text(article.getChildAt(2)));
		assertEquals("林远山", text(header(byId).findViewById(R.id.name)));

		// A row of a profile's list passes the whole recent, which shows at once.
		ListView list = UserScreensTest.profile("2", "苏青禾").findViewById(R.id.listView);
		// find returns -1 until the profile list holds recent 103, so this waits for the profile's
		// page to arrive.
		waitFor(() -> find(list, 103) > 0);
		row(list, find(list, 103)).performClick();
		// Robolectric records the started Intent instead of launching it, so the test builds the
		// detail activity from that Intent itself.
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		Activity fromRow = Robolectric.buildActivity(RecentDeatilActivity.class, open).setup().get();
		// The title is checked before any waiting, which shows the passed recent is displayed
		// without waiting for a request.
		assertEquals("牡丹", text(header(fromRow).findViewById(R.id.title)));
		waitFor(() -> comments(fromRow) > 0);
	}

	@Test
	public void picturesOpenFullSizeAndAVideoOpensItsLink() throws Exception {
		signIn("4", "陈小白");
		Activity detail = detail(106);
		waitFor(() -> comments(detail) > 0);
		((GridView) header(detail).findViewById(R.id.images)).performItemClick(null, 1, 1);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		ViewPager pager = Robolectric.buildActivity(ImageDetail.class, viewer).setup().get().findViewById(R.id.image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pager.getChildAt(0) instanceof GestureImageView);

		String video = server.baseUrl() + "/uploads/v.mp4";
		// A recent created with a video link makes its first tile open that link with ACTION_VIEW
		// instead of the picture viewer.
		int id = post(new CreateRecent("3", "现场视频", urls("art1.png"), video));
		Activity videoDetail = detail(id);
		waitFor(() -> comments(videoDetail) > 0);
		((GridView) header(videoDetail).findViewById(R.id.images)).performItemClick(null, 0, 0);
		Intent play = shadowOf(videoDetail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(video, play.getDataString());
	}

	@Test
	public void likeNeedsLoginThenLikesFromTheDetailAndFromAListRow() throws Exception {
		Activity detail = detail(105);
		waitFor(() -> comments(detail) > 0);
		View praise = detail.findViewById(R.id.praiseImgButton);
		// With no one signed in, a like sends the user to Login instead of liking.
		praise.performClick();
		assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		signIn("3", "艺术圈官方");
		ApplicationConfiguration.setLikeShareSetting(context(), true); // with no platform signed in to
		TextView count = header(detail).findViewById(R.id.like_count);
		LinearLayout likers = header(detail).findViewById(R.id.like_list0);
		// Baseline like count, read before the click so the result can be checked as exactly one
		// more.
		int before = Integer.parseInt(text(count));
		assertFalse(sharesToMoments(praise));
		// The likers row gaining one avatar marks the like request as answered; the counter is
		// then checked against the same baseline.
		waitFor(() -> likers.getChildCount() == before + 1);
		assertEquals(String.valueOf(before + 1), text(count));
		assertFalse(praise.isEnabled());
		assertEquals(context().getString(R.string.succeeded_to_like), ShadowToast.getTextOfLatestToast());
		// A freshly opened detail also shows the button disabled, so the liked state comes back
		// from the server.
		Activity again = detail(105);
		waitFor(() -> comments(again) > 0);
		assertFalse(again.findViewById(R.id.praiseImgButton).isEnabled());

		ListView list = UserScreensTest.profile("2", "苏青禾").findViewById(R.id.listView);
		waitFor(() -> find(list, 103) > 0);
		int likes = recent(list, 103).like;
		assertFalse(sharesToMoments(row(list, find(list, 103)).findViewById(R.id.recentListPraise)));
		// isLiked is a string field, compared with "true".
		waitFor(() -> "true".equals(recent(list, 103).isLiked));
		assertEquals(likes + 1, recent(list, 103).like);
		assertFalse(row(list, find(list, 103)).findViewById(R.id.recentListPraise).isEnabled());
	}

	@Test
	public void commentAndReplyToAComment() throws Exception {
		signIn("4", "陈小白");
		Activity detail = detail(102);
		waitFor(() -> comments(detail) > 0);
		ListView list = detail.findViewById(R.id.listView);
		int rows = list.getAdapter().getCount();
		// Sending empty text must change nothing: the send button stays enabled, no loading shows
		// and no row is added.
		comment(detail, "");
		assertTrue(detail.findViewById(R.id.sendBtn).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
		assertEquals(rows, list.getAdapter().getCount());

		((EditText) detail.findViewById(R.id.editText)).setText("好展览");
		detail.findViewById(R.id.sendBtn).performClick();
		// A new comment appears at position 2, the first row after the two headers, as name and
		// text joined by a colon.
		waitFor(() -> "陈小白:好展览".equals(text(row(list, 2).findViewById(R.id.name_text))));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.commentInputLayout).getVisibility());
		// Its time on the 24-hour clock, read in a zone where it was made at 15 o'clock.
		long made = Long.parseLong(((RecentCommentResult) list.getAdapter().getItem(2)).dateline);
		TimeZone zone = TimeZone.getDefault();
		// Worked example: made at 07:xx UTC gives 15 - 7 = 8 and the zone "GMT+8", where the
		// comment reads 15:xx; made at 20:xx UTC gives "GMT-5".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - made / 3600 % 24)));
		try {
			assertTrue(text(row(list, 2).findViewById(R.id.time)).contains(" 15:"));
		} finally {
			TimeZone.setDefault(zone);
		}

		signIn("2", "苏青禾");
		Activity second = detail(102);
		ListView secondList = second.findViewById(R.id.listView);
		waitFor(() -> comments(second) > 0);
		assertEquals("陈小白:好展览", text(row(secondList, 2).findViewById(R.id.name_text)));
		// Tapping a comment row makes it the reply target, shown above the input box.
		secondList.performItemClick(null, 2, 2);
		assertEquals("回复 陈小白", text(second.findViewById(R.id.comment_reply_info)));
		// An empty send leaves the reply target in place, since the next real comment is still a
		// reply.
		comment(second, "");
		((EditText) second.findViewById(R.id.editText)).setText("谢谢");
		second.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> "苏青禾:谢谢".equals(text(row(secondList, 2).findViewById(R.id.name_text))));
		assertEquals("回复 陈小白", text(row(secondList, 2).findViewById(R.id.replay)));
		// The next plain comment is no reply.
		comment(second, "再看");
		waitFor(() -> "苏青禾:再看".equals(text(row(secondList, 2).findViewById(R.id.name_text))));
		// After a reply has been sent, the target is cleared, so the following comment's reply
		// line is empty.
		assertEquals("", text(row(secondList, 2).findViewById(R.id.replay)));
	}

	@Test
	public void shareThroughAPlatformAndBySms() throws Exception {
		signIn("4", "陈小白");
		Activity detail = detail(101);
		waitFor(() -> comments(detail) > 0);
		detail.findViewById(R.id.shareImgButton).performClick();
		// Item 0 of the share menu shares through a platform; success is reported by a toast.
		menu().performItemClick(null, 0, 0);
		waitFor(() -> context().getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));

		ListView list = UserScreensTest.profile("2", "苏青禾").findViewById(R.id.listView);
		waitFor(() -> find(list, 103) > 0);
		row(list, find(list, 103)).findViewById(R.id.recentListShare).performClick();
		// Row 4 of the share menu is the contacts entry, recognised by its icon resource.
		ImageView icon = row(menu(), 4).findViewById(R.id.icon);
		assertEquals(R.drawable.ic_share_to_contacts, shadowOf(icon.getDrawable()).getCreatedFromResId());
		menu().performItemClick(null, 4, 4);
		Intent sms = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the title, a newline, the text, a space and the recent's page link.
		assertEquals("牡丹\n工笔花鸟一幅。 " + server.baseUrl() + "/index.php?act=recent&id=103", sms.getStringExtra("sms_body"));
	}

	@Test
	public void copyTheTextOrTheLinkAndReport() throws Exception {
		signIn("4", "陈小白");
		Activity detail = detail(103);
		waitFor(() -> comments(detail) > 0);
		// A long click on the title copies it and confirms with a toast.
		header(detail).findViewById(R.id.title).performLongClick();
		assertEquals("牡丹", clip(detail));
		assertEquals(context().getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.moreImgButton).performClick();
		// Item 0 of the more menu copies the recent's page link.
		menu().performItemClick(null, 0, 0);
		assertEquals(server.baseUrl() + "/index.php?act=recent&id=103", clip(detail));

		detail.findViewById(R.id.moreImgButton).performClick();
		menu().performItemClick(null, 1, 1);
		View loading = detail.findViewById(R.id.loading);
		// Reporting shows the loading view while the request runs and closes the menu at once.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void onlyTheOwnerDeletesARecent() throws Exception {
		// The recent belongs to user 1 and is created through the app's own request.
		int id = post(new CreateRecent(7, "1", "今天画了一幅小品。", urls()));
		signIn("1", "林远山");
		Activity detail = detail(id);
		waitFor(() -> comments(detail) > 0);
		// The owner's menu stays built while the stored account changes.
		signIn("4", "陈小白");
		Activity reader = detail(id);
		waitFor(() -> comments(reader) > 0);
		detail.findViewById(R.id.moreImgButton).performClick();
		// The owner's screen checks the stored account at tap time, so with user 4 stored the
		// delete is refused.
		menu().performItemClick(null, 0, 0);
		assertEquals(context().getString(R.string.cannot_delete_recent_create_by_other), ShadowToast.getTextOfLatestToast());

		signIn("1", "林远山");
		detail.findViewById(R.id.moreImgButton).performClick();
		menu().performItemClick(null, 0, 0);
		waitFor(detail::isFinishing);
		// Deleting finishes the screen and flags the main fragment for refresh; the recent is then
		// gone on the server.
		assertTrue(ArtCircleApp.needRefreshMainFragment);
		assertFalse(send(new GetRecentDetail("1", "1", String.valueOf(id))).success());

		// A comment on it is refused then, and its text stays.
		comment(reader, "好画");
		// A failed comment re-enables the send button, which marks the request as answered.
		waitFor(() -> reader.findViewById(R.id.sendBtn).isEnabled());
		assertEquals("好画", text(reader.findViewById(R.id.editText)));
		// Opened by id now, it never loads: the avatar leads nowhere and a pull ends.
		Activity gone = detail(id);
		header(gone).findViewById(R.id.avatarView).performClick();
		// With no recent loaded there is no author, so tapping the avatar starts nothing.
		assertNull(shadowOf(gone).getNextStartedActivity());
		PullToRefreshListView goneList = gone.findViewById(R.id.listView);
		// Both pulls report true, so a pull on a detail that never loaded still ends and a second
		// one can start.
		assertTrue(goneList.pullUp());
		assertTrue(goneList.pullUp());
	}

	@Test
	public void pullingUpAddsTheNextCommentsOnceAndEndsWithoutNetwork() throws Exception {
		signIn("4", "陈小白");
		int id = post(new CreateRecent(7, "1", "新作。", urls()));
		// Twenty-one comments, one more than the first page of 20 shown below, so a second page
		// holds exactly one.
		for (int i = 0; i < 21; i++) {
			send(new CreateRecentComment(String.valueOf(id), 7, "4", "第" + i + "条", null));
		}
		Activity detail = detail(id);
		waitFor(() -> comments(detail) == 20);
		PullToRefreshListView list = detail.findViewById(R.id.listView);
		// The second pull asks for the partial last page again.
		for (int pull = 0; pull < 2; pull++) {
			assertTrue(list.pullUp());
			send(new GetRecentDetail("1", "4", String.valueOf(id))); // answered after the page
			// Each pull leaves 21 rows, so asking again for the partial last page does not add its
			// comment twice.
			assertEquals(21, comments(detail));
		}

		Activity other = detail(102);
		waitFor(() -> comments(other) > 0);
		server.stop(); // the next test starts another
		PullToRefreshListView otherList = other.findViewById(R.id.listView);
		// With the server stopped, a pull still ends, and the next pull can start.
		assertTrue(otherList.pullUp());
		send(new GetRecentDetail("1", "4", "102")); // answered after the page
		assertTrue(otherList.pullUp());
	}

	@Test
	public void collectionListsWhatTheUserCollectedAndOpensIt() throws Exception {
		signIn("4", "陈小白");
		// The recent is collected through the app's request before the folder opens, so the
		// folder's first load lists it.
		assertTrue(send(new CollectionRecent("105", "4")).success());
		Activity folder = Robolectric.buildActivity(CollectionFolder.class).setup().get();
		ListView list = folder.findViewById(R.id.collections);
		waitFor(() -> find(list, 105) > 0);
		assertEquals("798秋季展讯", text(row(list, find(list, 105)).findViewById(R.id.title)));

		// The click opens the detail with an Intent, from which the test builds the activity and
		// waits for the title.
		list.performItemClick(null, find(list, 105), 0);
		Intent open = shadowOf(folder).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(RecentDeatilActivity.class, open).setup().get();
		waitFor(() -> "798秋季展讯".equals(text(header(detail).findViewById(R.id.title))));
	}

	/**
	 * Opens the detail the way a push or notice does, with only a long "id" extra; setup runs the
	 * activity through create, start and resume.
	 */
	static Activity detail(long id) {
		return Robolectric.buildActivity(RecentDeatilActivity.class,
				new Intent(context(), RecentDeatilActivity.class).putExtra("id", id)).setup().get();
	}

	/**
	 * Position 1 of the detail list is the header with author, title, article, pictures and likes,
	 * built through the adapter.
	 */
	static View header(Activity activity) {
		ListView list = activity.findViewById(R.id.listView);
		return list.getAdapter().getView(1, null, list);
	}

	/** Comment rows after the two header rows; an empty first page shows one blank row. */
	private static int comments(Activity detail) {
		// Two header rows are subtracted; an empty first page still gives one row, so waiting for
		// more than zero works for recents without comments.
		return ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() - 2;
	}

	/** Opens the comment box, types the text and sends it. */
	private static void comment(Activity detail, String text) {
		detail.findViewById(R.id.commentImgButton).performClick();
		((EditText) detail.findViewById(R.id.editText)).setText(text);
		detail.findViewById(R.id.sendBtn).performClick();
	}

	static View row(ListView list, int position) {
		// Builds the row's view through the adapter, so rows can be read without the list being
		// laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The list position of recent id (also as a collected item), or -1. */
	static int find(ListView list, int id) {
		// The adapter null check lets waits poll a list that has no adapter yet; the result is
		// then -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CollectionListResult) {
				// Collection rows wrap the recent in body, so it is unwrapped before the id check.
				item = ((CollectionListResult) item).body;
			}
			if (item instanceof Recent && ((Recent) item).id == id) {
				return i;
			}
		}
		return -1;
	}

	static Recent recent(ListView list, int id) {
		// Callers wait for find to be above zero first, so the position passed to getItem is
		// valid.
		return (Recent) list.getAdapter().getItem(find(list, id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps a like button; whether the like went to WeChat Moments, which no one has signed in to. */
	private static boolean sharesToMoments(View like) {
		// A one-element array lets the anonymous listener set the flag.
		boolean[] shared = {false};
		like.performClick();
		// The listener is set after the click but before the main looper runs, so any share the
		// click queued reports to it.
		ShareSDK.getPlatform(context(), WechatMoments.NAME).setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				shared[0] = true;
			}

			public void onError(Platform platform, int action, Throwable throwable) {
			}

			public void onCancel(Platform platform, int action) {
			}
		});
		// Idling the main looper runs what the click posted, so the flag is final when returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shared[0];
	}

	private static ListView menu() {
		// The share and more menus are dialogs; the latest one holds the menu list.
		return ShadowDialog.getLatestDialog().findViewById(R.id.list_menu);
	}

	private static String clip(Activity activity) {
		// Reads the text of the first item of the primary clip.
		return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private ArrayList<String> urls(String... names) {
		// Turns file names into upload links on the test server; no names gives an empty list,
		// which creates a recent without pictures.
		ArrayList<String> urls = new ArrayList<>();
		for (String name : names) {
			urls.add(server.baseUrl() + "/uploads/" + name);
		}
		return urls;
	}

	/** Sends a request through the app's own engine, queued behind the screens' requests. */
	static HttpEngineResponse send(Object request) throws Exception {
		HttpEngineResponse[] answer = new HttpEngineResponse[1];
		// Success and failure both store the response, so send returns either and callers check
		// success() themselves.
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
			public void handleSuccess(HttpEngineResponse response) {
				answer[0] = response;
			}

			public void handleFailure(HttpEngineResponse response) {
				answer[0] = response;
			}
		}, true);
		// Polls until either callback has run.
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Publishes through the app's own request; the new recent's id. */
	static int post(CreateRecent recent) throws Exception {
		// The reply body is JSON whose "id" field is the new recent's id; a missing field throws.
		return new JSONObject(send(recent).responseText).getInt("id");
	}
}
