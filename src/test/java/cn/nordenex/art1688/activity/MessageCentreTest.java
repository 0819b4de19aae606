package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.nordenex.AppTest;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.message.CreatePrivateMessage;
import cn.nordenex.net.HttpEngine;

/** J42 the message centre: notices and letters, made by what other users did through the app. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends AppTest {

	/** Another user writes to `to` as PrivateMessage does: the message, then the push. */
	static void letter(String from, String to, String text) {
		HttpEngine engine = ArtCircleApp.getInstance().HttpEngine;
		assertTrue(engine.invoke(new CreatePrivateMessage(from, to, "", text), null).success());
		engine.invoke(new PushNotification(from, "7", to, "0", "1", "0", 0), null);
	}

	static List<String> notices(PullToRefreshListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			texts.add(((MessageResult) list.getItemAtPosition(i)).msg);
		return texts;
	}

	@Test
	public void messageListPagesPastTheFirstPage() throws Exception {
		String tag = "翻页" + System.nanoTime();
		for (int i = 0; i < 12; i++)
			letter("2", "4", tag + "-" + i);
		signIn("4", "陈小白");
		Activity screen = Robolectric.buildActivity(MessageList.class).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listView);
		waitFor(() -> notices(list).size() == 10);
		assertEquals("苏青禾给你发了私信：" + tag + "-11", notices(list).get(0));

		assertTrue(list.pullUp());
		waitFor(() -> notices(list).contains("苏青禾给你发了私信：" + tag + "-0"));
		assertEquals("苏青禾给你发了私信：" + tag + "-11", notices(list).get(0));
	}
}
