/*
 * Opens ChatRoom through Robolectric's ActivityController against a fresh server from
 * StandIn.start(), sometimes adds other users as ChatRoomTest.Peer websocket clients, and drives
 * the room's widgets. Each test then checks both what the room shows and what the server recorded,
 * such as user money and the room's message list. enter() writes the user's identity into
 * SettingManager before the activity is built, then waits for room info. Every controller and peer
 * is kept in a list that tearDown closes. Private state such as the room mode, the video player
 * and the chat list is read by reflection through field().
 */
package com.galmeto.meshow.room;

import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.imageviewer.PhotoViewer;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.mode.AudioPlayer;
import com.galmeto.meshow.room.mode.MsgAudioData;
import com.galmeto.meshow.room.mode.MulChatRoomMode;
import com.galmeto.meshow.room.mode.PlaybackRoomMode;
import com.galmeto.meshow.room.mode.VideoRoomMode;
import com.galmeto.meshow.room.poplayout.GiftPopLayout;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;
import com.galmeto.meshow.standin.MediaOps;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The room's gifts, voice, photos, speech and video modes, from ChatRoom against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatRoomMediaTest {
	private StandInServer server;
	/**
	 * Filled by peer(); each one is closed in tearDown.
	 */
	private final ArrayList<ChatRoomTest.Peer> peers = new ArrayList<ChatRoomTest.Peer>();
	/**
	 * Controllers in the order they were entered: turn() uses the last, and the voice test removes
	 * the first to leave the anchor's room.
	 */
	private final ArrayList<ActivityController<ChatRoom>> rooms = new ArrayList<ActivityController<ChatRoom>>();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Peers are closed before the rooms are paused, stopped and destroyed.
		for (ChatRoomTest.Peer p : peers) {
			p.closeBlocking();
		}
		for (ActivityController<ChatRoom> c : rooms) {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void giftGoesToTheRoomSpendsTheBalanceAndPlays() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		ChatRoomTest.Peer bob = peer(1002, "tok-bob", 2001);
		// the gift list and the weekly gift stars arrive after the room info
		waitFor(() -> GiftManager.getInstance().getGift(1) != null && room.giftMarquee.getText().toString().contains("alice"));
		// Balance before the gift; the checks below expect exactly 99 less.
		long money = server.userById(1001).getLong("money");
		// The file is named by the icon URL's hashCode under giftCacheDir; the test later expects
		// the animation to use exactly this path.
		File rose = new File(AppPaths.giftCacheDir + GiftManager.getInstance().getGiftIconUrl(1).hashCode());
		rose.getParentFile().mkdirs();
		rose.createNewFile();
		GiftPopLayout pop = openGiftPop(room);
		// Spinner position 3 is expected to send 99 gifts, as the next assertions check.
		pop.countSpinner.setSelection(3);
		pop.sendButton.performClick();
		// Bob's socket must receive message 10010208 for the 99 gifts, addressed to user 2001.
		JSONObject line = bob.await(10010208, null);
		assertEquals(99, line.getInt("giftCount"));
		assertEquals(2001, line.getInt("dUserId"));
		// Waits until SettingManager's getQqVipExpireTime value equals the old money minus 99 and
		// the GL view has been added.
		waitFor(() -> SettingManager.getInstance().getQqVipExpireTime() == money - 99 && glView(room) != null);
		assertEquals(money - 99, server.userById(1001).getLong("money"));
		assertEquals(3, glView(room).giftType);
		assertEquals(99, glView(room).giftCount);
		assertEquals(rose.getPath(), glView(room).resPath);
		// a lucky win the room sends scrolls in the win marquee
		server.chat.broadcast(server.chat.room(2001), server.chat.reply(10010245, 0).put("userId", 1002)
				.put("nickname", "bob").put("giftName", "rose").put("winTimes", 500).put("money", 500).put("scroll", 1));
		waitFor(() -> ((TextView) room.findViewById(R.id.giftwin_marquee)).getText().toString().equals("bob  rose x500 +500"));
	}

	@Test
	public void limitedGiftAsksFirstAndNotEnoughMoneyOffersRecharge() throws Exception {
		ChatRoom room = enter(1002, "tok-bob", 2001);
		waitFor(() -> GiftManager.getInstance().getGift(3) != null);
		// Read so the end of the test can show nothing was charged.
		long money = server.userById(1002).getLong("money");
		GiftPopLayout pop = openGiftPop(room);
		// the crown needs a VIP
		pop.giftScroller.setSelectedGift(2);
		pop.sendButton.performClick();
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg);
		assertEquals(room.getString(R.string.kk_room_gift_belong_common_vip), msg.getText().toString());
		// the car costs 1000, bob has 100
		pop.giftScroller.setSelectedGift(1);
		pop.sendButton.performClick();
		// A shown AlertDialog is the recharge offer; its positive button should open the payment
		// screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.galmeto.meshow.fillmoney.PaymentMethods",
				shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		// Neither refused gift may have changed bob's money on the server.
		assertEquals(money, server.userById(1002).getLong("money"));
	}

	@Test
	public void giftGridShowsTheIconsAndTheCarPlaysItsAnimation() throws Exception {
		// a device with storage, where the gift's animation file is kept
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Runs init again because setUp called it before the storage state was set to mounted.
		KKLive.init(RuntimeEnvironment.getApplication());
		long money = server.userById(1001).getLong("money");
		// Adds 1000 to alice's money before she enters, so after the car is sent her money should
		// be back to the value read here: money + 1000 − 1000.
		server.userById(1001).put("money", money + 1000);
		ChatRoom room = enter(1001, "tok-alice", 2001);
		waitFor(() -> GiftManager.getInstance().getGift(2) != null);
		GiftPopLayout pop = openGiftPop(room);
		// The scroller must show three gifts before their icons are checked.
		waitFor(() -> pop.giftScroller.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			android.widget.ImageView icon = (android.widget.ImageView) ((ViewGroup) pop.giftScroller.getChildAt(i)).getChildAt(0);
			// the file host's 32 px placeholder in place of the loading image
			waitFor(() -> ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);
		}
		// Position 1 picks the second gift, which the assertions below expect as type 1 with a
		// .sam resource.
		pop.giftScroller.performItemClick(pop.giftScroller.getChildAt(1), 1, 1);
		pop.sendButton.performClick();
		waitFor(() -> glView(room) != null);
		assertEquals(1, glView(room).giftType);
		assertTrue(glView(room).resPath.endsWith(".sam"));
		assertEquals(money, server.userById(1001).getLong("money"));
	}

	@Test
	public void anchorRecordsAVoiceMessageResendsItAndAViewerPlaysIt() throws Exception {
		// a device with storage, where a downloaded voice message is kept
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		KKLive.init(RuntimeEnvironment.getApplication());
		ChatRoom room = enterAsAnchor();
		View recordText = room.findViewById(R.id.record_text);
		View send = room.findViewById(R.id.send_btn);
		// A sliver-sized button would be narrower than it is tall.
		assertTrue(send.isShown() && send.getWidth() > send.getHeight()); // the word placeholder's size, not a sliver
		// The first tap swaps the text box for the hold-to-talk area.
		send.performClick();
		assertTrue(recordText.isShown() && !room.findViewById(R.id.chat_edit).isShown());
		// Press, then let the main looper run 600 ms so the recorder starts and the popup shows
		// its hint.
		recordText.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TextView hint = (TextView) room.chatBar.popupWindow.getContentView().findViewById(R.id.recorder_txt);
		waitFor(() -> room.chatBar.recorder.startTime != 0 && hint.getText().toString().equals("手指上滑，取消发送"));
		// Real time passes here so that the message lasts more than a second; the row later shows
		// 1".
		Thread.sleep(1100);
		recordText.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// the stand-in microphone wrote nothing: the upload fails and the row offers a resend
		View row = waitForRow(room, R.id.sending_icon);
		View resend = row.findViewById(R.id.sending_icon);
		waitFor(() -> resend.getVisibility() == View.VISIBLE);
		// The resend icon's tag holds the message's MsgAudioData; bytes are written to its local
		// path so the resend has a file to upload.
		String path = ((MsgAudioData) resend.getTag()).getLocalFilePath();
		// The content begins with the AMR file header "#!AMR" and a newline, followed by three
		// bytes.
		write(new File(path), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		resend.performClick();
		// Exactly one message of type 3 must now be in room 2001's list on the server.
		waitFor(() -> messages(2001, 3) == 1);
		// a second tap: the text box again, and a text goes out
		send.performClick();
		assertTrue(room.chatBar.chatEdit.isShown() && !recordText.isShown());
		room.chatBar.chatEdit.setText("hi all");
		View privately = room.findViewById(R.id.private_checkbox_layout);
		assertTrue(privately.isShown());
		// Two taps turn private chat on and off again, so the button must still read as send.
		privately.performClick(); // on and off again: still the send button
		privately.performClick();
		assertEquals(room.getString(R.string.kk_send), ((TextView) send).getText().toString()); // typed: the send button
		send.performClick();
		waitFor(() -> ChatRoomTest.shown(room).contains("hi all"));
		// sent: 语音 again; a speech result in hold-to-talk shows in the text box before it goes
		assertEquals(room.getString(R.string.kk_room_send_record), send.getTag());
		send.performClick();
		// Speaking while in hold-to-talk must bring the text box back holding the words.
		speak(room, "再唱一首");
		assertTrue(room.chatBar.chatEdit.isShown() && !recordText.isShown());
		assertEquals(room.getString(R.string.kk_send), ((TextView) send).getText().toString());
		send.performClick();
		waitFor(() -> ChatRoomTest.shown(room).contains("再唱一首"));
		// The voice row found earlier still shows the 1-second duration.
		assertEquals("1\"", ((TextView) row.findViewById(R.id.audio_dura)).getText().toString());
		// a viewer, without the cached file, taps it: it comes from the file host and plays
		String local = ((MsgAudioData) resend.getTag()).getLocalFilePath();
		// Leaves the anchor's room and deletes the cached voice file, so the viewer must fetch it
		// again.
		rooms.remove(0).pause().stop().destroy();
		assertTrue(new File(local).delete());
		// Registers the path with ShadowMediaPlayer, with a duration of 1000 ms and no preparation
		// delay, so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ChatRoom viewer = enter(1002, "tok-bob", 2001);
		waitFor(() -> roomMode(viewer) instanceof MulChatRoomMode);
		waitForRow(viewer, R.id.audiolayout).findViewById(R.id.audiolayout).performClick();
		// The chat adapter's cacheManager is the AudioPlayer whose playing source is checked
		// below.
		Object player = field(field(mode(viewer), "adapter"), "cacheManager");
		// Passes once the player is on the local path and the download has recreated the file
		// there.
		waitFor(() -> local.equals(((AudioPlayer) player).getPlayingSource()) && new File(local).exists());
	}

	@Test
	public void photoFromTheGalleryIsCompressedSentAndOpens() throws Exception {
		ChatRoom room = enterAsAnchor();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		// A 1600 × 1200 JPEG at quality 90, large enough for the room to have something to
		// compress.
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers the picked file as if the gallery had returned it, with request code 3021 as
		// the room expects.
		room.chatBar.onActivityResult(3021, new Intent().setData(Uri.fromFile(picked)));
		// One type-2 message must reach room 2001 on the server.
		waitFor(() -> messages(2001, 2) == 1);
		View row = waitForRow(room, R.id.photo);
		row.findViewById(R.id.photo).performClick();
		Intent viewer = shadowOf(room).getNextStartedActivity();
		assertEquals(PhotoViewer.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the photos as a serialized ArrayList; the first URL must point under
		// room 2001 on the file host.
		PhotoInfo photo = (PhotoInfo) ((ArrayList) viewer.getSerializableExtra("photos")).get(0);
		assertTrue(photo.getPhotoUrl().startsWith("http://lfs.example/2001/"));
	}

	@Test
	public void speechButtonFillsTheInputWithTheRecognisedText() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		speak(room, "hello there");
		assertEquals("hello there", room.chatBar.chatEdit.getText().toString());
	}

	/** Taps the shown speech mark while the stand-in recogniser hears the words. */
	private static void speak(ChatRoom room, String words) {
		// Set only around the tap and cleared after it, so later taps do not hear these words.
		System.setProperty("speech.text", words);
		SettingManager.getInstance().setChatFirst(false);
		assertTrue(room.findViewById(R.id.record_close).isShown());
		room.findViewById(R.id.record_close).performClick();
		System.clearProperty("speech.text");
	}

	@Test
	public void roomModeFollowsTheMediaAddress() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		waitFor(() -> roomMode(room) instanceof MulChatRoomMode);
		MediaOps media = server.ops(MediaOps.class);
		// Mode 1 with an RTMP address must switch the room to VideoRoomMode with a player on that
		// address.
		media.setMode(server.chat, 2001, 1, "rtmp://live.example/2001");
		waitFor(() -> roomMode(room) instanceof VideoRoomMode);
		VideoPlayer player = (VideoPlayer) field(roomMode(room), "player");
		assertEquals("rtmp://live.example/2001", player.source);
		assertTrue(player.playing && room.videoLayout.isMediaMode());
		// the menu turns the video off, then on again
		Button video = menuButton(room, R.id.room_menu_video);
		assertEquals(room.getString(R.string.kk_room_menu_video_off), video.getText().toString());
		video.performClick();
		video = menuButton(room, R.id.room_menu_video);
		assertEquals(room.getString(R.string.kk_room_menu_video_on), video.getText().toString());
		video.performClick();
		assertTrue(player.playing);
		// Mode 2 must switch to playback and stop the live player.
		media.setMode(server.chat, 2001, 2, "rtmp://live.example/2001/last");
		waitFor(() -> roomMode(room) instanceof PlaybackRoomMode);
		assertFalse(player.playing);
		// Mode 3 with no address must return to the chat list and leave media mode.
		media.setMode(server.chat, 2001, 3, null);
		waitFor(() -> roomMode(room) instanceof MulChatRoomMode && !room.videoLayout.isMediaMode());
		// video without an address leaves the chat list in place
		View chat = (View) field(roomMode(room), "contentView");
		media.setMode(server.chat, 2001, 1, null);
		// A message from bob arriving and showing proves the room kept handling chat in that mode.
		peer(1002, "tok-bob", 2001).send(ApiUrls.buildChatMsg(0, 0, "after the mode"));
		waitFor(() -> ChatRoomTest.shown(room).contains("after the mode"));
		assertTrue(chat.getParent() != null);
		// Puts the room back into mode 3 before teardown.
		media.setMode(server.chat, 2001, 3, null);
	}

	@Test
	public void screenSwitchShowsTheVideoAcrossTheLandscapeScreen() throws Exception {
		ChatRoom room = enter(1001, "tok-alice", 2001);
		// Portrait width, compared after turning back.
		int portrait = room.videoLayout.getWidth();
		server.ops(MediaOps.class).setMode(server.chat, 2001, 1, "rtmp://live.example/2001");
		waitFor(() -> roomMode(room) instanceof VideoRoomMode);
		// The screen button must ask for landscape; turn() asserts that request before applying
		// it.
		menuButton(room, R.id.room_menu_screen).performClick();
		turn(room, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
		// In landscape the video must fill the whole display, and the second layout must be
		// hidden.
		assertEquals(room.getResources().getDisplayMetrics().widthPixels, room.videoLayout.getWidth());
		assertEquals(room.getResources().getDisplayMetrics().heightPixels, room.videoLayout.getHeight());
		assertTrue(room.videoLayout.getWidth() > portrait && !room.findViewById(R.id.second_layout).isShown());
		menuButton(room, R.id.room_menu_screen).performClick();
		// Going back must restore the portrait width and show the second layout and tabs again.
		turn(room, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
		assertEquals(portrait, room.videoLayout.getWidth());
		assertTrue(room.findViewById(R.id.second_layout).isShown() && room.findViewById(R.id.room_tabs).isShown());
		server.ops(MediaOps.class).setMode(server.chat, 2001, 3, null);
	}

	/** The device turns as the room asked. */
	private void turn(ChatRoom room, int asked, String qualifiers) {
		// The room must have requested this orientation before the device is turned.
		assertEquals(asked, room.getRequestedOrientation());
		// A leading "+" adds the orientation to the qualifiers already in force, keeping the
		// w360dp-h640dp size.
		RuntimeEnvironment.setQualifiers(qualifiers);
		// Applies the change to the last room entered, then runs the main looper so layout catches
		// up.
		rooms.get(rooms.size() - 1).configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A button of the room menu, which a tap on the video opens. */
	private static Button menuButton(ChatRoom room, int id) {
		// A tap on the video surface opens the room menu in the pop layer.
		room.findViewById(R.id.surfaceview_layout).performClick();
		return (Button) room.getPopLayer().popLayout.createView().findViewById(id);
	}

	private ChatRoom enter(int userId, String token, int roomId) throws Exception {
		SettingManager s = SettingManager.getInstance();
		// Identity is written before the activity is built, so the room starts as this user.
		s.setUserId(userId);
		s.setAccount("user" + userId);
		s.setToken(token);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		// setup() takes the activity through create, start and resume.
		ActivityController<ChatRoom> controller = Robolectric.buildActivity(ChatRoom.class, i).setup();
		rooms.add(controller);
		ChatRoom room = controller.get();
		// Room info is filled in from a server reply, so this waits rather than reading it
		// straight away.
		waitFor(() -> room.roomInfo != null);
		return room;
	}

	/** The anchor in their own room, which shows the chat list: the voice and photo buttons are on. */
	private ChatRoom enterAsAnchor() throws Exception {
		UserProfile actor = new UserProfile();
		// A VIP level 1 profile for user 2001 is saved, and enter() below sets user 2001 too.
		actor.setVipLevel(1);
		SettingManager.getInstance().setUserId(2001);
		SettingManager.getInstance().saveMyProfile(actor);
		ChatRoom room = enter(2001, "tok-anchor", 2001);
		// Waits for the chat-list mode, where the voice and photo buttons are used.
		waitFor(() -> roomMode(room) instanceof MulChatRoomMode);
		return room;
	}

	private GiftPopLayout openGiftPop(ChatRoom room) {
		// The click puts a GiftPopLayout into the pop layer; createView is then called before its
		// fields are used.
		room.onGiftBtnClick(null);
		GiftPopLayout pop = (GiftPopLayout) room.getPopLayer().popLayout;
		pop.createView();
		return pop;
	}

	private int messages(int roomId, int type) {
		JSONArray list = server.chat.room(roomId).data.optJSONArray("messages");
		int n = 0;
		// A missing message list counts as 0; otherwise entries whose "t" equals type are counted.
		for (int i = 0; list != null && i < list.length(); i++) {
			n += list.optJSONObject(i).optInt("t") == type ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns the first GL surface child of the video layer, or null while none has been added,
	 * which the waits rely on.
	 */
	private static Cocos2dxGLSurfaceView glView(ChatRoom room) {
		ViewGroup layer = (ViewGroup) room.findViewById(R.id.video_chat_layout);
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof Cocos2dxGLSurfaceView) {
				return (Cocos2dxGLSurfaceView) layer.getChildAt(i);
			}
		}
		return null;
	}

	private static android.widget.ListView list(ChatRoom room) throws Exception {
		return (android.widget.ListView) field(mode(room), "chatListView");
	}

	private static MulChatRoomMode mode(ChatRoom room) {
		return (MulChatRoomMode) roomMode(room);
	}

	/** The last row the chat list shows that holds a view of this id. */
	private static View waitForRow(ChatRoom room, int id) throws Exception {
		android.widget.ListView list = list(room);
		// A one-element array lets the condition lambda store the row it found.
		View[] row = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Later matches overwrite earlier ones, so if children 0 and 2 both hold the id,
				// row 2 is returned.
				row[0] = list.getChildAt(i).findViewById(id) != null ? list.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	private static MotionEvent touch(int action) {
		// Down time and event time are both now, at (10, 10) with no meta state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	private static void write(File f, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
	}

	private static Object roomMode(ChatRoom room) {
		// Reflection's checked exceptions become an unchecked one, so callers need not declare
		// them.
		try {
			return field(room.videoLayout, "roomMode");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, and
		// setAccessible opens private fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private ChatRoomTest.Peer peer(int userId, String token, int roomId) throws Exception {
		// The socket URL comes from the chat server's address answer for this room.
		ChatRoomTest.Peer p = new ChatRoomTest.Peer(server.chat.socketAddressAnswer(roomId).getString("socketUrl"));
		peers.add(p);
		p.connectBlocking();
		// Join message 10010201 with room, user, token and platform 2; the server's reply with the
		// same tag must arrive before the peer is returned.
		p.send(new JSONObject().put("MsgTag", 10010201).put("roomId", roomId).put("userId", userId).put("token", token)
				.put("platform", 2).toString());
		p.await(10010201, null);
		return p;
	}
}
