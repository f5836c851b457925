/*
 * Hosts the main screen: it sets up app-wide state, then a sliding menu with a content fragment
 * and a category menu fragment, and routes an incoming room id or task extra to the matching
 * activity. It subscribes to the event bus for its whole lifetime and reacts to account, upload
 * and task results, writing them into the setting manager. Some results only set a flag that
 * onResume later uses to show a login dialog, and a reward amount from one task result is held in
 * a field until a later claim result adds it to a stored time.
 */
package com.galmeto.meshow.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.main.liveroom.CategoryFragment;
import com.galmeto.meshow.main.liveroom.LiveRoomFragment;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.upload.UploadTask;
import com.galmeto.meshow.model.DeviceInfo;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.model.ResultBundle;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.slidemenu.BaseActivity;
import com.galmeto.meshow.slidemenu.SlidMenu;
import com.galmeto.meshow.task.TaskActivity;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RoomEnterDialog;

import java.io.File;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements MessageListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can see whether an instance is
	 * alive.
	 */
	public static boolean isRunning;
	private static final String TAG = MainActivity.class.getSimpleName();
	int roomId;

	private Fragment contentFragment;
	private Fragment menuFragment;
	private SlidMenu slidingMenu;
	private String listenerKey;
	private boolean loginFailed;
	private boolean needRefresh;
	private int taskMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the app first when the setting manager has no instance yet, for example when
		// this screen is the first to start.
		if (!SettingManager.hasInstance()) {
			KKLive.init(this);
		}
		isRunning = true;
		ApiUrls.appContext = this;
		ApiUrls.macAddress = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		// The returned key is what onDestroy needs to unregister, so it must be kept until then.
		listenerKey = EventBus.getInstance().register(this);

		if (getIntent().getIntExtra("register_get_task_list", 0) == 1) {
			RequestManager.getInstance().queryFansList(1);
		}

		loginFailed = getIntent().getBooleanExtra(
				"com.galmeto.meshow.main.MainActivity.LoginFailed", false);
		slidingMenu = getSlidingMenu();
		// Mode 2 and touch mode 1 are the same values switchContent uses for a non-full,
		// touch-enabled content view.
		slidingMenu.setMode(2);
		slidingMenu.setTouchModeAbove(1);

		if(menuFragment == null)
			menuFragment = new CategoryFragment();

		// set the Above View
		if (savedInstanceState != null)
			contentFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");

		// A fresh fragment is built only when nothing was restored under "mContent", the key
		// onSaveInstanceState writes.
		if (contentFragment == null)
			contentFragment = new LiveRoomFragment(0, null, loginFailed);

		setContentView(R.layout.kk_content_frame);
		// A restored fragment is in place already: a replace with itself would remove it.
		if (!contentFragment.isAdded())
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, contentFragment).commit();

		// set the Behind View
		slidingMenu.setSecondaryMenu(R.layout.kk_menu_frame_right);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.kk_shadowright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, menuFragment).commit();

		ApiUrls.appContext = this;
		// Activity 的根入口
		// 处理房间号
		// 如果没有房间号, 直接进去房间列表
		// 如果房间号跟正在浏览的房间号一致, 将已有的ChatRoom移到前台
		// 如果房间号跟正在浏览的房间号不一致, 弹出对话框提示
		roomId = this.getIntent().getIntExtra("roomId", 0);
		if (roomId > 0) {
			if (AppPaths.reservedCounter == 0) {
				Intent i = new Intent(this, ChatRoom.class);
				i.putExtra("roomId", roomId);
				startActivity(i);
			} else if (AppPaths.reservedCounter == roomId) {
				Intent i = new Intent(this, ChatRoom.class);
				i.putExtra("roomId", roomId);
				AppPaths.reservedCounter = roomId;
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 如果房间存在，进入该房间就不重新建立ChatRoom
				startActivity(i);
			} else if (AppPaths.reservedCounter != roomId) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.kk_room_instance);
				builder.setPositiveButton(R.string.kk_ok,
						new RoomEnterDialogListener(this));
				builder.setNegativeButton(R.string.kk_cancel, null);
				builder.create().show();
			}
		} else {
			// The task screen is opened only when there is no room id and the extra is exactly
			// "north7star_task"; a null or empty extra does nothing.
			String doTask = getIntent().getStringExtra("doTask");
			if (!TextUtils.isEmpty(doTask)) {
				if (doTask.equals("north7star_task")) {
					startActivity(new Intent(this, TaskActivity.class));
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the current fragment lets onCreate restore it instead of creating a new
		// LiveRoomFragment.
		getSupportFragmentManager().putFragment(outState, "mContent", contentFragment);
	}

	/**
	 * Replaces the content fragment and sets the menu mode (0 when full, else 2) and touch mode (0
	 * when touchCancel, else 1). A null fragment changes nothing but still closes the menu.
	 */
	public final void switchContent(Fragment fragment, boolean full,
			boolean touchCancel) {
		if (fragment != null) {
			contentFragment = fragment;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			if (full)
				slidingMenu.setMode(0);
			else
				slidingMenu.setMode(2);

			if (touchCancel)
				slidingMenu.setTouchModeAbove(0);
			else
				slidingMenu.setTouchModeAbove(1);
		}
		getSlidingMenu().closeMenu();
	}

	public final void showMenu() {
		slidingMenu.showMenu(true);
	}

	public final void showContent() {
		slidingMenu.showContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Releases the views and fragments and drops the bus subscription so no events reach a
		// destroyed activity.
		contentFragment = null;
		menuFragment = null;
		slidingMenu = null;
		EventBus eventBus = EventBus.getInstance();
		eventBus.unregister(listenerKey);
		listenerKey = null;
	}

	@Override
	protected void onResume() {
		// needRefresh is set by results 10005017 or 10005030. The dialog appears once, and never
		// when the first-fill state is already 2. The flag is cleared whether or not the dialog
		// showed.
		if (needRefresh && SettingManager.getInstance().getFirstFillMoney() != 2) {
			SettingManager.getInstance().setFirstFillMoney(1);
			if(!isFinishing()){
				LoginDialog dialog = new LoginDialog(MainActivity.this, 1);
				dialog.show();
			}
		}
		needRefresh = false;
		super.onResume();
	}

	@Override
	public final void onMessage(MessageEvent event) {
		// An invalid-token result stops all type handling; the alert is skipped for type 10001025
		// or while finishing.
		if (event.result == 30001005) {
			if (!isFinishing() && event.type != 10001025) {
				ApiUrls.showAlertDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		switch (event.type) {
		case 204:
			if (event.result == 0) {
				UploadTask task = (UploadTask) event.obj;
				// After a successful upload of type 3 the local file is deleted.
				if (task != null && task.uploadType == 3) {
					File file = new File(task.filePath);
					file.delete();
				}
			}
			break;
		case 10001005:
			if (event.result == 0) {
				ApiUrls.showToastResId(this, R.string.reset_pwd_success);
				String md5NewPass = event.text;
				SettingManager.getInstance().setPassword(md5NewPass);
			} else {
				// The generic unknown error is swapped for the reset-failed text, and the numeric
				// code is appended, e.g. "<text>:42".
				int retStringID = ApiUrls.getErrorStringRes(event.result);
				if (retStringID == R.string.kk_error_unknow)
					retStringID = R.string.reset_pwd_failed;
				ApiUrls.showToast(this, getString(retStringID) + ":"
						+ event.result);
			}
			break;
		case 10001011: {
			if (event.result == 0) {
				int userId = event.arg;
				if (userId > 0) {
					SettingManager.getInstance().setUserId(userId);
					// Device info is sent only once a user id is known and has not yet been sent.
					if (!SettingManager.getInstance().isSendPhoneInfo()) {
						RequestManager.getInstance().sendDeviceInfo(
								new DeviceInfo(this));
					}
				}
			}
			break;
		}
		case 10001024: {
			if (event.result == 0) {
				SettingManager.getInstance().clearRefreshPending(false);
				@SuppressWarnings("unchecked")
				HashMap<Integer, String> accounts = (HashMap<Integer, String>) event.obj;
				// Key 1 sets the QQ flag and secret and key 2 sets the Weibo flag and secret; a
				// null or empty map clears both flags.
				if (accounts != null && accounts.size() > 0) {
					if (accounts.containsKey(1)) {
						SettingManager.getInstance().setQqFlag(true);
						SettingManager.getInstance().setQqSecret(
								accounts.get(1));
					} else
						SettingManager.getInstance().setQqFlag(false);
					if (accounts.containsKey(2)) {
						SettingManager.getInstance().setWeiboFlag(true);
						SettingManager.getInstance().setWeiboSecret(
								accounts.get(2));
					} else
						SettingManager.getInstance().setWeiboFlag(false);
				} else {
					SettingManager.getInstance().setQqFlag(false);
					SettingManager.getInstance().setWeiboFlag(false);
				}
			}
			break;
		}
		case 10001027:
			if (event.result == 0) {
				try {
					// Text that is not a number is logged, and the stored time stays unchanged.
					Long time = Long.parseLong(event.text);
					SettingManager.getInstance().setQqVipExpireTime(time);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			break;
		case 10005017:
		case 10005030:
			// Only a success with arg zero or below schedules the dialog for the next resume.
			if(event.result == 0 && event.arg <= 0){
				needRefresh = true;
			}
			break;
		case 10005020:
			if (event.arg == 1) {
				if (event.result == 0) {
					if (event.obj != null) {
						ResultBundle resultBundle = (ResultBundle) event.obj;
						// Every item is scanned. Item 10000001's type becomes taskMoney, which
						// keeps its earlier value when no such item appears. Item 10000007's
						// status is stored only while logged in, and the pending list only when
						// the status is not 2.
						for (int i = 0; i < resultBundle.items.size(); i++) {
							if (((ItemInfo) resultBundle.items.get(i)).id == 10000001) {
								taskMoney = ((ItemInfo) resultBundle.items.get(i)).type;
							} else if (((ItemInfo) resultBundle.items.get(i)).id == 10000007) {
								if (!SettingManager.getInstance()
										.isLoggedOut()) {
									SettingManager.getInstance()
											.setFirstFillMoney(
													((ItemInfo) resultBundle.items.get(i)).status);
									if (((ItemInfo) resultBundle.items.get(i)).status != 2) {
										SettingManager
												.getInstance()
												.setFirstFillMoneyList(
														resultBundle.pending);
									}
								}
							}
						}
						// The reward dialog shows only for a positive amount.
						if (taskMoney > 0) {
							RoomEnterDialog dialog = new RoomEnterDialog(
									MainActivity.this, taskMoney);
							dialog.show();
						}
					}
				}
			} else if (event.arg == 10000007) {
				if (event.result == 0 && event.obj != null) {
					ResultBundle resultBundle = (ResultBundle) event.obj;
					for (int i = 0; i < resultBundle.items.size(); i++) {
						if (((ItemInfo) resultBundle.items.get(i)).id == 10000007) {
							if (!SettingManager.getInstance().isLoggedOut()) {
								SettingManager.getInstance().setFirstFillMoney(
										((ItemInfo) resultBundle.items.get(i)).status);
								if (((ItemInfo) resultBundle.items.get(i)).status != 2) {
									SettingManager
											.getInstance()
											.setFirstFillMoneyList(
													resultBundle.pending);
								}
							}
							// This break leaves only the for loop, stopping at the first item
							// 10000007.
							break;
						}
					}
				}
			}
			break;
		case 10005022:
			String type = event.text;
			if (event.arg == 10000001 && type != null
					&& type.equals("1")) {
				if (event.result == 0) {
					// Uses taskMoney from the last 10005020 list result, e.g. stored time 1000
					// plus 50 gives 1050.
					long time = SettingManager.getInstance()
							.getQqVipExpireTime() + taskMoney;
					SettingManager.getInstance().setProfileTime(time);
					ApiUrls.showToastResId(this,
							R.string.kk_task_getmoney_success);
					EventBus.getInstance().post(
							new MessageEvent(10091, 0, 0, null, null, null));
				} else {
					ApiUrls.showToastResId(this, R.string.kk_connect_failed);
				}
			} else if (event.arg == 10000007 && type != null
					&& type.equals("10000007")) {
				if (event.result == 0) {
					ApiUrls.showToastResId(this,
							R.string.kk_task_getmoney_success);
					// State 2 also keeps onResume from showing the first-fill dialog again.
					SettingManager.getInstance().setFirstFillMoney(2);
					Long basetime = 0l;
					try {
						basetime = Long.parseLong(event.extra);
					} catch (Exception e) {
						// not a number: keep 0
					}
					// When extra is missing or not a number, basetime stays 0 and the profile time
					// is left unchanged.
					if (basetime > 0) {
						long time = basetime
								+ SettingManager.getInstance()
										.getQqVipExpireTime();
						SettingManager.getInstance().setProfileTime(time);
					}
				} else {
					ApiUrls.showToastResId(this,
							R.string.kk_fill_first_get_present_error);
				}
			} else if (type != null && type.equals("2")) {
				if (event.result == 0) {
					Long basetime = 0l;
					try {
						basetime = Long.parseLong(event.extra);
					} catch (Exception e) {
						// not a number: keep 0
					}
					// No positive check here, so an unparsable extra (0) writes the expire time
					// itself, while "3600" with expire 1000 writes 4600.
					long time = basetime
							+ SettingManager.getInstance()
									.getQqVipExpireTime();
					SettingManager.getInstance().setProfileTime(time);
					ApiUrls.showToastResId(this,
							R.string.kk_task_getmoney_success);
					EventBus.getInstance().post(
							new MessageEvent(10091, 0, 0, null, null, null));
				} else {
					ApiUrls.showToastResId(this, R.string.kk_connect_failed);
				}
			}
			break;
		}
	}
}
