/*
 * Robolectric tests that drive the shop screens (the Shop tabs, VipShop and CarShop) against the
 * server StandIn.start() returns, checking each purchase on both the server's user record and
 * SettingManager. Screens are started through open(), which records their controllers in a static
 * list so tearDown can pause, stop and destroy them; TaskTest reuses open, login, press and
 * closeOpened for the same reason. A test usually calls login first, then opens a screen, waits
 * with waitFor for an asynchronous load or reply, and then reads dialogs through confirm() and
 * message().
 */
package com.galmeto.meshow.shop;

import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainActivityTest;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.room.poplayout.OptionPopLayout;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShopTest {
	/**
	 * Assigned in setUp for every test; login and the balance assertions read and write user
	 * records through it.
	 */
	private StandInServer server;

	/**
	 * Static so the static helpers and other test classes share it; closeOpened empties it after
	 * each test.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Starts a screen; it is closed after the test, so it stops listening to answers. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// requests have started when open returns.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Without this entry tearDown would leave the activity alive, still able to react to
		// replies that arrive during later tests.
		opened.add(c);
		return c.get();
	}

	/** Recreates a screen open() started, as a rotation does, and returns the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		// Matches by identity, so only the instance open() returned, or one this method returned,
		// is found; any other activity ends in the AssertionError below.
		for (ActivityController<?> c : opened)
			if (c.get() == activity)
				return (T) c.recreate().get();
		throw new AssertionError("not opened");
	}

	@After
	public void tearDown() {
		closeOpened();
	}

	/** Closes the screens open() started. */
	public static void closeOpened() {
		// Runs the lifecycle in its normal order for each recorded screen, then clears the list so
		// the next test does not touch destroyed activities again.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		opened.clear();
	}

	@Before
	public void setUp() throws Exception {
		// Started before KKLive.init and before any screen opens, so the app's first requests
		// already have a server to reach.
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
		SettingManager.getInstance().setFirstFillMoney(1);
	}

	/** Signs in as a user of the data file with the given balance (server and app). */
	public static void login(StandInServer server, int userId, long money) throws Exception {
		// Only the JSONObject userById returns is changed; the tests later read the balance back
		// through userById, e.g. 500 before a purchase and 200 after it.
		JSONObject user = server.userById(userId);
		user.put("money", money);
		SettingManager s = SettingManager.getInstance();
		s.setUserId(userId);
		// The account and token come from the data file's entry for userId, so the app's requests
		// go out as that user.
		s.setAccount(user.getString("account"));
		s.setToken(user.getString("token"));
		// The balance also goes to setProfileTime; after a purchase the tests compare
		// getQqVipExpireTime with the expected remaining balance.
		s.setProfileTime(money);
	}

	/** Presses the positive button of the dialog showing. */
	static void confirm() {
		// Acts on the most recently created AlertDialog; if none exists, the call fails with a
		// NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, such as starting the next activity,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the shown view of the screen that reads text (a button the layout gives no id). */
	public static void press(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Android matches views whose text contains the given text and ignores case, so a label
		// such as "Login with phone" would also be found when looking for "Login".
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Keeps only clickable views whose whole text equals the given text; the cast holds
		// because the FIND_VIEWS_WITH_TEXT search adds TextViews only.
		found.removeIf(v -> !v.hasOnClickListeners() || !text.equals(((TextView) v).getText().toString()));
		// An empty list fails here with IndexOutOfBoundsException, and a match that is hidden
		// fails the assertion.
		assertTrue(found.get(0).isShown());
		found.get(0).performClick();
	}

	public static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no dialog is showing, so waitFor(... .equals(message())) keeps
		// polling until the expected dialog appears.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void shopHasVipAndCarTabs() throws Exception {
		// The tabIdx extra 1 makes the screen start on the "car" tab instead of "vip".
		Shop shop = open(Shop.class, new Intent().putExtra("tabIdx", 1));
		TabHost tabs = shop.getTabHost();
		assertEquals("car", tabs.getCurrentTabTag());
		shop.findViewById(R.id.tab_buy_vip).performClick();
		assertEquals("vip", tabs.getCurrentTabTag());

		FragmentActivity main = open(FragmentActivity.class, null);
		// The same tabs are hosted as a fragment in a plain FragmentActivity; no tab index is
		// passed, and the assertion below expects "vip".
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopTabFragment()).commit();
		// Runs the commit at once, so the fragment's TabHost can be found on the next line.
		main.getSupportFragmentManager().executePendingTransactions();
		TabHost fragmentTabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("vip", fragmentTabs.getCurrentTabTag());
		main.findViewById(R.id.tab_buy_car).performClick();
		assertEquals("car", fragmentTabs.getCurrentTabTag());
	}

	/** Opens the senior VIP options once the prices are in. */
	private static VipShop openVipShop() {
		VipShop.seniorVipPrice = null; // loaded again by this screen
		return open(VipShop.class, null);
	}

	private OptionPopLayout openSeniorOptions(VipShop shop) throws Exception {
		// Waits for this screen's own price request, because the options popup is opened only
		// after the prices have arrived.
		waitFor(() -> VipShop.seniorVipPrice != null);
		((View) shop.findViewById(R.id.buy_arrow).getParent()).performClick();
		// Lets the popup that the click posted become visible before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shop.popLayout.isShowing());
		// The inner popLayout is the layout currently placed in the screen's popup, here the
		// option list.
		return (OptionPopLayout) shop.popLayout.popLayout;
	}

	@Test
	public void buyVipTakesTheBalance() throws Exception {
		login(server, 1001, 500);
		VipShop shop = openVipShop();
		View options = openSeniorOptions(shop).createView();
		((Button) ((ViewGroup) options).getChildAt(1)).performClick(); // first option: 1 month, 300
		waitFor(() -> shop.getString(R.string.kk_buy_success).equals(ShadowToast.getTextOfLatestToast()));
		// The balance of 500 minus the 300 option leaves 200, both in the app and on the server.
		assertEquals(200, SettingManager.getInstance().getQqVipExpireTime());
		assertEquals(200, server.userById(1001).getLong("money"));
		// The server also records the bought VIP on the user, with categoryId 100001.
		assertEquals(100001, server.userById(1001).getJSONObject("vip").getInt("categoryId"));
	}

	@Test
	public void buyVipWithoutEnoughMoneyOffersRecharge() throws Exception {
		// A balance of 100 is below the 300 option, so the purchase is refused.
		login(server, 1001, 100);
		VipShop shop = openVipShop();
		View options = openSeniorOptions(shop).createView();
		((Button) ((ViewGroup) options).getChildAt(1)).performClick();
		waitFor(() -> shop.getString(R.string.kk_not_enough_money).equals(message()));
		// The positive button of the not-enough-money dialog leads to PaymentMethods.
		confirm();
		assertEquals(PaymentMethods.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// The server balance stays at 100, so the refusal did not charge anything.
		assertEquals(100, server.userById(1001).getLong("money"));
	}

	@Test
	public void guestBuyingVipGetsTheLoginPrompt() throws Exception {
		// With no account stored, the buy tap leaves the popup holding a BuyPopLayout.
		SettingManager.getInstance().clearAccount();
		VipShop shop = openVipShop();
		View options = openSeniorOptions(shop).createView();
		((Button) ((ViewGroup) options).getChildAt(1)).performClick();
		assertTrue(shop.popLayout.popLayout instanceof BuyPopLayout);
	}

	@Test
	public void carListPagesAndBuysACar() throws Exception {
		login(server, 1001, 500);
		CarShop shop = open(CarShop.class, null);
		// The grid becomes visible only once the first page of cars has loaded.
		waitFor(() -> shop.carGrid.getVisibility() == View.VISIBLE);
		assertEquals(20, shop.adapter.cars.size());
		// 20 cars fill 7 rows, then a row with the load-more cell in its middle
		assertEquals(24, shop.adapter.getCount());
		// Position 22 is the middle of the last three-cell row (21, 22, 23), the load-more cell;
		// building its view requests the next page.
		shop.adapter.getView(22, null, shop.carGrid);
		waitFor(() -> shop.adapter.cars.size() == 23);
		// With the list now complete, the count equals the 23 cars and no load-more row remains.
		assertEquals(23, shop.adapter.getCount());

		View cell = shop.adapter.getView(0, null, shop.carGrid);
		cell.findViewById(R.id.buy).performClick();
		// Confirms the buy dialog; the first car costs 100, so the balance drops from 500 to 400
		// in the app and on the server.
		confirm();
		waitFor(() -> SettingManager.getInstance().getQqVipExpireTime() == 400);
		assertEquals(400, server.userById(1001).getLong("money"));
	}

	@Test
	public void carGridShowsRowsOfThree() throws Exception {
		MainActivity main = MainActivityTest.fromMenu(R.id.shop_menu_view);
		main.findViewById(R.id.tab_buy_car).performClick();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("car", tabs.getCurrentTabTag());
		// Robolectric's TabHost runs no tab activity: the car tab's own intent starts it
		CarShop shop = open(CarShop.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		GridView grid = shop.carGrid;
		// Waits for the grid to lay out more than three cells, because the assertions below need
		// the fourth cell.
		waitFor(() -> grid.isShown() && grid.getChildCount() > 3);
		int top = grid.getChildAt(0).getTop();
		// Cells 0 and 2 share a top, so they sit on one row, and cell 2 lies right of cell 1,
		// while cell 3 starts a new row: three per row.
		assertEquals(top, grid.getChildAt(2).getTop());
		assertTrue(grid.getChildAt(2).getRight() > grid.getChildAt(1).getRight());
		assertTrue(grid.getChildAt(3).getTop() > top);
	}

	@Test
	public void carBuyWithoutEnoughMoneyOffersRecharge() throws Exception {
		// A balance of 50 is below the 100 the first car costs.
		login(server, 1001, 50);
		CarShop shop = open(CarShop.class, null);
		waitFor(() -> shop.carGrid.getVisibility() == View.VISIBLE);
		shop.adapter.getView(0, null, shop.carGrid).findViewById(R.id.buy).performClick();
		// The first confirm accepts the buy dialog; the second accepts the not-enough-money dialog
		// that follows.
		confirm();
		waitFor(() -> shop.getString(R.string.kk_not_enough_money).equals(message()));
		confirm();
		assertEquals(PaymentMethods.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedFirstPageOffersRetry() throws Exception {
		login(server, 1001, 500);
		StandIn.useProxy(1); // nothing listens there: the page request fails
		CarShop shop;
		try {
			shop = open(CarShop.class, null);
			// A copy that is effectively final, because the lambda cannot capture shop, which is
			// assigned inside the try.
			CarShop s = shop;
			waitFor(() -> s.loadingInfo.getText().toString().endsWith(s.getString(R.string.kk_please_retry)));
		} finally {
			// Restores the server's port even if the wait above fails, so later requests,
			// including the retry below, reach the server again.
			StandIn.useProxy(server.port());
		}
		TextView info = shop.loadingInfo;
		Spanned text = (Spanned) info.getText();
		// Clicking the retry span reloads the first page, which now succeeds, so the grid becomes
		// visible.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(info);
		CarShop s = shop;
		waitFor(() -> s.carGrid.getVisibility() == View.VISIBLE);
	}
}
