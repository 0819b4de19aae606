/*
 * Exercises the message centre (NoticeActivity opened at tab index 0) and MessageList against the
 * test server. Data is first created by invoking, through the app's HttpEngine, the same requests
 * the app's screens send; then a user signs in and the screens are read. Helpers pull the texts
 * out of pull-to-refresh lists after their header rows, find a ViewPager page by the adapter type
 * its list wraps, and block until queued requests have answered. The tests open a notice and a
 * letter, page past ten items without duplicates, and check that pulls end after the server stops.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.adapter.MsgListAdapter;
import cn.nordenex.adapter.PrivateMessageGroup;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.message.CreatePrivateMessage;
import cn.nordenex.item.recent.CreateRecentComment;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.server.ReplacementServer;

/** The message centre: notices and letters, made by what other users did through the app. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends AppTest {

	/** Another user writes to `to` as PrivateMessage does: the message, then the push. */
	static void letter(String from, String to, String text) {
		HttpEngine engine = ArtCircleApp.getInstance().HttpEngine;
		// Only the creation of the letter must succeed; the push's result is not checked.
		assertTrue(engine.invoke(new CreatePrivateMessage(from, to, "", text), null).success());
		engine.invoke(new PushNotification(from, "7", to, "0", "1", "0", 0), null);
	}

	static List<String> notices(PullToRefreshListView list) {
		List<String> texts = new ArrayList<>();
		// Starting at the header count makes index 0 of the result the first data row. Each data
		// row is cast to MessageResult, so a list holding other items fails with
		// ClassCastException.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			texts.add(((MessageResult) list.getItemAtPosition(i)).msg);
		return texts;
	}

	/** Runs the main looper until every request the screens have sent so far has answered. */
	static void answered() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in submission order, so this marker runs
		// only after every task queued before it. It covers only requests sent through that
		// executor.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
	}

	/** The page of the pager whose list shows the given rows; null before it is made. */
	static PullToRefreshListView page(ViewPager pager, Class<?> rows) {
		// Only pages the pager has already created are its children, which is why the result can
		// be null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i);
			// Every child is cast to PullToRefreshListView and its adapter to
			// HeaderViewListAdapter, so a page of any other kind would throw instead of being
			// skipped.
			if (rows.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()))
				return list;
		}
		return null;
	}

	@Test
	public void noticeOpensItsRecentAndLetterItsConversation() throws Exception {
		// The nanoTime suffix makes the texts unique, so data left on the server by earlier runs
		// cannot satisfy the checks.
		String tag = "消息" + System.nanoTime();
		// 苏青禾 comments on 林远山's painting 101 as the detail screen does, then writes to him.
		HttpEngine engine = ArtCircleApp.getInstance().HttpEngine;
		assertTrue(engine.invoke(new CreateRecentComment("101", 1, "2", tag, null), null).success());
		engine.invoke(new PushNotification("2", "3", "1", "0", "1", "101", 1), null);
		letter("2", "1", tag);

		signIn("1", "林远山");
		Activity centre = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("index", 0)).setup().visible().get();
		ViewPager pager = centre.findViewById(R.id.viewPager);
		String comment = "苏青禾评论了你的作品：" + tag;
		// The wait is on the comment notice. The letter was pushed after it, so the newest-first
		// list must show the letter at index 0.
		waitFor(() -> notices(page(pager, MsgListAdapter.class)).contains(comment));
		PullToRefreshListView notices = page(pager, MsgListAdapter.class);
		assertEquals("苏青禾给你发了私信：" + tag, notices(notices).get(0));
		// performItemClick counts header rows, so the header count is added to the index among
		// data rows.
		int row = notices.getHeaderViewsCount() + notices(notices).indexOf(comment);
		notices.performItemClick(notices.getChildAt(row), row, row);
		Intent detail = shadowOf(centre).getNextStartedActivity();
		assertEquals(RecentDeatilActivity.class.getName(), detail.getComponent().getClassName());
		// The notice passes the painting's id to the detail screen as a long extra, here 101.
		assertEquals(101L, detail.getLongExtra("id", 0));

		centre.findViewById(R.id.tabLetter).performClick();
		PullToRefreshListView letters = page(pager, PrivateMessageGroup.class);
		// getCount must exceed 1 because position 0 is the header, so position 1 is the first
		// letter group.
		waitFor(() -> letters.getCount() > 1 && tag.equals(((cn.nordenex.entity.PrivateMessage) letters.getItemAtPosition(1)).message));
		letters.performItemClick(letters.getChildAt(1), 1, 1);
		Intent chat = shadowOf(centre).getNextStartedActivity();
		assertEquals("苏青禾", chat.getStringExtra("title"));
		Activity conversation = Robolectric.buildActivity(PrivateMessage.class, chat).setup().get();
		// The conversation reuses the list helper from PrivateMessageTest.
		waitFor(() -> PrivateMessageTest.letters(conversation.findViewById(R.id.listView)).contains(tag));
	}

	@Test
	public void messageListPagesPastTheFirstPage() throws Exception {
		String tag = "翻页" + System.nanoTime();
		// Twelve letters with ten per page: the first page shows letters 11 down to 2, and the
		// second, partial page holds only 1 and 0.
		for (int i = 0; i < 12; i++)
			letter("2", "4", tag + "-" + i);
		signIn("4", "陈小白");
		Activity screen = Robolectric.buildActivity(MessageList.class).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listView);
		waitFor(() -> notices(list).size() == 10);
		assertEquals("苏青禾给你发了私信：" + tag + "-11", notices(list).get(0));

		String first = "苏青禾给你发了私信：" + tag + "-0";
		assertTrue(list.pullUp());
		waitFor(() -> notices(list).contains(first));
		// The newest letter is still first, so the second page was appended below the first rather
		// than replacing it.
		assertEquals("苏青禾给你发了私信：" + tag + "-11", notices(list).get(0));
		// the second page was partial: pulling again shows none of it twice
		assertTrue(list.pullUp());
		answered();
		// Exactly one copy of letter 0 shows that the second pull added nothing already shown.
		assertEquals(1, Collections.frequency(notices(list), first));

		// the message centre's notices page the same way
		Activity centre = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("index", 0)).setup().get();
		ViewPager pager = centre.findViewById(R.id.viewPager);
		waitFor(() -> page(pager, MsgListAdapter.class) != null);
		// The first load must answer before pulling, or the pull could overlap it.
		answered();
		PullToRefreshListView notices = page(pager, MsgListAdapter.class);
		// Pulling twice, with a wait after each, repeats the MessageList paging on the notices tab
		// of the same account.
		assertTrue(notices.pullUp());
		answered();
		assertTrue(notices.pullUp());
		answered();
		assertEquals(1, Collections.frequency(notices(notices), first));
	}

	@Test
	public void pullsThatFailEndTheirRefresh() throws Exception {
		signIn("4", "陈小白");
		Activity screen = Robolectric.buildActivity(MessageList.class).setup().get();
		Activity centre = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("index", 0)).setup().get();
		ViewPager pager = centre.findViewById(R.id.viewPager);
		waitFor(() -> page(pager, PrivateMessageGroup.class) != null);
		answered();
		PullToRefreshListView[] lists = { screen.findViewById(R.id.listView), page(pager, MsgListAdapter.class),
				page(pager, PrivateMessageGroup.class) };
		// server is the field that AppTest provides; once stopped, every request from all three
		// lists fails.
		server.stop(); // the network is gone
		for (PullToRefreshListView list : lists)
			assertTrue(list.pullDown());
		answered();
		// One failure toast from each of the three lists.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(context().getString(R.string.invoke_failed), ShadowToast.getTextOfLatestToast());
		// The field is reassigned to a running server, so the next pulls and any later tests have
		// one.
		server = ReplacementServer.start();
		for (PullToRefreshListView list : lists)
			assertTrue(list.pullDown()); // the failed pull has ended
	}
}
