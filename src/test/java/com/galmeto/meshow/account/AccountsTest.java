/*
 * Robolectric tests that drive the account, QQ and Weibo login screens and registration against
 * the server started by StandIn, then check the token and profile kept by SettingManager and the
 * users in the server's JSON data. Replies arrive asynchronously, so tests wait with idleUntil or
 * nextStarted, which other test classes import too. The static fields of Tencent and Weibo choose
 * the identity a third-party login returns, and fresh() clears them along with the singletons.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;
import com.galmeto.meshow.util.EventBus;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in by account, QQ and Weibo, register, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = fresh();
		// The flag is static and loginFromARoomReturnsToIt sets it, so it is reset here to keep
		// that value out of other tests.
		MainActivity.isRunning = false;
	}

	/** The stand-in server, with new SettingManager and EventBus instances and no QQ/Weibo user. */
	public static StandInServer fresh() throws Exception {
		StandInServer server = StandIn.start();
		// Each class's private static instance field is nulled by reflection, which drops the
		// state held by the previous test's singletons.
		for (Class<?> c : new Class<?>[] { SettingManager.class, EventBus.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		KKLive.init(RuntimeEnvironment.getApplication());
		ApiUrls.appContext = RuntimeEnvironment.getApplication();
		RequestManager.getInstance().clearTasks();
		// With no QQ or Weibo identity, a third-party login finds no user until a test sets one;
		// emptying posts lets a test count only its own shares.
		ApiUrls.tencent = null;
		Tencent.openId = null;
		Weibo.uid = null;
		Weibo.posts.clear();
		return server;
	}

	/**
	 * Each round sleeps 20 ms of real time so background threads can answer, then runs the main
	 * looper 20 ms forward so posted and delayed callbacks fire; fails with "timed out" once 30
	 * seconds of real time pass.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public static Intent nextStarted(Activity activity, Class<?> screen) throws InterruptedException {
		// The one-element array carries the last intent out of the lambda; started intents for
		// other screens, and ones without a component, are taken off the queue and dropped while
		// polling.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
		return next[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private JSONObject user(String key, String value) throws Exception {
		// Returns the first user whose key field, read with optString, equals value, or null if
		// none does.
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (value.equals(users.getJSONObject(i).optString(key))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void accountLoginRefusesShortInputAndWrongPasswordThenOpensMain() throws Exception {
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		// A two-letter account, then a five-character password, must each leave an error on their
		// own field before a wrong password is tried.
		type(login, R.id.edit_account, "al");
		type(login, R.id.edit_pwd, "alice-pw");
		login.onLoginClick(null);
		assertNotNull(((EditText) login.findViewById(R.id.edit_account)).getError());
		type(login, R.id.edit_account, "alice");
		type(login, R.id.edit_pwd, "12345");
		login.onLoginClick(null);
		assertNotNull(((EditText) login.findViewById(R.id.edit_pwd)).getError());

		type(login, R.id.edit_pwd, "wrong-pw");
		login.onLoginClick(null);
		String wrong = login.getString(R.string.kk_account_pwd_wrong);
		// The wrong-password reply is a toast that shows later, so the test polls for it; no token
		// may be stored.
		idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SettingManager.getInstance().getToken());

		type(login, R.id.edit_pwd, "alice-pw");
		login.onLoginClick(null);
		// The right password opens MainActivity and stores the server's token, profile tag 1001
		// and the account name.
		nextStarted(login, MainActivity.class);
		assertEquals("tok-alice", SettingManager.getInstance().getToken());
		assertEquals(1001, SettingManager.getInstance().getProfileTag());
		assertEquals("alice", SettingManager.getInstance().getAccount());
	}

	@Test
	public void loginFromARoomReturnsToIt() throws Exception {
		MainActivity.isRunning = true;
		// With MainActivity running and a backClass extra, login must start an intent whose action
		// is that backClass and which carries roomId 2001, and must finish itself.
		Intent from = new Intent().putExtra("backClass", "north7star.chatroom").putExtra("roomId", 2001);
		UserLogin login = Robolectric.buildActivity(UserLogin.class, from).setup().get();
		type(login, R.id.edit_account, "alice");
		type(login, R.id.edit_pwd, "alice-pw");
		login.onLoginClick(null);
		Intent[] next = new Intent[1];
		// Any started intent is accepted here because the target is named by action, not
		// component, and nextStarted would skip it.
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals("north7star.chatroom", next[0].getAction());
		assertEquals(2001, next[0].getIntExtra("roomId", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void qqLoginOfAKnownUserOpensMain() throws Exception {
		// qq-bob is a user the server already knows, so QQ login goes straight to main with that
		// user's token and tag 1002.
		Tencent.openId = "qq-bob";
		Tencent.accessToken = "qq-token";
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		login.qqLoginButtonClick(null);
		nextStarted(login, MainActivity.class);
		assertEquals("tok-bob", SettingManager.getInstance().getToken());
		assertEquals(1002, SettingManager.getInstance().getProfileTag());
	}

	@Test
	public void weiboLoginOfANewUserRegistersThroughTheThirdPartyScreen() throws Exception {
		Weibo.uid = "5550001";
		Weibo.accessToken = "wb-token";
		Weibo.screenName = "weibo-newcomer";
		Weibo.gender = "f";
		Weibo.profileImageUrl = "http://tp.example/50/face.jpg";
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		login.microbloggingButtonClick(null);
		// An unknown Weibo uid leads to OpenPlatformRegiste, and building that screen from the
		// started intent registers the user without any typing.
		Intent registe = nextStarted(login, OpenPlatformRegiste.class);
		idleUntil(() -> Weibo.posts.size() > 0); // the auto-share after signing in

		OpenPlatformRegiste screen = Robolectric.buildActivity(OpenPlatformRegiste.class, registe).setup().get();
		nextStarted(screen, RegisterSuccess.class);
		JSONObject u = user("uid", "5550001");
		// The new user must have openPlatform 2, gender 0 for "f", and the avatar path with its 50
		// size segment swapped for 180.
		assertEquals(2, u.getInt("openPlatform"));
		assertEquals("weibo-newcomer", u.getString("nickname"));
		assertEquals(0, u.getInt("gender"));
		assertEquals("http://tp.example/180/face.jpg", u.getString("avatar"));
		assertEquals(u.getString("token"), SettingManager.getInstance().getToken());
	}

	@Test
	public void qqLoginOfANewUserKeepsTheAvatarUrlWhole() throws Exception {
		Tencent.openId = "qq-newcomer";
		Tencent.accessToken = "qq-token";
		Tencent.nickname = "qq-newcomer-nick";
		Tencent.figureUrl = "http://qzapp.example/qzapp//100";
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		login.qqLoginButtonClick(null);
		Intent registe = nextStarted(login, OpenPlatformRegiste.class);
		OpenPlatformRegiste screen = Robolectric.buildActivity(OpenPlatformRegiste.class, registe).setup().get();
		nextStarted(screen, RegisterSuccess.class);
		JSONObject u = user("uid", "qq-newcomer");
		assertEquals("qq-newcomer-nick", u.getString("nickname"));
		// The doubled slash in the figure URL must come back as one slash, with the rest of the
		// path kept.
		assertEquals("http://qzapp.example/qzapp/100", u.getString("avatar"));
	}

	@Test
	public void registerRefusesBadAccountsThenRegistersAndCompletesTheChoices() throws Exception {
		UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
		EditText account = (EditText) reg.findViewById(R.id.edit_reg_account);
		type(reg, R.id.edit_reg_pwd, "carol-pw");
		String sensitive = reg.getString(R.string.kk_user_register_account_has_sensitive_sre);
		// Account "ab" must get the minimum-length message for 3 and the other two the
		// sensitive-word message; each input is the assertion message, so a failure names it.
		String[][] refused = { { "ab", reg.getString(R.string.account_length_min_tip, 3) }, { "kktv7", sensitive },
				{ "shitcarol", sensitive } };
		for (String[] r : refused) {
			type(reg, R.id.edit_reg_account, r[0]);
			reg.onSubmitClick(null);
			assertEquals(r[0], r[1], String.valueOf(account.getError()));
		}
		// Typed text loses the space and exclamation mark, but the same text given as the account
		// extra bypasses that and must get the illegal-characters error.
		type(reg, R.id.edit_reg_account, "car ol!"); // stripped while typed
		assertEquals("carol", account.getText().toString());
		UserRegister given = Robolectric.buildActivity(UserRegister.class,
				new Intent().putExtra("account", "car ol!").putExtra("pwd", "carol-pw")).setup().get();
		given.onSubmitClick(null);
		assertEquals(reg.getString(R.string.account_illegal_chars),
				String.valueOf(((EditText) given.findViewById(R.id.edit_reg_account)).getError()));
		// A three-character password is refused and creates no user; the later lookup of "carol"
		// after registering "Carol" shows the account is stored in lower case.
		type(reg, R.id.edit_reg_account, "Carol");
		type(reg, R.id.edit_reg_pwd, "123");
		reg.onSubmitClick(null);
		assertNotNull(((EditText) reg.findViewById(R.id.edit_reg_pwd)).getError());
		assertNull(user("account", "carol"));

		type(reg, R.id.edit_reg_pwd, "carol-pw");
		reg.onSubmitClick(null);
		Intent success = nextStarted(reg, RegisterSuccess.class);
		JSONObject u = user("account", "carol");
		assertEquals("carol-pw", u.getString("password"));
		assertEquals(u.getString("token"), SettingManager.getInstance().getToken());

		// The success screen shows the new id and name and a non-empty room grid; picking the
		// first room and the woman choice must, after main opens, record that room as the first
		// follow and gender 0.
		RegisterSuccess done = Robolectric.buildActivity(RegisterSuccess.class, success).setup().get();
		assertEquals(String.valueOf(u.getInt("userId")), ((TextView) done.findViewById(R.id.user_id)).getText().toString());
		assertEquals("carol", ((TextView) done.findViewById(R.id.username)).getText().toString());
		GridView grid = (GridView) done.findViewById(R.id.content);
		assertTrue(grid.getAdapter().getCount() > 0);
		View item = grid.getAdapter().getView(0, null, grid);
		item.findViewById(R.id.item_layout).performClick();
		int roomId = ((com.galmeto.meshow.model.RoomNode) done.recommendRooms.get(0)).getRoomId();
		done.findViewById(R.id.woman_choice).performClick(); // sex 0
		done.onCompleteClick(null);
		nextStarted(done, MainActivity.class);
		// u is the server's own object, so follows added by later requests appear in it while
		// polling.
		idleUntil(() -> u.optJSONArray("follows") != null && u.optJSONArray("follows").length() > 0);
		assertEquals(roomId, u.getJSONArray("follows").getInt(0));
		assertEquals(0, u.getInt("gender"));

		// the new user enters a room: the chat server knows users registered after its start
		ActivityController<ChatRoom> room = Robolectric.buildActivity(ChatRoom.class,
				new Intent(done, ChatRoom.class).putExtra("roomId", 2001)).setup();
		// The viewer tab must show the room's member count, and the members must include the new
		// user id.
		TextView viewers = (TextView) room.get().findViewById(R.id.room_tab_viewer_txt);
		idleUntil(() -> viewers.getText().toString().equals(done.getString(R.string.kk_room_tab_viewer,
				String.valueOf(server.chat.room(2001).members.size()))) && server.chat.room(2001).members.stream()
				.anyMatch(m -> m.userId() == u.optInt("userId")));
		room.pause().stop().destroy();
	}
}
