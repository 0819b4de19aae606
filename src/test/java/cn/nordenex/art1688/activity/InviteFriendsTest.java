/*
 * Drives the InviteFriends hub through Robolectric. Each check taps a row of the hub's list,
 * asserts which screen the resulting intent names, and builds that screen from the same intent so
 * it starts as the app starts it. Before each test a fake contacts provider is registered under
 * the contacts authority and a user signs in, so the SMS pages always list the same two numbers
 * and the invitation carries that user's name. The assertions then look at what leaves the app:
 * the SMS intent's address and body, toasts counted through ShadowToast, and whether a ShareSDK
 * platform holds a valid authorisation.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/** Inviting friends: by SMS from the phone's contacts, by Sina Weibo, and the other rows. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest extends AppTest {

	/** The phone's contacts provider with two numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so Robolectric will route queries to it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The uri, projection, selection and order are ignored and every query gets these two rows
		 * in this order. Index 0 of a contact list is therefore the number ending 0001 and index 1
		 * the number ending 0002.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
			cursor.addRow(new Object[] {7, "王老师", "13800000001"});
			cursor.addRow(new Object[] {8, "李同学", "13800000002"});
			return cursor;
		}

		/**
		 * Type lookups and writes answer null or zero rows, so only query gives the screens any
		 * data.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The expected SMS body is built from the name given to signIn below, so the two must change
	 * together.
	 */
	private final String invitation = "陈小白邀请你加入艺术圈，一起欣赏林远山的作品";

	@Before
	public void signInWithContacts() {
		// Registered before signing in, so any contacts query a screen makes in setup reaches
		// Contacts and not an empty default provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		signIn("4", "陈小白");
	}

	/** The screen InviteFriends opens for the given row, started as it starts it. */
	private ActivityController<? extends Activity> open(int row, Class<? extends Activity> screen) {
		// A new hub on each call keeps intents started by an earlier hub out of this one's queue.
		Activity hub = Robolectric.buildActivity(InviteFriends.class).setup().get();
		((ListView) hub.findViewById(R.id.invite_list)).performItemClick(null, row, row);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The started screen is taken from the queue with getNextStartedActivity, so a second call
		// sees only its own intent. visible() attaches the window so lists lay out their rows,
		// which getChildAt needs later.
		return Robolectric.buildActivity(screen, next).setup().visible();
	}

	@Test
	public void tickedContactsGetTheSmsSinaWithoutFriendsSendsNothingAndTheOtherRowsInvite() throws Exception {
		// Row 2 opens the SMS page of InviteFragmentActivity. Rows 0 to 7 are used across these
		// tests: 0 find friends, 1 Sina, 2 SMS, 3 WeChat, 4 to 6 shares, 7 QR card.
		ActivityController<? extends Activity> sms = open(2, InviteFragmentActivity.class);
		Activity screen = sms.get();
		ListView contacts = screen.findViewById(R.id.contact_list);
		// Ticking child 1 selects only the second contact, so the address below holds just its
		// number.
		contacts.getChildAt(1).findViewById(R.id.mark).performClick();
		screen.findViewById(R.id.rightText).performClick();
		// peek leaves the intent queued, so the next line can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent smsApp = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, smsApp.getAction());
		// The smsto: address lists each ticked number followed by a semicolon; with one contact
		// ticked that is one number and one semicolon.
		assertEquals("smsto:13800000002;", smsApp.getDataString());
		// On this page the body is the invitation, a space, then the share URL. The contacts tab
		// in the third test sends the invitation alone.
		assertEquals(invitation + " " + InviteFriends.shareUrl, smsApp.getStringExtra("sms_body"));
		sms.destroy();

		ActivityController<? extends Activity> sina = open(1, InviteFragmentActivity.class);
		Activity weibo = sina.get();
		weibo.findViewById(R.id.bind_button).performClick();
		waitFor(() -> weibo.findViewById(R.id.bind_group).getVisibility() == View.GONE);
		waitFor(() -> ShadowToast.getLatestToast() != null); // the stand-in lists no friends
		assertEquals(context().getString(R.string.no_more_friend), ShadowToast.getTextOfLatestToast());
		weibo.findViewById(R.id.rightText).performClick(); // nobody ticked: nothing is asked or shared
		// The count is still 1 after the send, so the empty send added no toast of its own.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(weibo).getNextStartedActivity());
		sina.destroy();

		// WeChat friends open the WeChat page, QR invite the card; rows 4 to 6 share to WeChat
		// Moments, QZone and Tencent Weibo (authorised first).
		Activity wechat = open(3, FindAndInviteFriend.class).get();
		waitFor(() -> wechat.findViewById(R.id.invite_wechat) != null);
		// Only the intent's target is checked here, so the controller is dropped.
		open(7, QRCordIdCard.class);
		Activity hub = Robolectric.buildActivity(InviteFriends.class).setup().get();
		ListView rows = hub.findViewById(R.id.invite_list);
		for (int row = 4; row <= 6; row++)
			rows.performItemClick(null, row, row);
		// Four toasts: one from the Sina page above, then one for each of the three shares. The
		// SMS page added none, as the count of 1 at the Sina check shows. The last of the four is
		// the success text.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		assertEquals(context().getString(R.string.send_succeeded), ShadowToast.getTextOfLatestToast());
		// Sharing to Tencent Weibo leaves its ShareSDK platform authorised.
		assertTrue(ShareSDK.getPlatform(hub, TencentWeibo.NAME).isValid());
	}

	@Test
	public void sinaFriendsPageOutlivesAFailedPullAndALeftScreen() throws Exception {
		ActivityController<? extends Activity> sina = open(1, InviteFragmentActivity.class);
		Activity weibo = sina.get();
		weibo.findViewById(R.id.bind_button).performClick();
		// The first toast shows that binding finished and the empty friend list was reported.
		waitFor(() -> ShadowToast.shownToastCount() == 1); // bound; the stand-in lists no friends
		PullToRefreshListView friends = weibo.findViewById(R.id.sina_friend_list);
		// With the token replaced, the next pull is expected to fail and show the second toast.
		ShareSDK.getPlatform(weibo, SinaWeibo.NAME).getDb().putToken(""); // the session has run out
		assertTrue(friends.pullUp());
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(context().getString(R.string.failed_to_get_friend_list), ShadowToast.getTextOfLatestToast());
		assertTrue(friends.pullUp()); // the failed pull has ended
		// A third toast shows that the second pull also got an answer.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		sina.destroy();

		// the user leaves before the authorisation comes back
		sina = open(1, InviteFragmentActivity.class);
		sina.get().findViewById(R.id.bind_button).performClick();
		// The whole lifecycle is run down before the authorisation answers.
		sina.pause().stop().destroy();
		// The application context is used because the screen is destroyed. The wait ends only once
		// the late authorisation has still marked Sina valid.
		waitFor(() -> ShareSDK.getPlatform(context(), SinaWeibo.NAME).isValid());
	}

	@Test
	public void contactsTabHandsTheNumbersToTheSmsApp() throws Exception {
		// Row 0 opens FindAndInviteFriend, whose pager holds the contacts tab.
		ActivityController<? extends Activity> find = open(0, FindAndInviteFriend.class);
		Activity screen = find.get();
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> screen.findViewById(R.id.contact_list) != null);
		ListView contacts = screen.findViewById(R.id.contact_list);
		// Child 0 is the first contact row, so the number ending 0001 is ticked.
		contacts.getChildAt(0).findViewById(R.id.mark).performClick();
		screen.findViewById(R.id.rightText).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent smsApp = shadowOf(screen).getNextStartedActivity();
		// This tab uses the sms: scheme rather than smsto:, still ending each number with a
		// semicolon, and its body below has no share URL.
		assertEquals("sms:13800000001;", smsApp.getDataString());
		assertEquals(invitation, smsApp.getStringExtra("sms_body"));
		find.destroy();
	}
}
