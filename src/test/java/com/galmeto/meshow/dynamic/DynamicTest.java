package com.galmeto.meshow.dynamic;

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
import com.galmeto.meshow.model.UserProfile;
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

/** A user's dynamics and a dynamic's comments (issue 11), against the stand-in server. */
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
		for (int i = 0; i < 21; i++)
			news.put(new JSONObject().put("newsId", 600 + i).put("content", "post " + i).put("time", 1700000000000L + i));
		try {
			UserDynamicList list = openList();
			assertEquals(21, list.adapter.getCount()); // page 1 of 2 and the loader row
			list.adapter.getView(20, null, list.messageList); // the loader row scrolled into view
			waitFor(() -> list.adapter.getCount() == 22);
		} finally {
			for (int i = 0; i < 21; i++)
				news.remove(1);
		}
	}

	@Test
	public void dynamicDateReadsMonthAndDay() throws Exception {
		UserDynamicList list = openList();
		View row = list.adapter.getView(0, null, list.messageList);
		String date = new SimpleDateFormat("MM月dd日").format(new Date(1700000000000L));
		assertEquals(date, ((TextView) row.findViewById(R.id.messagedate)).getText().toString());
	}

	@Test
	public void openedDynamicIsShownAboveItsComments() throws Exception {
		JSONObject post = server.userById(2001).getJSONArray("news").getJSONObject(0);
		post.put("photo", "http://files.example:5888/photo/1.jpg");
		try {
			ListView list = (ListView) openPost().findViewById(R.id.commentlist);
			View first = list.getChildAt(0);
			assertEquals("first show [smile]", ((TextView) first.findViewById(R.id.context)).getText().toString());
			assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1700000000000L)),
					((TextView) first.findViewById(R.id.messagedate)).getText().toString());
			assertTrue(first.findViewById(R.id.messagephoto).isShown());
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
		int before = comments().length();
		detail.inputText.setText("great [smile]");
		detail.publishButton.performClick();
		waitFor(() -> detail.getString(R.string.kk_dynamic_comment_sucess).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> detail.commentAdapter.getCount() == before + 2);
		assertEquals("", detail.inputText.getText().toString());
		assertEquals("great [smile]", comments().getJSONObject(before).getString("content"));
		comments().remove(before);
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		login(1001, "tok-alice");
		MessageDetailed detail = openPost();
		int before = comments().length();
		detail.inputText.setText("   ");
		detail.publishButton.performClick();
		Thread.sleep(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(before, comments().length());
	}

	private UserDynamicList openList() throws Exception {
		UserDynamicList list = open(Robolectric.buildActivity(UserDynamicList.class, intent(UserDynamicList.class, 0)));
		waitFor(() -> list.messageList.getVisibility() == View.VISIBLE);
		return list;
	}

	/** Opens the dynamic from the list, as a user does; its post row and comments are shown. */
	private MessageDetailed openPost() throws Exception {
		UserDynamicList list = openList();
		list.adapter.getView(0, null, list.messageList).performClick();
		MessageDetailed detail = open(Robolectric.buildActivity(MessageDetailed.class, shadowOf(list).getNextStartedActivity()));
		ListView comments = (ListView) detail.findViewById(R.id.commentlist);
		int count = comments().length() + 1;
		waitFor(() -> comments.getChildCount() == count);
		return detail;
	}

	private org.json.JSONArray comments() throws Exception {
		return server.userById(2001).getJSONArray("news").getJSONObject(0).getJSONArray("comments");
	}

	private static Intent intent(Class<?> screen, int newsId) {
		UserProfile anchor = new UserProfile();
		anchor.setUserId(2001);
		anchor.setNickName("anchor");
		anchor.setNewsId(newsId);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userinfo", anchor);
	}
}
