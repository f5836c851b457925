/*
 * Drives MainActivity under Robolectric against the server that StandIn.start() runs, covering the
 * start, the paged room list, both side menus, banners, search, the login flow and connectivity
 * changes. setUp pads the server's room array and clears the SettingManager singleton and
 * AppPaths.reservedCounter, so each test begins as a first start. The static helpers start,
 * launcher, rooms, fromMenu and swipeToTheRightMenu are public for other tests to reuse. start
 * hands each activity to ShopTest.open, and tearDown's ShopTest.closeOpened closes them, so no
 * screen keeps reacting to later answers. Waits poll views through AccountsTest.idleUntil rather
 * than sleeping a fixed time.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.account.AccountsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.AccountsTest;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.fillmoney.FillMoneyFragment;
import com.galmeto.meshow.main.liveroom.ActionWebview;
import com.galmeto.meshow.main.liveroom.CategoryFragment;
import com.galmeto.meshow.main.liveroom.LiveRoomFragment;
import com.galmeto.meshow.main.liveroom.RoomListAdapter;
import com.galmeto.meshow.main.liveroom.RoomSearch;
import com.galmeto.meshow.main.rank.RankFragment;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.slidemenu.LeftMenuFragment;
import com.galmeto.meshow.shop.ShopTest;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.task.TaskActivity;
import com.galmeto.meshow.util.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;

/** The start and the main screen, each job from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		// more live rooms than one page holds, so the list pages on
		JSONArray rooms = StandIn.start().data.getJSONArray("rooms");
		// Appends rooms with ids counting up from 3001 until the array holds 30. Ids that already
		// exist in the data file are not checked. Each field is derived from the id: for 3001,
		// catalogId is 1 + 1 = 2, onlineCount is 3001 % 40 + 1 = 2 and actorLevel is 1. So
		// catalogs alternate between 1 and 2, and online counts stay between 1 and 40.
		for (int id = 3001; rooms.length() < 30; id++)
			rooms.put(new JSONObject().put("roomId", id).put("status", 1).put("nickname", "room" + id)
					.put("catalogId", 1 + id % 2).put("onlineCount", id % 40 + 1).put("actorLevel", id % 10));
		// a fresh start, as after an install: MainActivity runs KKLive.init again
		Field instance = SettingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// roomIdOpensTheRoomOrAsksWhenAnotherIsOpen expects a room to open directly at 0 and a
		// dialog at 8, so each test must start from 0.
		AppPaths.reservedCounter = 0;
	}

	@After
	public void tearDown() {
		// Closes every activity that start opened through ShopTest, so the next test's server
		// answers reach only its own screens.
		ShopTest.closeOpened();
	}

	/** Starts MainActivity as the launcher does, with the manifest's permissions granted. */
	public static MainActivity start(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so no runtime permission request
		// interrupts the start.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Creates and sets up the activity through ShopTest.open.
		return ShopTest.open(MainActivity.class, intent); // closed after the test, so it stops taking answers
	}

	/** The launcher's intent. */
	public static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Waits until the live room list is shown. */
	public static ListView rooms(MainActivity activity) throws InterruptedException {
		// The list is looked up inside content_frame, so it belongs to whichever fragment
		// currently fills the content. It is returned only once it is visible and has at least one
		// laid-out row.
		ListView list = (ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		return list;
	}

	/** Starts MainActivity as the launcher does, opens the left menu from the title and taps the item (or the user row). */
	public static MainActivity fromMenu(int item) throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		// right_bt in the content's title bar opens the left menu.
		activity.findViewById(R.id.content_frame).findViewById(R.id.right_bt).performClick();
		View entry = activity.findViewById(R.id.menu_frame).findViewById(item);
		// Menu rows wrap a left_menu_item_view that takes the click. The user row has none, so the
		// entry itself is clicked instead.
		View row = entry.findViewById(R.id.left_menu_item_view);
		assertTrue(entry.isShown());
		(row == null ? entry : row).performClick();
		// Runs the fragment switch or activity start that the click posted before the caller
		// inspects the result.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A swipe to the left across the content, as a user opens the right (category) menu. */
	public static void swipeToTheRightMenu(MainActivity activity) {
		// The touches go to the parent of content_frame, the view that holds the menus, not to the
		// content itself.
		View menus = (View) activity.findViewById(R.id.content_frame).getParent();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x 340 and moves to x 100, a 240-pixel drag to the left over 50
		// ms. No ACTION_UP is sent, so the menu stays wherever the drag leaves it.
		menus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 340, 300, 0));
		menus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
	}

	private static Fragment fragmentIn(MainActivity activity, int id) {
		// Idles first so that pending fragment transactions commit before the lookup. Otherwise
		// the previous fragment could still be found.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	@Test
	public void startShowsRoomsWithBothMenus() throws Exception {
		MainActivity activity = start(launcher());
		ListView list = rooms(activity);
		assertTrue(SettingManager.hasInstance());
		assertTrue(list.getAdapter().getCount() > 0);
		assertTrue(fragmentIn(activity, R.id.content_frame) instanceof LiveRoomFragment);
		assertTrue(fragmentIn(activity, R.id.menu_frame) instanceof LeftMenuFragment);
		assertTrue(fragmentIn(activity, R.id.menu_frame_two) instanceof CategoryFragment);
	}

	@Test
	public void roomIdOpensTheRoomOrAsksWhenAnotherIsOpen() throws Exception {
		// With reservedCounter at 0, a roomId extra starts ChatRoom at once and passes the same id
		// on.
		Intent next = shadowOf(start(new Intent().putExtra("roomId", 7))).getNextStartedActivity();
		assertEquals(ChatRoom.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("roomId", 0));

		// With the counter at 8, the same intent shows a dialog instead and starts no activity.
		AppPaths.reservedCounter = 8;
		MainActivity asking = start(new Intent().putExtra("roomId", 7));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(asking).getNextStartedActivity());

		// A doTask extra starts TaskActivity instead of a room.
		next = shadowOf(start(new Intent().putExtra("doTask", "north7star_task"))).getNextStartedActivity();
		assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void roomListPagesRefreshesOnPullAndEntersARoom() throws Exception {
		MainActivity activity = start(launcher());
		ListView list = rooms(activity);
		RoomListAdapter adapter = (RoomListAdapter) list.getAdapter();
		int rows = adapter.getCount();
		// The last row has view type 2. Because setUp pads the server to 30 rooms, more than one
		// page holds, so that row is the footer.
		assertEquals(2, adapter.getItemViewType(rows - 1)); // the footer: more rooms on the server
		// Building the footer's view is what requests the next page. The wait that follows passes
		// only once the adapter holds more rows than before.
		adapter.getView(rows - 1, null, list); // drawing the footer asks for the next page
		idleUntil(() -> adapter.getCount() > rows);

		// The new room's onlineCount of 9999 exceeds the padded rooms' maximum of 40. After a
		// refresh the test expects it in the first row.
		StandIn.start().data.getJSONArray("rooms").put(new JSONObject().put("roomId", 4001).put("status", 1)
				.put("nickname", "newcomer").put("onlineCount", 9999));
		View pull = activity.findViewById(R.id.pulltotefresh);
		long t = SystemClock.uptimeMillis();
		// A pull gesture: down at y 100, then 15 moves from y 120 to 400 in steps of 20, then up
		// at 400, a drag of 300 pixels.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 400; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
		idleUntil(() -> "newcomer".equals(((TextView) list.getChildAt(0).findViewById(R.id.room_name)).getText().toString()));

		// click_area inside the row, not the row itself, is the part that opens the room.
		list.getChildAt(0).findViewById(R.id.click_area).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatRoom.class.getName(), next.getComponent().getClassName());
		assertEquals(4001, next.getIntExtra("roomId", 0));
	}

	@Test
	public void categoriesListWithViewersCountAndShowTheirRooms() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		View menu = activity.findViewById(R.id.menu_frame_two);
		ListView categories = (ListView) menu.findViewById(R.id.category_list);
		TextView count = (TextView) menu.findViewById(R.id.count_text);
		idleUntil(() -> categories.getChildCount() > 0 && count.getVisibility() == View.VISIBLE);
		// The viewer count is shown with thousands separators, so the commas are stripped before
		// parsing.
		assertTrue(Long.parseLong(count.getText().toString().replace(",", "")) > 0);

		View entry = null;
		// Takes the first category row that has a click listener and skips rows without one. The
		// loop has no upper bound and relies on at least one clickable row being laid out.
		for (int i = 0; entry == null; i++) {
			View row = categories.getChildAt(i).findViewById(R.id.category_background);
			if (row.hasOnClickListeners())
				entry = row;
		}
		String name = ((TextView) entry.findViewById(R.id.category_text)).getText().toString();
		entry.performClick();
		assertTrue(fragmentIn(activity, R.id.content_frame) instanceof LiveRoomFragment);
		ListView list = rooms(activity);
		View content = activity.findViewById(R.id.content_frame);
		// The chosen category's name becomes the content title. This is how the test tells the
		// category list apart from the full room list.
		assertEquals(name, ((TextView) content.findViewById(R.id.kk_title_text)).getText().toString());
		int rows = list.getAdapter().getCount();
		assertTrue(rows > 0);

		// after a rotation the same category's rooms show
		MainActivity rotated = ShopTest.recreate(activity);
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = rooms(rotated);
		content = rotated.findViewById(R.id.content_frame);
		assertEquals(name, ((TextView) content.findViewById(R.id.kk_title_text)).getText().toString());
		assertEquals(rows, again.getAdapter().getCount());
	}

	@Test
	public void bannerOpensItsPage() throws Exception {
		// a saved account without a token, as at each start after a login: the banners come again
		// with the rooms that load after the login
		KKLive.init(RuntimeEnvironment.getApplication());
		SettingManager.getInstance().setAccount("alice");
		SettingManager.getInstance().setPassword("alice-pw");
		int[] bannerLists = new int[1];
		// Counts EventBus events of type 10002006. The test waits for two of them, one before and
		// one after the login that a saved account triggers.
		String key = EventBus.getInstance().register(e -> bannerLists[0] += e.type == 10002006 ? 1 : 0);
		MainActivity activity = start(launcher());
		rooms(activity);
		android.widget.ViewFlipper banners = (android.widget.ViewFlipper) activity.findViewById(R.id.view_flipper);
		idleUntil(() -> bannerLists[0] == 2);
		EventBus.getInstance().unregister(key);
		// Even though the banner list arrives twice, the flipper must hold the data file's single
		// banner only once.
		assertEquals(1, banners.getChildCount()); // the data file's one banner, once
		banners.getChildAt(0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionWebview.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url");
		// The banner view's tag holds the URL that the click passes to ActionWebview, and the web
		// view must load exactly that URL.
		assertEquals(banners.getChildAt(0).getTag(), url);
		ActionWebview web = Robolectric.buildActivity(ActionWebview.class, page).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void searchFindsRoomsAndOpensTheNameCard() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		activity.findViewById(R.id.search_btn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoomSearch.class.getName(), intent.getComponent().getClassName());
		RoomSearch search = Robolectric.buildActivity(RoomSearch.class, intent).setup().get();
		((TextView) search.findViewById(R.id.search_edit)).setText("anchor");
		// onSearch is called directly with a null view after the query text is set, instead of
		// tapping a button.
		search.onSearch(null);
		ListView results = search.getListView();
		idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		// The first result opens NameCard with a positive userid.
		assertTrue(card.getIntExtra("userid", -1) > 0);
	}

	@Test
	public void leftMenuPromptsLoginOrShowsTheUserAndSwitchesContent() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		View menu = activity.findViewById(R.id.menu_frame);
		// Logged out, the menu shows login_register and hides the name. A tap on the user row
		// starts UserLogin.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.login_register).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.name).getVisibility());
		menu.findViewById(R.id.user_view).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		SettingManager settings = SettingManager.getInstance();
		settings.setAccount("alice");
		settings.setPassword("alice-pw");
		// A second start picks up the saved account and password. The menu then shows the name and
		// a balance ending in 500.
		activity = start(launcher());
		rooms(activity);
		menu = activity.findViewById(R.id.menu_frame);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.name).getVisibility());
		assertEquals("alice", ((TextView) menu.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) menu.findViewById(R.id.money)).getText().toString().endsWith("500"));
		// The left menu is hidden until right_bt is clicked, and choosing a row closes it again.
		assertFalse(menu.isShown());
		activity.findViewById(R.id.content_frame).findViewById(R.id.right_bt).performClick();
		assertTrue(menu.isShown());
		menu.findViewById(R.id.rank_menu_view).findViewById(R.id.left_menu_item_view).performClick();
		assertTrue(fragmentIn(activity, R.id.content_frame) instanceof RankFragment);
		assertFalse(menu.isShown());
		menu.findViewById(R.id.fillmoney_menu_view).findViewById(R.id.left_menu_item_view).performClick();
		assertTrue(fragmentIn(activity, R.id.content_frame) instanceof FillMoneyFragment);
		menu.findViewById(R.id.liveroom_menu_view).findViewById(R.id.left_menu_item_view).performClick();
		assertTrue(fragmentIn(activity, R.id.content_frame) instanceof LiveRoomFragment);
	}

	@Test
	public void myLiveRoomOpensTheAnchorsOwnRoomElseTheApplyPage() throws Exception {
		Intent next = null;
		// One plain start first, so that the starts inside the loop are not the first start.
		rooms(start(launcher()));
		for (String user : new String[] { "alice", "anchor" }) {
			// The token is cleared so that each start logs in again with that user's account and
			// password.
			SettingManager.getInstance().setToken(null);
			SettingManager.getInstance().setAccount(user);
			SettingManager.getInstance().setPassword(user + "-pw");
			MainActivity activity = start(launcher());
			View menu = activity.findViewById(R.id.menu_frame);
			idleUntil(() -> user.equals(((TextView) menu.findViewById(R.id.name)).getText().toString()));
			activity.findViewById(R.id.content_frame).findViewById(R.id.right_bt).performClick();
			menu.findViewById(R.id.my_live_room_btn).performClick();
			next = shadowOf(activity).getNextStartedActivity();
			// For the non-anchor user the button starts ActionWebview. For the anchor it starts
			// ChatRoom.
			assertEquals((user.equals("anchor") ? ChatRoom.class : ActionWebview.class).getName(), next.getComponent().getClassName());
		}
		// Checks only the last loop pass, the anchor, whose own room id is 2001.
		assertEquals(2001, next.getIntExtra("roomId", 0));
	}

	@Test
	public void menuButtonOpensTheMenuAndASwipeReopensItOnEachScreen() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		View menu = activity.findViewById(R.id.menu_frame);
		TextView button = (TextView) activity.findViewById(R.id.content_frame).findViewById(R.id.right_bt);
		assertTrue(button.isShown());
		// The button's label must equal the fixed text in this line, not a string resource.
		assertEquals("菜单", button.getText().toString());
		button.performClick();
		assertTrue(menu.isShown());
		for (int row : new int[] { R.id.shop_menu_view, R.id.rank_menu_view, R.id.setting_menu_view }) {
			menu.findViewById(row).findViewById(R.id.left_menu_item_view).performClick();
			fragmentIn(activity, R.id.content_frame);
			assertFalse(menu.isShown());
			// a swipe to the right on the title bar beside the menu icon, a part that takes no touch
			View icon = activity.findViewById(R.id.content_frame).findViewById(R.id.left_bt);
			int[] at = new int[2];
			icon.getLocationInWindow(at);
			long t = SystemClock.uptimeMillis();
			// The drag starts 8 pixels right of left_bt, at its vertical centre, and moves 240
			// pixels to the right in 13 events (one down and 12 moves, 20 pixels apart). No up is
			// sent.
			int y = at[1] + icon.getHeight() / 2;
			for (int x = 0; x <= 240; x += 20)
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t + x, x == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
						at[0] + icon.getWidth() + 8 + x, y, 0));
			// The swipe must reopen the left menu on each of the three screens that the rows
			// switch to.
			assertTrue(menu.isShown());
		}
	}

	@Test
	public void titleMenuButtonOpensTheLeftMenuOnEachScreenAndARowClosesIt() throws Exception {
		// The account is set on SettingManager after AccountsTest.fresh(), so the start below logs
		// in with it.
		AccountsTest.fresh();
		SettingManager.getInstance().setAccount("alice");
		SettingManager.getInstance().setPassword("alice-pw");
		MainActivity activity = start(launcher());
		rooms(activity);
		View menu = activity.findViewById(R.id.menu_frame);
		idleUntil(() -> "alice".equals(((TextView) menu.findViewById(R.id.name)).getText().toString()));
		// from the room list to each screen by its row, the last back to the room list by the row shown
		for (int row : new int[] { R.id.shop_menu_view, R.id.rank_menu_view, R.id.setting_menu_view, R.id.user_view,
				R.id.my_love_menu_view, R.id.liveroom_menu_view, R.id.liveroom_menu_view }) {
			View button = activity.findViewById(R.id.content_frame).findViewById(R.id.left_bt);
			assertTrue(button.isShown());
			button.performClick();
			assertTrue(menu.isShown());
			View entry = menu.findViewById(row), item = entry.findViewById(R.id.left_menu_item_view);
			(item == null ? entry : item).performClick();
			// Advances the main looper clock by 100 ms, so delayed callbacks from the switch run
			// before the menu is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a look at the screen
			assertFalse(menu.isShown());
		}
	}

	@Test
	public void loginFromTheMenuLoadsTheCategoryMenu() throws Exception {
		MainActivity main = fromMenu(R.id.user_view); // logged out: the login screen
		UserLogin login = ShopTest.open(UserLogin.class, AccountsTest.nextStarted(main, UserLogin.class));
		// The right title button must leave an inner width of at least the character count times
		// the text size. This lets each character fit on one line.
		TextView register = (TextView) login.findViewById(R.id.right_bt); // room for each character of 注册 on one line
		assertTrue(register.getWidth() - register.getTotalPaddingLeft() - register.getTotalPaddingRight()
				>= register.getText().length() * register.getTextSize());
		((TextView) login.findViewById(R.id.edit_account)).setText("bob");
		((TextView) login.findViewById(R.id.edit_pwd)).setText("bob-pw");
		// Logging in starts MainActivity again. That intent is taken from UserLogin and started
		// through start, so it is closed after the test.
		ShopTest.press(login, login.getString(R.string.login));
		MainActivity activity = start(AccountsTest.nextStarted(login, MainActivity.class));
		rooms(activity);
		swipeToTheRightMenu(activity);
		View menu = activity.findViewById(R.id.menu_frame_two);
		ListView categories = (ListView) menu.findViewById(R.id.category_list);
		// After the swipe, the right menu must show, list categories and show its viewer count for
		// the logged-in user.
		idleUntil(() -> menu.isShown() && categories.getChildCount() > 0 && menu.findViewById(R.id.count_text).isShown());
	}

	@Test
	public void roomListKeepsRunningWithTheBannerClosed() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		// Closing the banner hides ad_view. The second start checks that the closed state is kept
		// across starts.
		activity.findViewById(R.id.close_top_image).performClick();
		assertFalse(activity.findViewById(R.id.ad_view).isShown());
		// the next start keeps the banner closed
		activity = start(launcher());
		ListView list = rooms(activity);
		// the window on screen, as a device shows it (the host keeps it hidden): the banner area would flip
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(activity.findViewById(R.id.ad_view).isShown());
		assertTrue(list.isShown() && list.getChildCount() > 0);
	}

	@Test
	public void connectivityBroadcastStopsAndResumesTheRequests() throws Exception {
		MainActivity activity = start(launcher());
		rooms(activity);
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (boolean on : new boolean[] { false, true }) {
			// Sets wifi to either disconnected or connected and removes mobile. The broadcast then
			// tells the app about the change.
			net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI,
					0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
			net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Idling delivers the broadcast before the task screen is opened.
			shadowOf(Looper.getMainLooper()).idle();
			activity.findViewById(R.id.task_image).performClick();
			TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, shadowOf(activity).getNextStartedActivity())
					.setup().get();
			TextView info = (TextView) tasks.findViewById(R.id.loading_info);
			// TaskActivity's loading text starts with the no-network message only while the
			// network is off. When the network comes back, requests have resumed.
			assertEquals(!on, info.getText().toString().startsWith(tasks.getString(R.string.kk_error_no_network)));
		}
	}
}
