/*
 * Tests the ranking screens: RankFragment with its rankings and period tabs, RoomRankList opened
 * with a user id or from inside a room, and the web pages a room's more menu opens. rankings hosts
 * the fragment in a bare FragmentActivity. top reads the user id of the first row through that
 * row's index tag. shown searches a view tree for a visible TextView with a given text or for a
 * WebView. Loading is asynchronous, so each check waits until a list is visible and has the
 * expected first user or count.
 */
package com.galmeto.meshow.main.rank;

import static com.galmeto.meshow.main.NameCardTest.closeAll;
import static com.galmeto.meshow.main.NameCardTest.open;
import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static com.galmeto.meshow.account.AccountsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.NameCardTest;
import com.galmeto.meshow.model.RankGift;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rankings: RankFragment and a room's RoomRankList, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RankTest {
	/**
	 * Set in setUp from StandIn.start before every test.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Started before KKLive.init; closeAll in tearDown runs after every test.
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void starRankingByPeriodOpensTheCard() throws Exception {
		// The default ranking has user 1002 first. The week tab puts 2001 first, and tapping that
		// row must open NameCard with userid 2001.
		RankFragment rank = rankings();
		waitFor(() -> rank.rankList.getVisibility() == View.VISIBLE);
		assertEquals(1002, top(rank));
		rank.selectWeekTab();
		waitFor(() -> rank.rankList.getVisibility() == View.VISIBLE && top(rank) == 2001);
		// A fresh row for position 0 is built through the adapter; clicking its item_bg starts the
		// card activity.
		View row = rank.rankList.getAdapter().getView(0, null, rank.rankList);
		row.findViewById(R.id.item_bg).performClick();
		Intent card = shadowOf(rank.getActivity()).getNextStartedActivity();
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		assertEquals(2001, card.getIntExtra("userid", 0));
	}

	@Test
	public void switchingRankingAndTab() throws Exception {
		RankFragment rank = rankings();
		waitFor(() -> rank.rankList.getVisibility() == View.VISIBLE);
		// The same plain TextView is passed as both of the views RankPopCallback takes.
		TextView title = new TextView(rank.getActivity());
		RankPopCallback menu = new RankPopCallback(rank, title, title);
		// Item 1 shows a ranking with 1002 first, and the month tab then puts 1001 first.
		menu.onItemSelected(1);
		waitFor(() -> rank.rankList.getVisibility() == View.VISIBLE && top(rank) == 1002);
		rank.selectMonthTab();
		waitFor(() -> rank.rankList.getVisibility() == View.VISIBLE && top(rank) == 1001);
		// picking the shown ranking again keeps its tab
		menu.onItemSelected(1);
		// 2 is the tab index left by selectMonthTab above.
		assertEquals(2, rank.richTimeIndex);
		// Item 2 switches to the gift list, whose first entry has count 30; the previous week's
		// list must then have 12.
		menu.onItemSelected(2);
		waitFor(() -> rank.giftList.getVisibility() == View.VISIBLE);
		assertEquals(30, ((RankGift) ((RankGiftAdapter) rank.giftList.getAdapter()).items.get(0)).giftCount);
		rank.selectPreWeek();
		waitFor(() -> rank.giftList.getVisibility() == View.VISIBLE
				&& ((RankGift) ((RankGiftAdapter) rank.giftList.getAdapter()).items.get(0)).giftCount == 12);
	}

	@Test
	public void roomRankingTodayFromRoomOthersFromServer() throws Exception {
		// setRankList supplies the room's ranking for today as a single node, so the list shows
		// one row at once. The week tab then loads two rows from the server, with 1002 first.
		RoomNode today = new RoomNode();
		today.setUserId(1001);
		today.setRoomName("alice");
		ArrayList list = new ArrayList();
		list.add(today);
		RoomRankList.setRankList(list);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RoomRankList.class)
				.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", 2001);
		RoomRankList rank = open(Robolectric.buildActivity(RoomRankList.class, i));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rank.listView.getAdapter().getCount());
		// A null view is enough for the tab handler.
		rank.onWeekTabClick(null);
		waitFor(() -> rank.listView.getVisibility() == View.VISIBLE && rank.listView.getAdapter().getCount() == 2);
		assertEquals(1002, ((RoomNode) rank.listView.getAdapter().getItem(0)).getUserId());
		rank.listView.getAdapter().getView(0, null, rank.listView).findViewById(R.id.item_bg).performClick();
		assertEquals(1002, shadowOf(rank).getNextStartedActivity().getIntExtra("userid", 0));
	}

	@Test
	public void roomsMoreShowsItsRankingStarRankAndServiceCentre() throws Exception {
		// Logged in as 1001 in room 2001; the wait holds until the viewer tab leaves its zero
		// text, so the room's data has arrived before the more menu is used.
		NameCardTest.login(1001, "tok-alice");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 2001);
		ChatRoom room = open(Robolectric.buildActivity(ChatRoom.class, in));
		TextView viewers = (TextView) room.findViewById(R.id.room_tab_viewer_txt);
		String none = room.getString(R.string.kk_room_tab_viewer, "0");
		idleUntil(() -> !none.equals(viewers.getText().toString()));
		// The ranking entry is found by its visible text. The RoomRankList it starts must show one
		// row whose name has a leading space.
		room.findViewById(R.id.room_tab_more).performClick();
		shown(room.getWindow().getDecorView(), room.getString(R.string.kk_room_rank_title)).performClick();
		RoomRankList rank = open(Robolectric.buildActivity(RoomRankList.class, shadowOf(room).getNextStartedActivity()));
		idleUntil(() -> rank.listView.getVisibility() == View.VISIBLE && rank.listView.getAdapter().getCount() == 1);
		View row = rank.listView.getAdapter().getView(0, null, rank.listView);
		assertEquals(" alice", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// the star rank and the service centre show the stand-in's pages
		String[][] pages = { { "礼物排行", "Rose x30" }, { "客服中心", "客服中心\n" } };
		// Each pair is a menu text and a text its page must contain. The opened activity's class
		// comes from the started intent, and the URL its WebView last loaded is fetched over HTTP.
		for (String[] page : pages) {
			shown(room.getWindow().getDecorView(), page[0]).performClick();
			Intent next = shadowOf(room).getNextStartedActivity();
			Activity screen = open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next));
			// Passing null finds the screen's visible WebView rather than a TextView.
			WebView web = (WebView) shown(screen.getWindow().getDecorView(), null);
			// The page must answer 200 and its UTF-8 body must contain the expected text.
			HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains(page[1]));
		}
	}

	/** The shown view with this text, or with null the shown WebView. */
	private static View shown(View v, String text) {
		// Depth-first search that checks a view before its children. A null text matches any shown
		// WebView; otherwise the view must be a shown TextView with exactly that text.
		if (v.isShown() && (text == null ? v instanceof WebView
				: v instanceof TextView && text.equals(((TextView) v).getText().toString())))
			return v;
		// A WebView's children are not searched. Children of a hidden parent are walked, but they
		// fail isShown themselves.
		for (int i = 0; v instanceof ViewGroup && !(v instanceof WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		// Null when nothing in the tree matches; callers then fail on the click or on the WebView
		// use.
		return null;
	}

	private static int top(RankFragment rank) {
		// The row's item_bg carries its adapter position under the kk_rank_idx_tag key; that
		// position picks the RoomNode from the adapter's items.
		View row = rank.rankList.getAdapter().getView(0, null, rank.rankList);
		int pos = (Integer) row.findViewById(R.id.item_bg).getTag(R.string.kk_rank_idx_tag);
		return ((RoomNode) ((RankUserAdapter) rank.rankList.getAdapter()).items.get(pos)).getUserId();
	}

	private RankFragment rankings() {
		// Adds a new RankFragment to a bare host and runs the transaction and the looper at once,
		// so rankList exists before the tests begin waiting on it.
		FragmentActivity host = open(Robolectric.buildActivity(FragmentActivity.class));
		RankFragment fragment = new RankFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}
}
