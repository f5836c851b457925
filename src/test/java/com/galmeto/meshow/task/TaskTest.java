/*
 * Robolectric tests of the daily task screen, TaskActivity, and its five rows against the server
 * StandIn.start() returns. Each test starts as a guest; login() signs in through ShopTest.login
 * and then resets the user's tasks and sign-in streak on the server, and tests may overwrite those
 * values before opening the screen. The screen is opened either directly, or from MainActivity's
 * task icon through the intent that click started, and it is always opened through ShopTest.open,
 * so tearDown closes it with ShopTest.closeOpened. row() builds a fresh row view from the adapter,
 * while the MainActivity path waits for laid-out children and uses those.
 */
package com.galmeto.meshow.task;

import static com.galmeto.meshow.account.AccountsTest.nextStarted;
import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainActivityTest;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.shop.ShopTest;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;
import com.galmeto.meshow.util.LoginDialog;


import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily tasks against the stand-in server. Rows: log in, nickname, follow a star, sign in, first recharge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskTest {
	private StandInServer server;

	@After
	public void tearDown() {
		// The screens were started through ShopTest.open, so they sit in its shared list and are
		// closed from there.
		ShopTest.closeOpened();
	}

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		KKLive.init(RuntimeEnvironment.getApplication());
		// Clears any account, so a test without login() sees the guest behaviour.
		SettingManager.getInstance().clearAccount();
	}

	private void login(int userId, long money) throws Exception {
		ShopTest.login(server, userId, money);
		// Gives the user an empty task map and a streak of 0 on the server before any screen reads
		// them.
		server.userById(userId).put("tasks", new JSONObject()).put("signInDays", 0);
	}

	private static TaskActivity open() throws Exception {
		TaskActivity activity = ShopTest.open(TaskActivity.class, null);
		// The list becomes visible once the task data has loaded.
		waitFor(() -> activity.taskList.getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps the task icon above MainActivity's room list, as a user does. */
	private static TaskActivity open(MainActivity main) throws Exception {
		MainActivityTest.rooms(main);
		main.findViewById(R.id.task_image).performClick();
		// The click only records the intent; ShopTest.open starts the activity from it.
		TaskActivity activity = ShopTest.open(TaskActivity.class, nextStarted(main, TaskActivity.class));
		// Waits for all five rows to be laid out, because callers use getChildAt instead of row().
		waitFor(() -> activity.taskList.getChildCount() == 5);
		return activity;
	}

	private static View row(TaskActivity activity, int position) {
		// Builds a new row view from the adapter, not the child on screen, so clicks run the
		// adapter's listeners without any layout.
		return activity.taskList.getAdapter().getView(position, null, activity.taskList);
	}

	@Test
	public void listShowsStatesAndClaimsRewardsAndTheSignInStreak() throws Exception {
		login(1001, 500);
		// The streak is 2 and the task entry "10000005" is 1; the claim below moves that entry to
		// 2.
		server.userById(1001).put("signInDays", 2).put("tasks", new JSONObject().put("10000005", 1));
		TaskActivity activity = open();
		assertEquals(5, activity.taskList.getAdapter().getCount());
		// Row 0 shows the completed text, and row 1 the to-do text.
		assertEquals(activity.getString(R.string.task_complete), ((TextView) row(activity, 0).findViewById(R.id.task_complete)).getText().toString());
		assertEquals(activity.getString(R.string.task_todo), ((TextView) row(activity, 1).findViewById(R.id.task_complete)).getText().toString());

		row(activity, 0).findViewById(R.id.task_get_money).performClick(); // signed in: 50
		// 500 plus the 50 for signing in gives 550, read in the app through getQqVipExpireTime and
		// on the server.
		waitFor(() -> SettingManager.getInstance().getQqVipExpireTime() == 550);
		assertEquals(550, server.userById(1001).getLong("money"));

		row(activity, 3).findViewById(R.id.task_get_money).performClick(); // the streak: day 2 gives 20
		Dialog signIn = ShadowDialog.getLatestDialog();
		assertTrue(signIn.isShowing());
		// The dialog shows the day-two reward of 20.
		assertEquals(activity.getString(R.string.kk_task_sign_in_money, 20),
				((TextView) signIn.findViewById(R.id.day_two_money)).getText().toString());
		signIn.findViewById(R.id.sure_btn).performClick();
		// The server balance goes from 550 to 570 once the dialog is confirmed.
		waitFor(() -> server.userById(1001).optLong("money") == 570);
		assertEquals(2, server.userById(1001).getJSONObject("tasks").getInt("10000005"));
	}

	@Test
	public void signInDialogIsWideEnoughForItsRewards() throws Exception {
		login(1001, 500);
		// A streak of 1, so the sign-in row can be claimed and opens its dialog.
		server.userById(1001).put("signInDays", 1).put("tasks", new JSONObject().put("10000005", 1));
		TaskActivity activity = open(MainActivityTest.start(MainActivityTest.launcher()));
		activity.taskList.getChildAt(3).findViewById(R.id.task_get_money).performClick();
		Dialog signIn = ShadowDialog.getLatestDialog();
		// Lets the dialog lay out, so the width and heights below are measured values.
		shadowOf(Looper.getMainLooper()).idle();
		View root = (View) signIn.findViewById(R.id.sure_btn).getParent();
		// 280 dp converted to pixels through the screen density.
		assertTrue(root.getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
		for (int id : new int[] { R.id.day_one_money, R.id.day_two_money, R.id.day_three_money })
			assertTrue(signIn.findViewById(id).getHeight() > 0);
	}

	@Test
	public void loggingInSignsInForTheDay() throws Exception {
		// Streak 2 with the last sign-in yesterday (today's epoch day minus 1), so logging in
		// today makes it 3.
		server.userById(1002).put("tasks", new JSONObject()).put("signInDays", 2).put("signInDay", LocalDate.now().toEpochDay() - 1);
		MainActivity main = MainActivityTest.fromMenu(R.id.user_view); // logged out: the login prompt
		UserLogin login = ShopTest.open(UserLogin.class, nextStarted(main, UserLogin.class));
		((EditText) login.findViewById(R.id.edit_account)).setText("bob");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("bob-pw");
		ShopTest.press(login, login.getString(R.string.login));
		// A stored token shows that the login reply has arrived.
		waitFor(() -> SettingManager.getInstance().getToken() != null);
		TaskActivity activity = open(main);
		activity.taskList.getChildAt(3).findViewById(R.id.task_get_money).performClick(); // done by logging in
		Dialog signIn = ShadowDialog.getLatestDialog();
		// The title reports the streak after logging in: 2 + 1 = 3.
		assertEquals(activity.getString(R.string.kk_task_login_series, 3), ((TextView) signIn.findViewById(R.id.kk_title_text)).getText().toString());
	}

	@Test
	public void rowsOpenTheirActions() throws Exception {
		login(1002, 100);
		TaskActivity activity = open();
		row(activity, 1).performClick(); // nickname, with its reserved-word check
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(edit).getView();
		// This name is refused with the sensitive-word toast and nothing is sent; the second try
		// with "bobby" is accepted.
		name.setText("exampletv1");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.kk_user_register_account_has_sensitive_sre), ShadowToast.getTextOfLatestToast());
		row(activity, 1).performClick();
		edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("bobby");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The accepted nickname marks task "10000002" as 1 and saves the name on the server.
		waitFor(() -> server.userById(1002).optJSONObject("tasks").optInt("10000002") == 1);
		assertEquals("bobby", server.userById(1002).getString("nickname"));

		row(activity, 2).performClick(); // follow a recommended star
		// NameCard is started only after the star list arrives, so the test waits for the intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		assertTrue(card.getBooleanExtra("istask", false));
		assertTrue(server.userById(card.getIntExtra("userid", 0)).getInt("actorLevel") > 0); // one of the stars, picked at random

		row(activity, 4).performClick(); // first recharge
		// With this user, the first-recharge row shows a LoginDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}

	@Test
	public void guestIsAskedToLogIn() throws Exception {
		// No login here, so the screen is opened as a guest.
		TaskActivity activity = open();
		row(activity, 0).performClick();
		// Tapping row 0 as a guest starts UserLogin.
		assertEquals(UserLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		row(activity, 1).performClick();
		// Tapping row 1 as a guest places a BuyPopLayout in the screen's popup.
		assertTrue(activity.popupManager.popLayout instanceof BuyPopLayout);
	}
}
