/*
 * Tests the user's own name card fragment and its edit screen. The cases cover photo upload and
 * delete, choosing a car, the nickname and sex dialogs, picking a city, and opening the card from
 * MainActivity's menu. Before each test the server is started, storage is marked mounted and
 * KKLive is initialised. myCard logs a user in by id and token and hosts a NameCardFragment in a
 * bare FragmentActivity. Assertions read both the views and server records fetched with userById.
 * Tests that change those records put the original values back at their end.
 */
package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.account.AccountsTest.idleUntil;
import static com.galmeto.meshow.main.NameCardTest.closeAll;
import static com.galmeto.meshow.main.NameCardTest.login;
import static com.galmeto.meshow.main.NameCardTest.open;
import static com.galmeto.meshow.main.NameCardTest.text;
import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.AccountsTest;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;

import java.io.File;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My name card (NameCardFragment) and its editor, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyNameCardTest {
	/**
	 * Returned by StandIn.start in setUp; user records are read and restored through userById.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Storage must be mounted before KKLive.init, as the app keeps downloaded pictures there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		KKLive.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		closeAll();
	}

	@Test
	public void myCardUploadsDeletesAndChoosesCar() throws Exception {
		// Waiting for three props first ensures the card's data has loaded before the photo steps
		// start.
		NameCardFragment fragment = myCard(2001, "tok-anchor");
		Activity host = fragment.getActivity();
		GridView props = (GridView) host.findViewById(R.id.props_grid);
		waitFor(() -> props.getAdapter().getCount() == 3);
		// The follow list holds the card's PhotoInfo items, as the cast below shows. Its size
		// before the upload is the index where the new photo lands.
		int before = SettingManager.getInstance().getFollowList().size();
		File photo = File.createTempFile("card", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// A three-byte temp file set as photoFile, followed by onActivityResult with request code
		// 3023 and RESULT_OK, starts the upload; the test waits for one more item in the list.
		fragment.photoFile = photo;
		fragment.onActivityResult(3023, Activity.RESULT_OK, null);
		waitFor(() -> SettingManager.getInstance().getFollowList().size() == before + 1);
		// The server's photo count is read after the upload, so deleting must take exactly one off
		// it.
		int photos = server.userById(2001).getJSONArray("photos").length();
		PhotoInfo added = (PhotoInfo) SettingManager.getInstance().getFollowList().get(before);
		fragment.deletePhoto(added);
		waitFor(() -> host.getString(R.string.kk_delete_photo_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(photos - 1, server.userById(2001).getJSONArray("photos").length());
		// the second car is not in use: tapping it makes it the one in use
		View car = props.getAdapter().getView(1, null, props);
		// getView builds a row for position 1 outside the grid. Clicking its pro_content must make
		// the server's second car the one in use.
		car.findViewById(R.id.pro_content).performClick();
		waitFor(() -> server.userById(2001).optJSONArray("cars").optJSONObject(1).optBoolean("inUse"));
		// Restores the server's cars, with the first in use and the second not, for later tests
		// that read this user.
		server.userById(2001).getJSONArray("cars").getJSONObject(0).put("inUse", true);
		server.userById(2001).getJSONArray("cars").getJSONObject(1).put("inUse", false);
	}

	@Test
	public void failedUploadIsShown() throws Exception {
		// a stale token: the server gives no upload address
		NameCardFragment fragment = myCard(2001, "tok-stale");
		// With this token the upload must end in a toast whose text ends in ":4010008".
		File photo = File.createTempFile("card", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		fragment.photoFile = photo;
		fragment.onActivityResult(3023, Activity.RESULT_OK, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith(":4010008"));
	}

	@Test
	public void editedNicknameIsSavedAndShownOnMyCard() throws Exception {
		// The nickname row is the third child of the edit root, and the dialog's view is the
		// EditText itself.
		NameCardFragment fragment = myCard(1001, "tok-alice");
		MyNameCardEdit edit = open(Robolectric.buildActivity(MyNameCardEdit.class));
		LinearLayout root = (LinearLayout) ((android.view.ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
		// "a!ice" must be refused with the sensitive-word toast; the row is then clicked again to
		// get a new dialog.
		root.getChildAt(2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("a!ice");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.kk_user_register_account_has_sensitive_sre), ShadowToast.getTextOfLatestToast());
		root.getChildAt(2).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Alicia");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The accepted name must reach both the card's name view and the server record.
		waitFor(() -> "Alicia".equals(text(fragment.getActivity(), R.id.name)));
		assertEquals("Alicia", server.userById(1001).getString("nickname"));
		// the next dialog starts from the name as typed
		root.getChildAt(2).performClick();
		assertEquals("Alicia", ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getText().toString());
		// in the sex dialog the icon tapped is the one lit
		root.getChildAt(3).performClick();
		// The sex dialog's view is a row of icons; after the second is tapped it shows
		// kk_sex_press and the first shows kk_sex_normol.
		LinearLayout icons = (LinearLayout) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		icons.getChildAt(1).performClick();
		assertEquals(R.drawable.kk_sex_press, shadowOf(((ImageView) icons.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.kk_sex_normol, shadowOf(((ImageView) icons.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Puts the server nickname back for the tests that follow.
		server.userById(1001).put("nickname", "alice");
	}

	@Test
	public void myCardFromTheMenuShowsTheSignInProfileAtItsTopWithAllProps() throws Exception {
		// Four lucky ids from 66601 to 66604, each with leftTime -1, are added before the login.
		// Together with the three props seen in the upload test, that makes the seven grid
		// children awaited below.
		JSONArray lucky = server.userById(2001).getJSONArray("luckyIds");
		for (int id = 66601; id <= 66604; id++)
			lucky.put(new JSONObject().put("id", id).put("leftTime", -1));
		// With a fresh server and the stored account and password, MainActivity logs in as
		// "anchor" by itself when opened.
		AccountsTest.fresh();
		SettingManager.getInstance().setAccount("anchor");
		SettingManager.getInstance().setPassword("anchor-pw");
		MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
		View menu = main.findViewById(R.id.menu_frame);
		idleUntil(() -> "anchor".equals(((TextView) menu.findViewById(R.id.name)).getText().toString()));
		// The menu's user view opens the card in content_frame; the wait needs both seven props
		// and the signed-in name on the card.
		menu.findViewById(R.id.user_view).performClick();
		View card = main.findViewById(R.id.content_frame);
		idleUntil(() -> card.findViewById(R.id.props_grid) != null && ((GridView) card.findViewById(R.id.props_grid)).getChildCount() == 7
				&& "anchor".equals(((TextView) card.findViewById(R.id.name)).getText().toString()));
		// Removes the four added ids from the end, leaving the array as it was.
		for (int i = 66604; i >= 66601; i--)
			lucky.remove(lucky.length() - 1);
		// The card must open scrolled to its top.
		assertEquals(0, card.findViewById(R.id.namecard_root_view).getScrollY());
		assertTrue(((TextView) card.findViewById(R.id.fans_count)).getText().toString().endsWith("1"));
		assertTrue(((TextView) card.findViewById(R.id.id)).getText().toString().contains("88888"));
		// the one photo and the add button
		assertEquals(2, ((ViewGroup) ((ViewGroup) card.findViewById(R.id.photo_list)).getChildAt(0)).getChildCount());
	}

	@Test
	public void aNewCityShowsOnMyCard() throws Exception {
		// For user 1002 the city view starts hidden; picking a city must make it visible with the
		// chosen name at its end.
		NameCardFragment fragment = myCard(1002, "tok-bob");
		View city = fragment.getActivity().findViewById(R.id.city);
		idleUntil(() -> city.getVisibility() == View.GONE);
		MyNameCardEdit edit = open(Robolectric.buildActivity(MyNameCardEdit.class));
		ViewGroup root = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
		// The city row is the last child of the edit root; its click starts an activity for a
		// result, and that intent builds the CitySetter.
		root.getChildAt(root.getChildCount() - 1).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		CitySetter setter = open(Robolectric.buildActivity(CitySetter.class, pick));
		ExpandableListView cities = setter.getExpandableListView();
		cities.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the first group is expanded and the looper has idled, flat position 0 is the group
		// header and position 1 its first city.
		cities.performItemClick(cities.getChildAt(1), 1, 0);
		// The setter's result intent is handed to the edit screen by hand with receiveResult.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(setter).getResultIntent());
		// After the result, the row shows the chosen city name, which the card's city text must
		// end with.
		String name = ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString();
		waitFor(() -> server.userById(1002).has("city"));
		// The saved city is removed from the server record right after it appears, restoring the
		// user; the card must still show the name.
		server.userById(1002).remove("city");
		idleUntil(() -> city.getVisibility() == View.VISIBLE && ((TextView) city).getText().toString().endsWith(name));
	}

	/**
	 * Logs in with the given id and token, then adds a new NameCardFragment. Running pending
	 * transactions and idling the looper lets its first callbacks run before the caller reads
	 * views.
	 */
	private NameCardFragment myCard(int userId, String token) throws Exception {
		login(userId, token);
		FragmentActivity host = open(Robolectric.buildActivity(FragmentActivity.class));
		NameCardFragment fragment = new NameCardFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

}
