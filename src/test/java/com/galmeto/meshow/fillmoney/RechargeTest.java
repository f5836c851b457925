/*
 * Robolectric tests of the recharge screens: the method chooser, the three phone card steps,
 * Alipay, UnionPay, Payeco, and the QQ VIP claim reached from a chat room gift. setUp logs user
 * 1001 in through ShopTest.login, and each payment test reads the orders recorded by the server's
 * ShopOps, which newOrder waits for and checks as unpaid. The billing apps and plugins are
 * Robolectric bindings and activities that answer unpaid unless a test changes their static
 * answer, so most tests end by checking that stored values did not change.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.account.AccountsTest.nextStarted;
import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static com.galmeto.meshow.shop.ShopTest.message;
import static com.galmeto.meshow.shop.ShopTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainActivityTest;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.poplayout.GiftPopLayout;
import com.galmeto.meshow.standin.ShopOps;
import com.galmeto.meshow.shop.ShopTest;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.tencent.tauth.Tencent;
import com.unionpay.UPPayPluginActivity;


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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge against the stand-in server and the billing stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RechargeTest {
	private StandInServer server;
	private Application app;

	@After
	public void tearDown() {
		// closeOpened shuts the screens that ShopTest.open opened, so none outlives its test.
		ShopTest.closeOpened();
	}

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		app = RuntimeEnvironment.getApplication();
		KKLive.init(app);
		ShopTest.login(server, 1001, 500);
	}

	/** The newest order of the stand-in server, once there is one of this method after count orders. */
	private JSONObject newOrder(int count, String method) throws Exception {
		// orders is the server's live array, and count is its length read just before the click,
		// so a greater length means a new order; the last one is taken as the test's.
		JSONArray orders = server.ops(ShopOps.class).orders();
		waitFor(() -> orders.length() > count);
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals(method, order.getString("method"));
		assertFalse(order.getBoolean("paid"));
		return order;
	}

	private void install(String packageName, int versionCode) {
		// A minimal PackageInfo in the shadow package manager is enough for the screens to see the
		// payment app installed at that version code.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void methodsOpenTheirScreensAndSuccessComesBack() throws Exception {
		PaymentMethods methods = open(PaymentMethods.class, null);
		// UnionPay must be started for a result and Alipay must open AlipayActivity; handing
		// RESULT_OK back for the UnionPay request must finish the chooser.
		methods.findViewById(R.id.unionpay_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(methods).getNextStartedActivityForResult();
		assertEquals(PaymentUnionPay.class.getName(), started.intent.getComponent().getClassName());
		methods.findViewById(R.id.alipay_btn).performClick();
		assertEquals(AlipayActivity.class.getName(), shadowOf(methods).getNextStartedActivity().getComponent().getClassName());
		shadowOf(methods).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(methods.isFinishing());
	}

	@Test
	public void phoneCardOrderStaysUnpaid() throws Exception {
		FillMoney step1 = open(FillMoney.class, null);
		((android.widget.GridView) step1.findViewById(R.id.set_money_number_fillmoney)).performItemClick(null, 3, 0);
		assertEquals("50", step1.customPayEdit.getText().toString());
		step1.findViewById(R.id.right_bt).performClick();
		FillMoney2 step2 = open(FillMoney2.class, shadowOf(step1).getNextStartedActivity());
		step2.cardAccountEdit.setText("1234567890");
		step2.cardPwdEdit.setText("secret");
		step2.cardMoney = 30; // a card worth less than the amount
		step2.findViewById(R.id.right_bt).performClick();
		assertEquals(step2.getString(R.string.card_money_not_enough), ShadowToast.getTextOfLatestToast());
		step2.cardMoney = 50;
		step2.findViewById(R.id.right_bt).performClick();
		FillMoney3 step3 = open(FillMoney3.class, shadowOf(step2).getNextStartedActivity());
		int orders = server.ops(ShopOps.class).orders().length();
		step3.findViewById(R.id.right_bt).performClick();
		// payMoney is the amount times 100, so 50 gives 5000.
		assertEquals(5000, newOrder(orders, "card").getLong("payMoney"));
		// Once the progress dialog closes, the screen must stay open and getQqVipExpireTime still
		// read 500, since the order is never paid.
		waitFor(() -> !step3.progressDialog.isShowing());
		assertFalse(step3.isFinishing());
		assertEquals(500, SettingManager.getInstance().getQqVipExpireTime());
	}

	@Test
	public void alipayAnswersCancelledAndNothingIsPaid() throws Exception {
		install("com.alipay.android.app", 1);
		// Binding IAlixPay to a bare Stub lets the screen's service connection succeed; an unbound
		// connection then marks the end of the payment, and idling the looper runs the result
		// handling before the checks.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
				new ComponentName("com.alipay.android.app", "AlixPayService"), new IAlixPay.Stub());
		AlipayActivity alipay = open(AlipayActivity.class, null);
		alipay.customPayEdit.setText("600"); // above UnionPay's limit of 500
		int orders = server.ops(ShopOps.class).orders().length();
		alipay.findViewById(R.id.right_bt).performClick();
		// 600 becomes 60000 by the same times-100 rule, and user 1001's money on the server must
		// stay 500.
		assertEquals(60000, newOrder(orders, "alipay").getLong("payMoney"));
		waitFor(() -> shadowOf(app).getUnboundServiceConnections().size() > 0); // the payment ended
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alipay.isFinishing());
		assertEquals(500, SettingManager.getInstance().getQqVipExpireTime());
		assertEquals(500, server.userById(1001).getLong("money"));
	}

	/** Runs the UnionPay plugin stand-in the screen started and hands its answer back. */
	private void answerPlugin(PaymentUnionPay screen) {
		// Builds the plugin from the intent the screen started for a result, then hands its result
		// code and intent back as a returning plugin would.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		UPPayPluginActivity plugin = Robolectric.buildActivity(UPPayPluginActivity.class, started.intent).create().get();
		shadowOf(screen).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}

	@Test
	public void unionPayTakesOneTo500AndEndsInTheFailureDialog() throws Exception {
		install("com.unionpay.uppay", 33);
		PaymentUnionPay screen = open(PaymentUnionPay.class, null);
		int orders = server.ops(ShopOps.class).orders().length();
		// 600 must be refused with the limit toast; 50 then creates an order whose id, prefixed
		// with tn-, is sent as the tn extra.
		screen.customMoneyEdit.setText("600");
		screen.findViewById(R.id.right_bt).performClick();
		assertEquals(screen.getString(R.string.unionpay_limit_tips), ShadowToast.getTextOfLatestToast());

		screen.customMoneyEdit.setText("50");
		screen.findViewById(R.id.right_bt).performClick();
		JSONObject order = newOrder(orders, "unionpay");
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		assertEquals("tn-" + order.getString("orderId"), shadowOf(screen).peekNextStartedActivityForResult().intent.getStringExtra("tn"));
		answerPlugin(screen); // the stand-in answers "fail"
		assertEquals(screen.getString(R.string.payment_fail_to_pay), ShadowToast.getTextOfLatestToast());
		// After the failure the screen still holds the order's id.
		assertEquals(order.getString("orderId"), screen.orderId);

		UPPayPluginActivity.answer = "success"; // this test's own call: the plugin claims success
		try {
			screen.findViewById(R.id.right_bt).performClick();
			// The second click makes a second order, hence the wait for more than orders + 1.
			JSONObject second = newOrder(orders + 1, "unionpay");
			waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
			answerPlugin(screen);
			// the server's balance hasn't grown: asked by the order id, then the failure dialog
			waitFor(() -> screen.getString(R.string.kk_fill_money_success).equals(message()));
			assertEquals(second.getString("orderId"), screen.orderId);
			// Pressing the success dialog's positive button must end in the money-failed message,
			// with getQqVipExpireTime still 500.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> screen.getString(R.string.unionpay_is_success_get_meshow_money_failed).equals(message()));
			assertEquals(500, SettingManager.getInstance().getQqVipExpireTime());
		} finally {
			// answer is static, so it is put back in finally; otherwise later tests would see
			// success.
			UPPayPluginActivity.answer = "fail";
		}
	}

	@Test
	public void payecoPluginAnswersAFailure() throws Exception {
		PayecoActivity payeco = open(PayecoActivity.class, null);
		payeco.customAmountEdit.setText("50");
		int orders = server.ops(ShopOps.class).orders().length();
		payeco.findViewById(R.id.right_bt).performClick();
		JSONObject order = newOrder(orders, "payeco");
		// The payment request is XML in the upPay.Req extra and must name the new order in
		// merchantOrderId; building the plugin from it and idling the looper must toast the
		// plugin's respDesc.
		waitFor(() -> shadowOf(payeco).peekNextStartedActivity() != null);
		Intent request = shadowOf(payeco).getNextStartedActivity();
		assertTrue(request.getStringExtra("upPay.Req").contains("<merchantOrderId>" + order.getString("orderId") + "</merchantOrderId>"));
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, request).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayecoPluginLoadingActivity.respDesc, ShadowToast.getTextOfLatestToast());
		assertEquals(500, SettingManager.getInstance().getQqVipExpireTime());
	}

	/** A QQ user of the given QQ VIP end time enters a room from MainActivity, sends a QQ VIP gift, takes the offer and presses 授权并领取; the screen ends. */
	private BuyQQVipStart claimQqVip(long vipEnd) throws Exception {
		// The QQ identity is set both in SettingManager and in the Tencent static fields, and
		// vipEnd is the QQ VIP end that the claim will see.
		SettingManager.getInstance().setUidAndPlatform("qq-alice", 1);
		SettingManager.getInstance().setQqAuth("qq-alice", "qq-token", 7776000);
		Tencent.openId = "qq-alice";
		Tencent.accessToken = "qq-token";
		Tencent.vipEnd = vipEnd;
		// The third gift gets limit 1 only while the room loads, and finally sets it back to 2
		// whatever the wait does.
		JSONObject crown = server.data.getJSONArray("gifts").getJSONObject(2).put("limit", 1);
		MainActivity main = MainActivityTest.start(MainActivityTest.launcher());
		MainActivityTest.rooms(main).getChildAt(0).findViewById(R.id.click_area).performClick();
		ChatRoom room = open(ChatRoom.class, nextStarted(main, ChatRoom.class));
		try {
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && GiftManager.getInstance().getGift(3) != null); // the room is in
		} finally {
			crown.put("limit", 2);
		}
		ShopTest.press(room, "礼物");
		GiftPopLayout pop = (GiftPopLayout) room.getPopLayer().popLayout;
		// Position 2 of the gift scroller is sent and its confirmation accepted, which must start
		// BuyQQVipStart.
		pop.giftScroller.performItemClick(pop.giftScroller.getChildAt(2), 2, 2);
		pop.sendButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		BuyQQVipStart start = open(BuyQQVipStart.class, nextStarted(room, BuyQQVipStart.class));
		ShopTest.press(start, "授权并领取");
		waitFor(start::isFinishing);
		return start;
	}

	@Test
	public void qqUserWithoutQqVipIsToldSo() throws Exception {
		// An end of 0 means no QQ VIP, so the none toast is expected.
		BuyQQVipStart start = claimQqVip(0);
		assertEquals(start.getString(R.string.qq_get_vip_none), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqVipUserClaimsTheQqVip() throws Exception {
		// The claimed end must reach both the server user and the raw setting, and the screen must
		// return RESULT_OK.
		BuyQQVipStart start = claimQqVip(1900000000L);
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
		assertEquals(1900000000L, server.userById(1001).getLong("qqVipEnd"));
		assertEquals(1900000000L, SettingManager.getInstance().getQqVipExpireTimeRaw());
	}

	/** Scrolls the text into view as a user would; whether all its height shows, at least a line. */
	private static boolean scrollsIntoView(TextView v) {
		// The request scrolls the ancestors at once; the view passes only if its visible rectangle
		// covers its full height and it is at least one line tall.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		Rect shown = new Rect();
		return v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight() && v.getHeight() >= v.getLineHeight();
	}

	@Test
	public void amountScreensTakeNoOverlongAmountAndShowWholeButtonsAndGrids() throws Exception {
		install("com.alipay.android.app", 1);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
				new ComponentName("com.alipay.android.app", "AlixPayService"), new IAlixPay.Stub());
		install("com.unionpay.uppay", 33);
		MainActivity main = MainActivityTest.fromMenu(R.id.fillmoney_menu_view);
		// Each row holds the chooser button, the screen class and that screen's amount grid id.
		Object[][] screens = { { R.id.alipay_btn, AlipayActivity.class, R.id.set_money_number_pay },
				{ R.id.unionpay_btn, PaymentUnionPay.class, R.id.set_money_number }, { R.id.payeco_btn, PayecoActivity.class, R.id.set_money_number_payeco },
				{ R.id.shenzhoufu_btn, FillMoney.class, R.id.set_money_number_fillmoney } };
		for (String orientation : new String[] { "+port", "+land" }) { // 360x640, then 640x360
			// Qualifiers are applied before each screen opens, so every screen is laid out in both
			// orientations.
			RuntimeEnvironment.setQualifiers(orientation);
			for (Object[] s : screens) {
				main.findViewById((Integer) s[0]).performClick();
				Activity screen = open((Class<? extends Activity>) s[1], nextStarted(main, (Class<?>) s[1]));
				TextView offer = (TextView) screen.findViewById(R.id.fill_preferential);
				waitFor(() -> offer.length() > 0);
				EditText amount = (EditText) screen.findViewById(R.id.custom_pay_edit);
				if (amount.isShown()) { // 其他金额, on the card screen shown on channel 108 only
					// An eleven-digit entry must be cut to seven digits.
					amount.setText("99999999999");
					assertEquals("9999999", amount.getText().toString());
				}
				Button next = (Button) screen.findViewById(R.id.right_bt);
				next.performClick(); // the amount parses
				String title = next.getText().toString();
				// The title's measured width must fit between the button's paddings.
				assertTrue(title, next.getPaint().measureText(title) <= next.getWidth() - next.getPaddingLeft() - next.getPaddingRight());
				shadowOf(Looper.getMainLooper()).idle();
				GridView grid = (GridView) screen.findViewById((Integer) s[2]);
				// A child for every item means the grid lays all of them out, and each must then
				// scroll fully into view, as must the offer text and the amount field when it is
				// shown.
				assertEquals(grid.getCount(), grid.getChildCount());
				for (int i = 0; i < grid.getChildCount(); i++)
					assertTrue(orientation + " " + i, scrollsIntoView((TextView) grid.getChildAt(i)));
				assertTrue(orientation, (!amount.isShown() || scrollsIntoView(amount)) && scrollsIntoView(offer));
			}
		}
	}
}
