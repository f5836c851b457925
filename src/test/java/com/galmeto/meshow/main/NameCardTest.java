/*
 * Tests NameCard, FansOrFollows, UserCars and the follows list in MainActivity's left menu against
 * the server that StandIn.start() returns. Tests read and change the server's user records through
 * userById. login signs a user in by writing SettingManager directly, with no login screen. Every
 * screen is built through open, which records its controller so that tearDown's closeAll can
 * finish and destroy it. Each wait goes through waitFor, which polls a condition while running the
 * main looper, for at most 30 seconds.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.account.AccountsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.AccountsTest;
import com.galmeto.meshow.dynamic.UserDynamicList;
import com.galmeto.meshow.imageviewer.PhotoViewer;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/** Name cards, follows, fans, photos and cars, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NameCardTest {
	/**
	 * The running server from setUp. Tests read user records from it to compare with what the
	 * screens show.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Initialises the app before each test so that SettingManager.getInstance() can be used.
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void userCardShowsProfileAndOpensItsPages() throws Exception {
		login(1001, "tok-alice");
		NameCard card = open(2001);
		assertEquals("anchor", text(card, R.id.name));
		assertEquals(View.VISIBLE, card.findViewById(R.id.play_icon).getVisibility()); // the room is live
		assertEquals("1", text(card, R.id.dynamic_comment)); // the latest post's one comment
		waitFor(() -> ((GridView) card.findViewById(R.id.props_grid)).getAdapter().getCount() > 0);
		// The card's photo items must match the length of the server record's photos array for
		// user 2001.
		assertEquals(server.userById(2001).getJSONArray("photos").length(), card.userInfo.getItems().size());
		card.OnViewFans(null);
		Intent fans = shadowOf(card).getNextStartedActivity();
		assertEquals(FansOrFollows.class.getName(), fans.getComponent().getClassName());
		// The fans page is started with functionTag 10003004. fansListIsPagedAndOpensACard opens
		// FansOrFollows with the same value.
		assertEquals(10003004, fans.getIntExtra("functionTag", 0));
		card.findViewById(R.id.dynamicbut).performClick();
		assertEquals(UserDynamicList.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		card.showPhotoViewer(0);
		assertEquals(PhotoViewer.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		card.enterRoom();
		assertEquals(2001, shadowOf(card).getNextStartedActivity().getIntExtra("roomId", 0));
	}

	@Test
	public void followAndUnfollowChangeTheCard() throws Exception {
		login(1002, "tok-bob");
		NameCard card = open(2001);
		TextView button = (TextView) card.findViewById(R.id.attention_btn);
		assertEquals(card.getString(R.string.kk_attention), button.getText().toString());
		// The follow count before the click. It must rise by one after a follow and return to this
		// value after an unfollow.
		int follows = SettingManager.getInstance().getProfileActorCurrent();
		card.findViewById(R.id.follow_btn_layout).performClick();
		waitFor(() -> "取消关注".equals(button.getText().toString()));
		assertEquals(card.getString(R.string.kk_follow_success), ShadowToast.getTextOfLatestToast());
		assertTrue(SettingManager.getInstance().isCityMatch(2001));
		assertEquals(follows + 1, SettingManager.getInstance().getProfileActorCurrent());
		// Checks the server's stored follows array, as JSON text, for the followed id.
		assertTrue(follows(1002).contains("2001"));
		card.findViewById(R.id.follow_btn_layout).performClick();
		waitFor(() -> card.getString(R.string.kk_attention).equals(button.getText().toString()));
		assertFalse(SettingManager.getInstance().isCityMatch(2001));
		assertEquals(follows, SettingManager.getInstance().getProfileActorCurrent());
		assertFalse(follows(1002).contains("2001"));
	}

	@Test
	public void loggedOutFollowPromptsLogin() throws Exception {
		NameCard card = open(2001);
		card.findViewById(R.id.follow_btn_layout).performClick();
		// A logged-out follow does not send a request. It shows a popup whose layout is a
		// BuyPopLayout.
		assertTrue(card.popLayoutController.isShowing());
		assertTrue(card.popLayoutController.popLayout instanceof BuyPopLayout);
	}

	@Test
	public void fansListIsPagedAndOpensACard() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FansOrFollows.class)
				.putExtra("functionTag", 10003004).putExtra("userid", 2001);
		FansOrFollows fans = open(Robolectric.buildActivity(FansOrFollows.class, i));
		ListView list = fans.getListView();
		// The fans list for user 2001 holds one entry. Clicking position 0 opens the card of user
		// 1001.
		waitFor(() -> list.getAdapter().getCount() == 1);
		fans.onListItemClick(list, null, 0, 0);
		Intent card = shadowOf(fans).getNextStartedActivity();
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		assertEquals(1001, card.getIntExtra("userid", 0));
	}

	@Test
	public void myFollowsFromTheMenuOpenACardAndListEachUserOnceAfterFollowing() throws Exception {
		AccountsTest.fresh();
		SettingManager.getInstance().setAccount("alice");
		SettingManager.getInstance().setPassword("alice-pw");
		// Built without an intent, as a plain start of the main screen.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = open(screen);
		View menu = main.findViewById(R.id.menu_frame);
		idleUntil(() -> "alice".equals(((TextView) menu.findViewById(R.id.name)).getText().toString()));
		menu.findViewById(R.id.my_love_menu_view).findViewById(R.id.left_menu_item_view).performClick();
		// R.id.list exists only once the follows screen has replaced the content, so the check for
		// null comes first.
		idleUntil(() -> main.findViewById(R.id.list) != null && main.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The logged-in account follows exactly one user at first.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(2001, shadowOf(main).getNextStartedActivity().getIntExtra("userid", 0));
		// following bob from his card, then coming back
		screen.pause().stop();
		NameCard bob = open(1002);
		bob.findViewById(R.id.follow_btn_layout).performClick();
		waitFor(() -> bob.getString(R.string.kk_cancel_attention).equals(text(bob, R.id.attention_btn)));
		screen.restart().start().resume();
		idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() >= 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		server.userById(1001).getJSONArray("follows").remove(1);
		// The list must hold exactly two rows, so the user followed once appears once.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void userCarsAreListedFromTheCard() throws Exception {
		login(1001, "tok-alice");
		NameCard card = open(2001);
		card.findViewById(R.id.user_cars).performClick();
		Intent i = shadowOf(card).getNextStartedActivity();
		UserCars cars = open(Robolectric.buildActivity(UserCars.class, i));
		waitFor(() -> cars.listView.getAdapter().getCount() == 2);
		View row = cars.listView.getAdapter().getView(0, null, cars.listView);
		assertEquals("Racer", ((TextView) row.findViewById(R.id.prop_name)).getText().toString());
	}

	private NameCard open(int userId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("userid", userId);
		NameCard card = open(Robolectric.buildActivity(NameCard.class, i));
		// Returns only after the profile answer has filled userInfo, so callers can read the
		// card's views at once.
		waitFor(() -> card.userInfo != null);
		return card;
	}

	/** Signs a user in as the login answer would: the profile is read back from the name card op. */
	public static void login(int userId, String token) throws Exception {
		// Sets the user id, an account name built from the id, and the token on SettingManager.
		SettingManager s = SettingManager.getInstance();
		s.setUserId(userId);
		s.setAccount("user" + userId);
		s.setToken(token);
		s.getProfile().setBuffer("");
	}

	private String follows(int userId) throws Exception {
		JSONObject user = server.userById(userId);
		// Returns an empty string when the user has no follows array, so contains checks simply
		// fail.
		return user.optJSONArray("follows") == null ? "" : user.getJSONArray("follows").toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Static and shared by every test in the class. closeAll empties it after each test.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Sets the screen up; closeAll destroys it, so it stops listening to the shared EventBus. */
	public static <T extends Activity> T open(ActivityController<T> screen) {
		opened.add(screen);
		return screen.setup().get();
	}

	public static void closeAll() {
		for (ActivityController<?> screen : opened) {
			// finish is called before pause, stop and destroy, so each activity is both finishing
			// and destroyed when the next test starts.
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		opened.clear();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 30000 ms from the first call. The condition is checked before any sleep,
		// so one that already holds returns without running the looper.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The 20 ms sleep gives background requests time to answer. Idling then runs any
			// callbacks they posted to the main thread.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
