/*
 * Tests ChatRoom end to end against a fresh server from StandIn.start(). start() writes the user's
 * identity only when userId is above 0 and builds the activity, and enter() also waits for room
 * info. Other users are Peer websocket clients that join with tag 10010201 and keep every message
 * the server sends them. Chat text is read from the WebView's last loadDataWithBaseURL call
 * through shown(), and dialogs are found through dialogOf(), which keeps only those belonging to
 * the given room. tearDown closes the peers and destroys the activities.
 */
package com.galmeto.meshow.room;

import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.socket.ConnectionState;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.room.poplayout.GiftPopLayout;
import com.galmeto.meshow.room.poplayout.RoomMenuPopLayout;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.shop.ShopTest;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat room, each job from ChatRoom against the stand-in HTTP and chat servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatRoomTest {
	private StandInServer server;
	/**
	 * Filled by peer(); closed in tearDown.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();
	/**
	 * Every started room, so tearDown can destroy it; newIntent in the hall test reuses the first.
	 */
	private final List<ActivityController<ChatRoom>> rooms = new ArrayList<ActivityController<ChatRoom>>();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		for (Peer p : peers) {
			p.closeBlocking();
		}
		for (ActivityController<ChatRoom> c : rooms) {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void logsInThenEntersAndShowsAnchorNoticeAndViewers() throws Exception {
		// a saved account without a token: the room logs in first
		SettingManager.getInstance().setAccount("alice");
		SettingManager.getInstance().setPassword("alice-pw");
		// User id 0 skips writing an identity, so only the saved account and password are there
		// when the room starts.
		ChatRoom room = enter(0, null, 2001);
		assertEquals(1001, SettingManager.getInstance().getProfileTag());
		assertEquals("anchor", room.roomInfo.getNickName());
		assertEquals("welcome", room.getRoomNotice());
		assertFalse(room.loadingDialog.isShowing());
		waitFor(() -> viewersShown(room));
	}

	@Test
	public void failedSocketAddressOffersRetryAndCancel() throws Exception {
		// start() rather than enter(): this test waits for an error dialog, not for room info.
		ChatRoom room = start(1001, "tok-alice", 9999);
		// the loading dialog is a ProgressDialog (an AlertDialog too): wait for the error dialog
		waitFor(() -> isErrorDialog(dialogOf(room)));
		AlertDialog first = (AlertDialog) dialogOf(room);
		// The positive button retries; the next wait needs a different dialog instance, so the old
		// one cannot satisfy it.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the retry asks again and fails again
		waitFor(() -> dialogOf(room) != first && isErrorDialog(dialogOf(room)));
		AlertDialog dialog = (AlertDialog) dialogOf(room);
		// The negative button gives up, and the room must finish once the looper has run.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isFinishing());
	}

	@Test
	public void chatsInPublicAndPrivateWithEmoticons() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		Peer bob = peer(1002, "tok-bob", 2001);
		bob.send(ApiUrls.buildChatMsg(0, 0, "hello all"));
		waitFor(() -> shown(room).contains("hello all"));
		// Type 2 addressed to user 1001 is the private message, which lights the private tab's
		// dot.
		bob.send(ApiUrls.buildChatMsg(2, 1001, "psst"));
		waitFor(() -> room.privateMsgDot.getBackground() != null);
		room.findViewById(R.id.room_tab_private).performClick();
		assertTrue(shown(room).contains("psst"));
		// the unchosen tabs' labels stay in line
		shadowOf(Looper.getMainLooper()).idle();
		// top() gives each label's y position in the window, so equal values mean the labels line
		// up.
		assertEquals(top(room, R.id.room_tab_viewer_txt), top(room, R.id.room_tab_pub_txt));
		// alice answers bob privately through the chat bar
		RoomMember toBob = new RoomMember();
		toBob.userId = 1002;
		toBob.userName = "bob";
		new MemberActionHelper(room).onAction(toBob, 2);
		room.findViewById(R.id.emotion_btn).performClick();
		RoomEmoView emoticons = (RoomEmoView) room.findViewById(R.id.emo_view);
		emoticons.performItemClick(null, 0, 0);
		room.chatBar.chatEdit.append(" hi bob");
		room.findViewById(R.id.send_btn).performClick();
		// The first emoticon is inserted as "[x_<name>]" before the typed text; bob's await
		// matches this exact content.
		String sent = "[x_" + emoticons.getAdapter().getItem(0) + "] hi bob";
		JSONObject got = bob.await(10010209, sent);
		assertEquals(2, got.getInt("chatType"));
		assertEquals(1001, got.getInt("sUserId"));
		// The shown HTML must turn the code into that emoticon's gif path.
		waitFor(() -> shown(room).contains("kktv/emo/" + emoticons.getAdapter().getItem(0) + ".gif"));
	}

	@Test
	public void memberListFollowsComingAndGoingAndKicks() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		waitFor(() -> viewersShown(room));
		room.setTab(ChatRoom.TAB_HALL);
		Peer bob = peer(1002, "tok-bob", 2001);
		// In the hall tab, the first child of the content layout is the member ListView.
		ListView list = (ListView) ((ViewGroup) room.findViewById(R.id.chat_content_layout)).getChildAt(0);
		waitFor(() -> listed(list, 1002) != null && viewersShown(room));
		// alice (rich level 3) kicks bob (1) from his entry in the list
		new MemberActionHelper(room).onAction(listed(list, 1002), 3);
		((AlertDialog) dialogOf(room)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Bob must receive 10010223, then disappear from the list with his socket closed.
		bob.await(10010223, null);
		waitFor(() -> listed(list, 1002) == null && !bob.isOpen() && viewersShown(room));
	}

	@Test
	public void anotherRoomEnteredFromTheHallOpensOnItsChat() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		room.findViewById(R.id.room_tab_viewer).performClick();
		ViewGroup content = (ViewGroup) room.findViewById(R.id.chat_content_layout);
		assertTrue(content.getChildAt(0) instanceof ListView);
		// a name card opened from the hall enters its user's room: the intent comes back to this screen
		rooms.get(0).newIntent(new Intent(room, ChatRoom.class).putExtra("roomId", 2002)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		waitFor(() -> room.roomInfo != null);
		// The content must switch back to the chat WebView, with the public tab's arrow visible.
		assertTrue(content.getChildAt(0) instanceof WebView);
		assertEquals(View.VISIBLE, room.findViewById(R.id.room_tab_pub_sel_arr).getVisibility());
	}

	@Test
	public void beingKickedByAShowsItsDialogAndLeaves() throws Exception {
		ChatRoom room = enter(1002, "tok-bob", 2001);
		Peer alice = peer(1001, "tok-alice", 2001);
		// The nickname is changed to "A" only until the dialog shows, then restored.
		server.userById(1001).put("nickname", "A");
		alice.send(ApiUrls.buildUserMsg(1002));
		waitFor(() -> room.messageManager.state == ConnectionState.CLOSED && dialogOf(room) != null);
		server.userById(1001).put("nickname", "alice");
		Dialog dialog = dialogOf(room);
		assertTrue(dialog.isShowing());
		Spanned desc = (Spanned) ((TextView) dialog.findViewById(R.id.desc)).getText();
		assertEquals(room.getString(R.string.kk_kicked_out_by, "A"), desc.toString());
		// The first colour span must cover exactly the kicker's name.
		Object colour = desc.getSpans(0, desc.length(), ForegroundColorSpan.class)[0];
		assertEquals("A", desc.subSequence(desc.getSpanStart(colour), desc.getSpanEnd(colour)).toString());
		// the dialog keeps its width for a short name, and its buttons' words stay on one line
		shadowOf(Looper.getMainLooper()).idle();
		// 280 dp converted to pixels with the display density.
		assertTrue(((View) dialog.findViewById(R.id.desc).getParent()).getWidth() >= 280 * room.getResources().getDisplayMetrics().density);
		assertEquals(1, ((TextView) dialog.findViewById(R.id.to_buy_vip)).getLineCount());
		dialog.findViewById(R.id.close).performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void offlineRoomCanBeEntered() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2003);
		assertEquals("dancer", room.roomInfo.getNickName());
		assertFalse(room.loadingDialog.isShowing());
		assertTrue(room.findViewById(R.id.chat_edit).isShown());
	}

	@Test
	public void giftInTheSingersRoomReachesItsAnchor() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2002);
		waitFor(() -> GiftManager.getInstance().getGift(1) != null);
		long money = server.userById(1001).getLong("money");
		ShopTest.press(room, "礼物");
		GiftPopLayout pop = (GiftPopLayout) room.getPopLayer().popLayout;
		pop.giftScroller.performItemClick(pop.giftScroller.getChildAt(0), 0, 0);
		pop.sendButton.performClick();
		// A rose costs 1: the sender's money drops by 1 and anchor 2002's money goes to 1.
		waitFor(() -> SettingManager.getInstance().getQqVipExpireTime() == money - 1); // a rose
		assertEquals(1, server.userById(2002).getLong("money"));
	}

	@Test
	public void menuLeavesAndSendsTheNotice() throws Exception {
		ChatRoom room = enter(2001, "tok-anchor", 2001);
		room.onSurfaceClick(null);
		assertTrue(room.getPopLayer().popLayout instanceof RoomMenuPopLayout);
		// the anchor owns two cars and no clothes
		assertTrue(has(room.getPopLayer().popLayout.createView(), room.getString(R.string.kk_room_menu_props, 2, 0)));
		room.getPopLayer().popLayout.createView().findViewById(R.id.room_menu_edit_notice).performClick();
		Intent intent = shadowOf(room).getNextStartedActivity();
		assertEquals(RoomAnnouncementActivity.class.getName(), intent.getComponent().getClassName());
		RoomAnnouncementActivity notice = Robolectric.buildActivity(RoomAnnouncementActivity.class, intent).setup().get();
		notice.noticeEdit.setText("twelve chars");
		// With the 12 characters of "twelve chars" typed, the counter is expected to show 38, that
		// is 50 − 12.
		assertTrue(notice.leftCountText.getText().toString().contains("38"));
		notice.findViewById(R.id.notice_send).performClick();
		waitFor(() -> "twelve chars".equals(room.getRoomNotice()));
		// Puts the server's notice back to "welcome".
		server.chat.room(2001).data.put("notice", "welcome");
		room.onSurfaceClick(null);
		room.getPopLayer().popLayout.createView().findViewById(R.id.room_menu_leave).performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void songsAdventuresStarRankAndServiceCentre() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		JSONObject alice = server.userById(1001);
		long money = alice.getLong("money");
		room.choiceSong(null);
		Intent intent = shadowOf(room).getNextStartedActivity();
		ChoiceSong songs = Robolectric.buildActivity(ChoiceSong.class, intent).setup().get();
		ListView songList = (ListView) ((ViewGroup) songs.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> songList.getCount() == 1);
		songList.performItemClick(null, 0, 0);
		waitFor(() -> room.getString(R.string.kk_song_choice_success).equals(ShadowToast.getTextOfLatestToast()));
		// Choosing the single song must cost 100 on the server; the money is restored before the
		// next step.
		assertEquals(money - 100, alice.getLong("money"));
		alice.put("money", money);
		// the adventure costs 1000, more than alice has: not enough money
		room.adventureClick(null);
		Intent advIntent = shadowOf(room).getNextStartedActivity();
		AdventureActivity adv = Robolectric.buildActivity(AdventureActivity.class, advIntent).setup().get();
		ListView advList = (ListView) ((ViewGroup) adv.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> advList.getCount() == 1);
		advList.performItemClick(null, 0, 0);
		// Any dialog over the room counts as the not-enough-money answer.
		waitFor(() -> dialogOf(room) != null);
		room.giftRankClick(null);
		assertEquals(RoomStarRankActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		room.ServiceCenterClick(null);
		assertEquals(ServerServiceCenter.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestIsAskedToLogInAfterTheTimeLimit() throws Exception {
		ChatRoom room = enter(0, null, 2001);
		assertFalse(room.getPopLayer().isShowing());
		// Moving the main looper's clock 121 seconds runs the guest's delayed prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(room.getPopLayer().popLayout instanceof BuyPopLayout);
	}

	private ChatRoom start(int userId, String token, int roomId) {
		// Only a real user id writes an identity; tests passing 0 keep whatever account settings
		// they saved.
		if (userId > 0) {
			SettingManager s = SettingManager.getInstance();
			s.setUserId(userId);
			s.setAccount("user" + userId);
			s.setToken(token);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		ActivityController<ChatRoom> c = Robolectric.buildActivity(ChatRoom.class, i).setup();
		rooms.add(c);
		return c.get();
	}

	private ChatRoom enter(int userId, String token, int roomId) throws Exception {
		ChatRoom room = start(userId, token, roomId);
		waitFor(() -> room.roomInfo != null);
		return room;
	}

	/** The viewer count shown is the number of people the chat server has in room 2001. */
	private boolean viewersShown(ChatRoom room) {
		return room.viewerTabText.getText().toString()
				.equals(room.getString(R.string.kk_room_tab_viewer, String.valueOf(server.chat.room(2001).members.size())));
	}

	private static int top(ChatRoom room, int id) {
		int[] at = new int[2];
		room.findViewById(id).getLocationInWindow(at);
		return at[1];
	}

	private static RoomMember listed(ListView list, int userId) {
		// Reads adapter items rather than visible rows, so members scrolled off screen are still
		// found.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((RoomMember) list.getAdapter().getItem(i)).userId == userId) {
				return (RoomMember) list.getAdapter().getItem(i);
			}
		}
		return null;
	}

	/** The latest dialog showing over this room (other tests' rooms may show theirs). */
	private static Dialog dialogOf(ChatRoom room) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest dialog first; only one still showing counts.
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context c = shown.get(i).getContext();
			// Unwraps the dialog's context through its base contexts until it reaches this room or
			// cannot unwrap any further.
			while (c instanceof android.content.ContextWrapper && c != room) {
				c = ((android.content.ContextWrapper) c).getBaseContext();
			}
			if (c == room && shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static boolean isErrorDialog(Dialog dialog) {
		// ProgressDialog is an AlertDialog subclass, so it is excluded here by name.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog);
	}

	private static boolean has(android.view.View view, String text) {
		ArrayList<android.view.View> found = new ArrayList<android.view.View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
		view.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	static String shown(ChatRoom room) {
		// Casts the content's first child to WebView, so the chat tab must be showing rather than
		// the hall's ListView.
		WebView view = (WebView) ((ViewGroup) room.findViewById(R.id.chat_content_layout)).getChildAt(0);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private Peer peer(int userId, String token, int roomId) throws Exception {
		Peer p = new Peer(server.chat.socketAddressAnswer(roomId).getString("socketUrl"));
		peers.add(p);
		p.connectBlocking();
		p.send(new JSONObject().put("MsgTag", 10010201).put("roomId", roomId).put("userId", userId).put("token", token)
				.put("platform", 2).toString());
		p.await(10010201, null);
		return p;
	}

	/** Another user in the room, as a bare socket client. */
	static final class Peer extends WebSocketClient {
		/**
		 * Written by the socket thread in onMessage and read by the test thread, so await iterates
		 * it inside a synchronized block.
		 */
		final List<JSONObject> got = Collections.synchronizedList(new ArrayList<JSONObject>());

		Peer(String url) throws Exception {
			super(new URI(url));
		}

		/**
		 * A null content matches any message with the tag; otherwise the "content" field must be
		 * equal.
		 */
		JSONObject await(int tag, String content) throws Exception {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				synchronized (got) {
					for (JSONObject o : got) {
						if (o.optInt("MsgTag") == tag && (content == null || content.equals(o.optString("content")))) {
							return o;
						}
					}
				}
				Thread.sleep(20);
				// Runs the main looper between checks so the room's handlers keep going while the
				// peer waits.
				shadowOf(Looper.getMainLooper()).idle();
			}
			throw new AssertionError("no message " + tag);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			try {
				// Every incoming frame is parsed as JSON; a frame that is not JSON throws on the
				// socket thread.
				got.add(new JSONObject(message));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
