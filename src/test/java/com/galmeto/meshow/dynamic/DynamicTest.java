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
		UserDynamicList list = open(Robolectric.buildActivity(UserDynamicList.class, intent(UserDynamicList.class, 0)));
		waitFor(() -> list.messageList.getVisibility() == View.VISIBLE);
		assertEquals(1, list.adapter.getCount());
		View row = list.adapter.getView(0, null, list.messageList);
		assertEquals(String.valueOf(comments().length()), ((TextView) row.findViewById(R.id.reply)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageDetailed.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, ((UserProfile) detail.getSerializableExtra("userinfo")).getNewsId());
	}

	@Test
	public void commentIsPublishedAndListed() throws Exception {
		login(1001, "tok-alice");
		MessageDetailed detail = openPost();
		int before = comments().length();
		detail.inputText.setText("great [smile]");
		detail.publishButton.performClick();
		waitFor(() -> detail.getString(R.string.kk_dynamic_comment_sucess).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> detail.commentAdapter.getCount() == before + 1);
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

	private MessageDetailed openPost() throws Exception {
		MessageDetailed detail = open(Robolectric.buildActivity(MessageDetailed.class, intent(MessageDetailed.class, 501)));
		ListView list = (ListView) detail.findViewById(R.id.commentlist);
		int count = comments().length();
		waitFor(() -> detail.commentAdapter.getCount() == count);
		assertTrue(list.getAdapter().getView(0, null, list).toString() != null);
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
