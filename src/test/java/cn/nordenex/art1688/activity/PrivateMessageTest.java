/*
 * Sends a letter from the signed-in user to another through the PrivateMessage screen, checks it
 * in the screen's list and in the server's answers, then clears the conversation. The list-text
 * and server-query helpers are also used by MessageCentreTest.
 */
package cn.nordenex.art1688.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.nordenex.AppTest;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.item.message.GetMessage;
import cn.nordenex.item.message.PMDetailRequest;

/** A private message: sent, read in the conversation, the conversation cleared. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest extends AppTest {

	static List<String> letters(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			texts.add(((cn.nordenex.entity.PrivateMessage) list.getItemAtPosition(i)).message);
		return texts;
	}

	/** The server's answer, asked for while the screen's own requests may be on their way. */
	@SuppressWarnings("unchecked")
	static <T> List<T> serverList(Object request) {
		// The request runs on the calling thread with no callback, so the answer is current when
		// the method returns. The cast to List<T> is unchecked and the elements are cast only by
		// callers.
		return (List<T>) ArtCircleApp.getInstance().HttpEngine.invoke(request, null).entity;
	}

	@Test
	public void letterIsSentReadAndCleared() throws Exception {
		signIn("4", "陈小白");
		Intent start = new Intent(context(), PrivateMessage.class).putExtra("touid", "2")
				.putExtra("subject", "").putExtra("title", "苏青禾");
		Activity chat = Robolectric.buildActivity(PrivateMessage.class, start).setup().get();
		ListView list = chat.findViewById(R.id.listView);
		EditText text = chat.findViewById(R.id.editText);
		// The toast count of 1 after the real send shows this empty send added nothing.
		chat.findViewById(R.id.sendBtn).performClick(); // an empty text sends nothing

		// The nanoTime suffix keeps the letter unique among letters already stored on the server.
		String letter = "周末去看展吗？门票五折，只要50%！" + System.nanoTime();
		text.setText(letter);
		chat.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> letters(list).contains(letter));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(context().getString(R.string.create_private_message_succeeded), ShadowToast.getTextOfLatestToast());
		// A successful send empties the input.
		assertEquals("", text.getText().toString());
		// The recipient, uid 2, gets a notice naming the sender with the letter's text.
		waitFor(() -> serverList(new GetMessage("2", 1, 10)).stream()
				.anyMatch(n -> ((MessageResult) n).msg.equals("陈小白给你发了私信：" + letter)));

		chat.findViewById(R.id.rightText).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(context().getString(R.string.delete_message_succeeded), ShadowToast.getTextOfLatestToast());
		waitFor(() -> letters(list).isEmpty());
		// After the clear, the server's conversation between uids 4 and 2 no longer holds the
		// letter.
		assertFalse(serverList(new PMDetailRequest("4", "2", 1, 10)).stream()
				.anyMatch(m -> ((cn.nordenex.entity.PrivateMessage) m).message.equals(letter)));
	}
}
