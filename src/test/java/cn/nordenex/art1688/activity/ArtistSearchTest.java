/*
 * Robolectric tests of the artist search screen, and of adding and removing a recommended artist
 * through that search. Three static helpers serve both tests: names reads the usernames a result
 * list shows, search types a keyword and presses the search button, and confirm presses the
 * positive button of the latest dialog. Users are created on the server with
 * AccountScreensTest.freshUser before a screen is built. Every server answer arrives
 * asynchronously, so each check waits with waitFor until the list holds what the step expects.
 */
package cn.nordenex.art1688.activity;

import static cn.nordenex.art1688.activity.AccountScreensTest.freshUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.UserInfo;

/** Artist search, the recommended artists. */
@RunWith(RobolectricTestRunner.class)
public class ArtistSearchTest extends AppTest {

	/**
	 * Reads the username of each data row, starting after the header views so a pull-to-refresh
	 * header is not counted.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// A row is either a UserInfo or a JSONObject with a username key; any other row type
			// fails here with a ClassCastException.
			out.add(row instanceof UserInfo ? ((UserInfo) row).username : ((JSONObject) row).optString("username"));
		}
		return out;
	}

	static void search(Activity screen, String keyword) {
		EditText edit = screen.findViewById(R.id.search_EditText);
		shadowOf(screen).setCurrentFocus(edit); // the user taps into the box
		edit.setText(keyword);
		screen.findViewById(R.id.search_imgBtn).performClick();
	}

	static void confirm() {
		// Relies on the dialog just opened being the latest one, so it must be called right after
		// the click that opens it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
	}

	@Test
	public void searchIgnoresAnEmptyKeywordAndPagesFurther() throws Exception {
		// The last six digits of nanoTime keep the names of this run apart from earlier runs, so
		// only this run's users match the keyword; a prefix such as 1391123456 gives users
		// 139112345600 to 139112345620.
		String prefix = "1391" + System.nanoTime() % 1000000;
		// 21 users, one more than the 20-row first page checked below, so exactly one user is left
		// for page 2.
		for (int i = 0; i < 21; i++)
			freshUser(prefix + String.format("%02d", i));
		SearchArtistActivity screen = Robolectric.buildActivity(SearchArtistActivity.class).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.result_list);
		// A blank keyword must start no request: the loading indicator is still GONE right after
		// the click.
		search(screen, "  ");
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());

		search(screen, prefix);
		// The first page holds 20 rows, and user 20, created last, comes first.
		waitFor(() -> names(list).size() == 20);
		assertEquals(prefix + "20", names(list).get(0));
		list.pullUp();
		waitFor(() -> names(list).size() == 21);
		// Page 2 holds the single remaining user, 00, after the 20 rows already shown.
		assertEquals(prefix + "00", names(list).get(20));
		list.pullUp(); // the short page 2 again: it replaces itself
		waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(21, names(list).size());

		// Position 1 is the first result, after the list's one header row, which is why the intent
		// carries user 20's name.
		list.performItemClick(null, 1, 0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(prefix + "20", profile.getStringExtra("name"));
		// Appending a character no name contains gives no hit, and the old rows must go rather
		// than stay.
		search(screen, prefix + "无"); // no hit empties the list
		waitFor(() -> names(list).isEmpty());
	}

	@Test
	public void recommendedArtistIsAddedThroughTheSearchAndRemoved() throws Exception {
		signIn("1", "林远山");
		// loopj keeps its answer handler only weakly: a collection while a cold screen is still being
		// set up can drop the answer, so the screen is opened once before.
		Robolectric.buildActivity(ArtistListActivity.class).setup().destroy();
		// The list is built a second time because the screen opened above has already been
		// destroyed.
		ArtistListActivity artists = Robolectric.buildActivity(ArtistListActivity.class).setup().get();
		ListView list = artists.findViewById(R.id.artist_list);
		// The seeded artist 苏青禾 must be shown before anything is added, so the last assert can
		// check that removing one artist keeps the others.
		waitFor(() -> names(list).contains("苏青禾"));

		artists.findViewById(R.id.rightText).performClick();
		// The right-hand button opens the search for a result, with isTuijian set so that picking
		// an artist adds it as recommended.
		IntentForResult started = shadowOf(artists).getNextStartedActivityForResult();
		assertTrue(started.intent.getBooleanExtra("isTuijian", false));
		// The search is built from the very intent the list started, so it sees the same isTuijian
		// extra.
		SearchArtistActivity search = Robolectric.buildActivity(SearchArtistActivity.class, started.intent).setup().get();
		ListView found = search.findViewById(R.id.result_list);
		search(search, "陈小白");
		waitFor(() -> names(found).contains("陈小白"));
		// The click position adds the header count to the row's index among the names.
		found.performItemClick(null, found.getHeaderViewsCount() + names(found).indexOf("陈小白"), 0);
		confirm();
		waitFor(search::isFinishing);
		// The search's result code is handed back to the list by hand, as the system would on
		// return, which makes the list reload.
		shadowOf(artists).receiveResult(started.intent, shadowOf(search).getResultCode(), null);
		waitFor(() -> names(list).contains("陈小白"));

		int row = list.getHeaderViewsCount() + names(list).indexOf("陈小白");
		// The row view is built fresh from the adapter so that its mark button can be clicked. The
		// dialog that click opens is confirmed, and then the artist must be gone.
		list.getAdapter().getView(row, null, list).findViewById(R.id.mark).performClick();
		confirm();
		waitFor(() -> !names(list).contains("陈小白"));
		assertTrue(names(list).contains("苏青禾"));
	}
}
