/*
 * Robolectric tests of a user's dynamics list and of a dynamic's comment screen, reached through
 * the clicks a user makes from MainActivity via search and the name card. The data is the JSON of
 * user 2001 on the StandIn server; tests that add posts, comments or a photo remove them again, so
 * others see the single original post. Screens are opened and awaited with helpers from
 * NameCardTest, and tearDown closes all of them.
 */
package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.account.AccountsTest.nextStarted;
import static com.galmeto.meshow.main.NameCardTest.closeAll;
import static com.galmeto.meshow.main.NameCardTest.login;
import static com.galmeto.meshow.main.NameCardTest.open;
import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainActivityTest;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.NameCardTest;
import com.galmeto.meshow.main.liveroom.RoomSearch;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.shop.ShopTest;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A user's dynamics and a dynamic's comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void dynamicsListedAndOpened() throws Exception {
		UserDynamicList list = openList();
		// One post gives one row, whose reply text is the post's comment count; clicking it starts
		// MessageDetailed with news id 501 in the UserProfile extra.
		assertEquals(1, list.adapter.getCount());
		View row = list.adapter.getView(0, null, list.messageList);
		assertEquals(String.valueOf(comments().length()), ((TextView) row.findViewById(R.id.reply)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageDetailed.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, ((UserProfile) detail.getSerializableExtra("userinfo")).getNewsId());
	}

	@Test
	public void lastPageOfDynamicsLoads() throws Exception {
		JSONArray news = server.userById(2001).getJSONArray("news");
		// Adding 21 posts makes 22; the first page is 20 posts plus the loader row, so a count of
		// 22 after scrolling proves the next page came in.
		for (int i = 0; i < 21; i++)
			news.put(new JSONObject().put("newsId", 600 + i).put("content", "post " + i).put("time", 1700000000000L + i));
		try {
			UserDynamicList list = openList();
			assertEquals(21, list.adapter.getCount()); // page 1 of 2 and the loader row
			list.messageList.setSelection(20); // the loader row scrolled into view
			waitFor(() -> list.adapter.getCount() == 22);
		} finally {
			// The added posts follow the original at index 0, so removing index 1 twenty-one times
			// takes out exactly those posts.
			for (int i = 0; i < 21; i++)
				news.remove(1);
		}
	}

	@Test
	public void dynamicDateReadsMonthAndDay() throws Exception {
		View row = openList().messageList.getChildAt(0);
		// The expected text uses the same pattern in the machine's default time zone, so the
		// result does not depend on where the test runs.
		String date = new SimpleDateFormat("MM月dd日").format(new Date(1700000000000L));
		assertEquals(date, ((TextView) row.findViewById(R.id.messagedate)).getText().toString());
	}

	@Test
	public void openedDynamicIsShownAboveItsComments() throws Exception {
		JSONObject post = server.userById(2001).getJSONArray("news").getJSONObject(0);
		// A photo on the first post, cleared in finally, must make the post row above the comments
		// show its photo view.
		post.put("photo", "http://files.example:5888/photo/1.jpg");
		try {
			ListView list = (ListView) openPost().findViewById(R.id.commentlist);
			View first = list.getChildAt(0);
			assertEquals("first show [smile]", ((TextView) first.findViewById(R.id.context)).getText().toString());
			assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1700000000000L)),
					((TextView) first.findViewById(R.id.messagedate)).getText().toString());
			assertTrue(first.findViewById(R.id.messagephoto).isShown());
			// Row 1 is the first comment, a bare TextView that starts with the commenter and has
			// colour 0xff333333.
			TextView comment = (TextView) list.getChildAt(1);
			assertTrue(comment.getText().toString().startsWith("bob: nice"));
			assertEquals(0xff333333, comment.getCurrentTextColor());
		} finally {
			post.put("photo", "");
		}
	}

	@Test
	public void commentIsPublishedAndListed() throws Exception {
		login(1001, "tok-alice");
		MessageDetailed detail = openPost();
		// The adapter holds the post row plus one row per comment, so before + 2 means exactly one
		// new comment; the server keeps that comment at the old end.
		int before = comments().length();
		detail.inputText.setText("great [smile]");
		detail.publishButton.performClick();
		waitFor(() -> detail.getString(R.string.kk_dynamic_comment_sucess).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> detail.commentAdapter.getCount() == before + 2);
		assertEquals("", detail.inputText.getText().toString());
		assertEquals("great [smile]", comments().getJSONObject(before).getString("content"));
		// Removing it restores the shared post for later tests.
		comments().remove(before);
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		login(1001, "tok-alice");
		MessageDetailed detail = openPost();
		int before = comments().length();
		detail.inputText.setText("   ");
		detail.publishButton.performClick();
		// Blank text is given 300 ms of real time; no toast and an unchanged count show that
		// nothing was sent.
		Thread.sleep(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(before, comments().length());
	}

	/** From MainActivity, as a user does: the right menu swiped open, its search for "anchor", the anchor's card and its dynamics. */
	private static UserDynamicList openList() throws Exception {
		MainActivity main = MainActivityTest.start(MainActivityTest.launcher());
		MainActivityTest.rooms(main);
		MainActivityTest.swipeToTheRightMenu(main);
		assertTrue(main.findViewById(R.id.search_btn).isShown());
		main.findViewById(R.id.search_btn).performClick();
		RoomSearch search = open(Robolectric.buildActivity(RoomSearch.class, nextStarted(main, RoomSearch.class)));
		((TextView) search.findViewById(R.id.search_edit)).setText("anchor");
		ShopTest.press(search, search.getString(R.string.search));
		ListView results = search.getListView();
		// Each wait guards a step whose data arrives asynchronously; clicking earlier would hit
		// empty views.
		waitFor(() -> results.isShown() && results.getChildCount() > 0);
		results.performItemClick(results.getChildAt(0), 0, 0);
		NameCard card = open(Robolectric.buildActivity(NameCard.class, nextStarted(search, NameCard.class)));
		waitFor(() -> "anchor".equals(NameCardTest.text(card, R.id.name)) && card.findViewById(R.id.dynamicbut).isShown()); // loaded
		card.findViewById(R.id.dynamicbut).performClick();
		UserDynamicList list = open(Robolectric.buildActivity(UserDynamicList.class, nextStarted(card, UserDynamicList.class)));
		waitFor(() -> list.messageList.isShown() && list.messageList.getChildCount() > 0);
		return list;
	}

	/** Opens the dynamic from the list, as a user does; its post row and comments are shown. */
	private MessageDetailed openPost() throws Exception {
		UserDynamicList list = openList();
		list.messageList.getChildAt(0).performClick();
		MessageDetailed detail = open(Robolectric.buildActivity(MessageDetailed.class, nextStarted(list, MessageDetailed.class)));
		ListView comments = (ListView) detail.findViewById(R.id.commentlist);
		// The comment list is loaded once it has a child per comment plus the post row.
		int count = comments().length() + 1;
		waitFor(() -> comments.getChildCount() == count);
		return detail;
	}

	private org.json.JSONArray comments() throws Exception {
		// Reads the live comments of user 2001's first post, so the server's changes show without
		// a refetch.
		return server.userById(2001).getJSONArray("news").getJSONObject(0).getJSONArray("comments");
	}
}
