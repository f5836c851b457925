/*
 * Exercises the settings screen, account binding, sharing and the network and SD-card receivers
 * against a server taken anew before each test. Tests check both SettingManager state and the
 * server's JSON user records. Most tests first log a new account in through loggedIn, which
 * returns that account's record as the server holds it, so later reads see what the app's requests
 * changed. Asynchronous requests are awaited with idleUntil, and fragment transactions are flushed
 * by idling the main looper.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.account.AccountsTest.idleUntil;
import static com.galmeto.meshow.account.AccountsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.AccountsTest;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.galmeto.meshow.eventlistener.WifiEvent;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.room.openplatform.share.QqShare;
import com.galmeto.meshow.standin.StandInServer;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings, binding, sharing, network and SD-card state. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set in setUp before every test; loggedIn searches its data's users array, and tests read
	 * records from it directly.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// A new server comes from AccountsTest.fresh for each test, and the tests below keep using
		// this instance.
		server = AccountsTest.fresh();
	}

	/** A new account, registered and logged in. */
	private JSONObject loggedIn(String account) throws Exception {
		// Order matters: the first request is awaited until a token is stored, and only then does
		// the login by account set the stored account. The password is always the account name
		// plus "-pw".
		RequestManager.getInstance().sendLogin(account, account + "-pw", 0);
		idleUntil(() -> SettingManager.getInstance().getToken() != null);
		RequestManager.getInstance().sendLoginByAccount(account, account + "-pw");
		idleUntil(() -> account.equals(SettingManager.getInstance().getAccount()));
		// getJSONObject hands back the object held in the server's array, so the returned record
		// reflects later server-side changes such as a new token or password.
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (account.equals(users.getJSONObject(i).optString("account"))) {
				return users.getJSONObject(i);
			}
		}
		// Reached only when the login left no server record with this account name; the account
		// name is the failure message.
		throw new AssertionError(account);
	}

	/**
	 * Adds a SettingFragment to a bare FragmentActivity's content view; idling the looper runs the
	 * commit so the fragment's views can be found by id from the host.
	 */
	private static FragmentActivity settings() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void settingsOpenTheScreensAndLogOutClearsTheAccount() throws Exception {
		// The token is captured before logout so the last check can show that the server record's
		// token changed.
		JSONObject dave = loggedIn("dave");
		String token = dave.getString("token");
		FragmentActivity host = settings();
		// Each button must start the named screen; nextStarted is given the expected class, and
		// its result for About is used to build that activity and read its title.
		host.findViewById(R.id.reset_pwd).performClick();
		nextStarted(host, ResetPassword.class);
		host.findViewById(R.id.count_bind).performClick();
		nextStarted(host, BindActivity.class);
		host.findViewById(R.id.about).performClick();
		About about = Robolectric.buildActivity(About.class, nextStarted(host, About.class)).setup().get();
		assertEquals(host.getString(R.string.more_setting_about), ((TextView) about.findViewById(R.id.kk_title_text)).getText().toString());

		Button logout = (Button) host.findViewById(R.id.logout_view);
		assertEquals(host.getString(R.string.more_setting_logout), logout.getText().toString());
		// Logout must return to MainActivity, leave SettingManager marked logged out with no
		// token, and change the token on the server record.
		logout.performClick();
		nextStarted(host, MainActivity.class);
		assertTrue(SettingManager.getInstance().isLoggedOut());
		assertEquals(null, SettingManager.getInstance().getToken());
		assertNotEquals(token, dave.getString("token"));

		// A second settings screen after logout: the same button now starts UserLogin, and binding
		// is refused with the login hint toast.
		FragmentActivity again = settings();
		again.findViewById(R.id.logout_view).performClick();
		nextStarted(again, UserLogin.class);
		again.findViewById(R.id.count_bind).performClick();
		assertEquals(again.getString(R.string.login_dialog_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordChecksTheOldOneThenChangesIt() throws Exception {
		// The account record is kept so the final wait can see the password change arrive on the
		// server.
		JSONObject erin = loggedIn("erin");
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
		EditText old = (EditText) reset.findViewById(R.id.old_pwd);
		EditText pwd = (EditText) reset.findViewById(R.id.edit_pwd);
		old.setText("not-erin-pw");
		pwd.setText("erin-new-pw");
		// onCommit is called three times with a null view. A wrong old password sets an error on
		// the old field. A short new password sets one on the new field. Only the correct pair
		// finishes the activity, and the server's password then changes asynchronously.
		reset.onCommit(null);
		assertEquals(reset.getString(R.string.reset_pwd_old_err), String.valueOf(old.getError()));
		old.setText("erin-pw");
		pwd.setText("short");
		reset.onCommit(null);
		assertNotNull(pwd.getError());
		pwd.setText("erin-new-pw");
		reset.onCommit(null);
		assertTrue(reset.isFinishing());
		idleUntil(() -> "erin-new-pw".equals(erin.optString("password")));
	}

	@Test
	public void aboutOpensTheSiteInTheBrowser() {
		// The handler is called with a null view and must start an ACTION_VIEW intent carrying the
		// site address.
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.onBtnClick(null);
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.liveshow.example/", view.getDataString());
	}

	@Test
	public void bindQqShowsTheNameAndUnbindRemovesIt() throws Exception {
		// Tencent's static fields are set before each bind click; the values then show up as the
		// bound name and uid.
		JSONObject frank = loggedIn("frank");
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		TextView qqName = (TextView) bind.findViewById(R.id.qq_name);
		String none = bind.getString(R.string.more_count_bind_account_none);
		assertEquals(none, qqName.getText().toString());

		// This openId is already held by another account, so binding fails with the failure toast
		// and the name keeps the "none" text.
		Tencent.openId = "qq-bob"; // already bob's
		Tencent.accessToken = "qq-token";
		Tencent.nickname = "bob-qq";
		bind.onQQBindClick(null);
		String failed = bind.getString(R.string.kk_more_count_bind_failed);
		idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(none, qqName.getText().toString());

		// A new openId binds: the nickname shows and the server stores the openId as uid under key
		// "1" of the record's binds.
		Tencent.openId = "qq-frank";
		Tencent.nickname = "frank-qq";
		bind.onQQBindClick(null);
		idleUntil(() -> "frank-qq".equals(qqName.getText().toString()));
		assertEquals("qq-frank", frank.getJSONObject("binds").getJSONObject("1").getString("uid"));

		// A bind click on an account that is already bound opens a popup instead; its unbind
		// button resets the name and removes key "1" from the server record.
		bind.onQQBindClick(null);
		assertTrue(bind.popupManager.isShowing());
		bind.popupManager.popLayout.createView().findViewById(R.id.disbind_btn).performClick();
		idleUntil(() -> none.equals(qqName.getText().toString()));
		assertFalse(frank.getJSONObject("binds").has("1"));
	}

	@Test
	public void weiboAndQqSharesBindAndPost() throws Exception {
		// Weibo's static fields are set before the bind click; binding stores uid "5550077" under
		// key "2" and also posts the automatic share hint text, which is awaited in Weibo.posts.
		JSONObject gina = loggedIn("gina");
		Weibo.uid = "5550077";
		Weibo.accessToken = "wb-token";
		Weibo.screenName = "gina-weibo";
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		bind.onWeiboBindClick(null);
		TextView weiboName = (TextView) bind.findViewById(R.id.weibo_name);
		idleUntil(() -> "gina-weibo".equals(weiboName.getText().toString()));
		assertEquals("5550077", gina.getJSONObject("binds").getJSONObject("2").getString("uid"));
		idleUntil(() -> Weibo.posts.contains(bind.getString(R.string.kk_wibo_auto_share_hint_com)));

		// The listener does nothing; the test waits on Weibo.posts for the room share hint
		// instead.
		ApiUrls.shareToWeibo(bind, new com.weibo.sdk.android.net.RequestListener() {
			public void onComplete(String response) {}
			public void onIOException(java.io.IOException e) {}
			public void onError(com.weibo.sdk.android.WeiboException e) {}
		}, "http://files.example:5888/share.jpg", null);
		idleUntil(() -> Weibo.posts.contains(bind.getString(R.string.kk_room_share_hint)));

		// With QQ auth stored in SettingManager, a QqShare also binds QQ for the account: the bind
		// screen shows the QQ nickname and the server stores the uid under key "1".
		SettingManager.getInstance().setQqAuth("qq-gina", "qq-token", 3600);
		new QqShare(1, true, "qq-token", "gina-qq").share(bind);
		idleUntil(() -> "gina-qq".equals(((TextView) bind.findViewById(R.id.qq_name)).getText().toString()));
		assertEquals("qq-gina", gina.getJSONObject("binds").getJSONObject("1").getString("uid"));
	}

	@Test
	public void networkAndSdcardStateReachTheSettings() throws Exception {
		// Wifi and mobile are both set disconnected before the first broadcast, so WifiEvent finds
		// no network; then turning only mobile to connected is enough for the next broadcast to
		// report a connection.
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		// A fresh receiver is used for each broadcast, and the Intent carries only the
		// connectivity action.
		new WifiEvent().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(SettingManager.isNetworkConnected());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		new WifiEvent().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(SettingManager.isNetworkConnected());

		// The environment's storage state is changed along with each broadcast so the two agree;
		// SettingManager's availability then follows them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		new SdcardEvent().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
		assertFalse(SettingManager.isSdcardAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new SdcardEvent().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		assertTrue(SettingManager.isSdcardAvailable());
	}
}
