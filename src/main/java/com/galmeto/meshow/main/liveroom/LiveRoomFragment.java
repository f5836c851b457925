/*
 * Fragment that lists live rooms of one room type. It loads the list through RequestManager and
 * receives room lists, login outcomes and banner lists as EventBus events in onMessage. Every
 * switch between loading text, an error with a tappable retry and the list itself goes through
 * LiveRoomHandler messages. A daemon Timer posts a tick every 60 s, which the handler counts to
 * reload the list, and a tick every 3 s that bounces the task image. Views are built in
 * onCreateView; the handler, timer, image loader and bus registration start in onActivityCreated,
 * and startLoading and showLoadError need both.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.DeviceInfo;
import com.galmeto.meshow.model.UserAccount;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat" })
public final class LiveRoomFragment extends ListFragment implements MessageListener {
	// Hidden until handler message 2 shows it; onMessage checks whether it is visible to tell if
	// rooms are already on screen.
	ListView listView;
	RoomListAdapter roomAdapter;
	View loadingView;
	ProgressBar loadingProgress;
	TextView loadingInfo;
	private String registrationId;
	private ViewFlipper viewFlipper;
	// Banner area. It is gone when the reported flag is set or there are no banners, and
	// CloseAdListener hides it on tap.
	View adView;
	private PullToRefresh pullToRefresh;
	ImageView taskImage;
	private View taskView;
	// Entries are cast to UserAccount: openId is passed to the image loader, and accessToken
	// becomes the image's tag, which ActionClickListener opens as the page URL.
	private List bannerList;
	private View.OnClickListener bannerClickListener;
	private ImageWorker imageLoader;
	private CacheParams pictureCache;
	// Created in onActivityCreated; the timer tasks post to it from the timer thread, so views
	// change only on the handler's thread.
	Handler uiHandler;
	private TimerTask flipTask;
	private TimerTask refreshTask;
	private Timer refreshTimer;
	// Read by LiveRoomHandler when a reload falls due: true reloads at once, false sets
	// needRefresh instead.
	boolean resumed = true;
	boolean needRefresh;
	// Refresh ticks counted since the last reload; LiveRoomHandler reloads on the tick after it
	// reaches 10, then resets it.
	int micCount;
	private boolean loginFailed;
	// Stays 0 when no arguments were set.
	private int roomType = 0;
	private String title;
	// Created only while the first-visit hint setting is on; HintCloseListener removes it.
	View hintView;

	// The system rebuilds the fragment with this one; onCreateView then takes roomType, title and
	// loginFailed from the arguments the other constructor set.
	public LiveRoomFragment() {

	}

	// tag is the room type sent with list requests and compared with the text of room list
	// events. If paramBoolean is true, the login-failed error is shown instead of loading.
	public LiveRoomFragment(int tag, String title, boolean paramBoolean) {
		super();
		Bundle args = new Bundle();
		args.putInt("roomType", tag);
		args.putString("title", title);
		args.putBoolean("loginFailed", paramBoolean);
		setArguments(args);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.kk_live_room, null);
		// Without arguments, roomType stays 0 and title stays null, so the default live room title
		// is shown.
		if (getArguments() != null) {
			this.roomType = getArguments().getInt("roomType");
			this.title = getArguments().getString("title");
			this.loginFailed = getArguments().getBoolean("loginFailed");
		}
		
		// The hint is added last to the root layout, so it lies over the rest of the screen, and a
		// tap anywhere on it dismisses it.
		if (SettingManager.getInstance().isLiveRoomFirstHint()) {
			// 直播间主播引导
			this.hintView = LayoutInflater.from(getActivity()).inflate(
					R.layout.kk_liveroom_hint, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.room_root);
			rl.addView(this.hintView);

			this.hintView.setOnClickListener(new HintCloseListener(this, rl));
		}
		((TextView) view.findViewById(R.id.kk_title_text))
				.setText(TextUtils.isEmpty(this.title) ? getString(R.string.tab_title_live_room) : this.title);
		view.findViewById(R.id.left_bt).setOnClickListener(new MainActivityClickListener(this));
		view.findViewById(R.id.right_bt).setOnClickListener(new LiveRoomBackListener(this));
		this.listView = ((ListView) view.findViewById(android.R.id.list));
		this.listView.setVisibility(View.GONE);
		// The adapter also gets roomType; row taps go to RoomNodeClickListener and pull-to-refresh
		// goes to RoomRefreshCallback.
		this.roomAdapter = new RoomListAdapter(getActivity().getApplicationContext(), this.listView, this.roomType);
		this.roomAdapter.setItemClickListener(new RoomNodeClickListener(this));
		setListAdapter(roomAdapter);
		this.listView.setOnScrollListener(new RoomScrollListener(this));
		this.pullToRefresh = ((PullToRefresh) view.findViewById(R.id.pulltotefresh));
		this.pullToRefresh.setUpdateHandle(new RoomRefreshCallback(this));
		this.loadingView = view.findViewById(R.id.loading_view);
		// The loading view stays up until a list result or an error replaces it.
		this.loadingView.setVisibility(View.VISIBLE);
		this.loadingProgress = ((ProgressBar) this.loadingView.findViewById(R.id.loading_progress));
		this.loadingInfo = ((TextView) this.loadingView.findViewById(R.id.loading_info));
		this.viewFlipper = ((ViewFlipper) view.findViewById(R.id.view_flipper));
		this.adView = view.findViewById(R.id.ad_view);
		if (SettingManager.getInstance().isReportedFlag()) {
			this.adView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.close_top_image).setOnClickListener(new CloseAdListener(this));
		// One listener serves every banner image and reads the URL from whichever image was
		// tapped.
		this.bannerClickListener = new ActionClickListener(this);

		this.taskImage = ((ImageView) view.findViewById(R.id.task_image));
		this.taskView = view.findViewById(R.id.task_view);
		this.taskView.setVisibility(View.VISIBLE);
		this.taskImage.setOnClickListener(new TaskClickListener(this));
	
		return view;

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering before any request goes out lets results reach onMessage. The returned id is
		// needed to unregister in onDestroy.
		this.registrationId = EventBus.getInstance().register(this);
		// The memory cache size comes from ApiUrls for this device; banner images load through
		// this loader.
		this.pictureCache = new CacheParams("picture");
		this.pictureCache.memCacheSize = ApiUrls.getImageCacheSize(getActivity().getApplicationContext());
		this.imageLoader = new ImageFetcher(getActivity().getApplicationContext(), getActivity()
				.getWindowManager().getDefaultDisplay().getWidth(),
				(int) (AppPaths.screenDensity * 30.0F));
		this.imageLoader.setImageCache(ImageCacheFactory.getImageCache(getActivity().getApplicationContext(),
				this.pictureCache));

		// The task image drops 14 px onto its place over 1144 ms with a bounce, and fillAfter
		// holds it at the end position between runs.
		Animation localAnimation = new TranslateAnimation(0.0F, 0.0F, -14.0F, 0.0F);
		localAnimation.setDuration(1144L);
		localAnimation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
				android.R.anim.bounce_interpolator));
		localAnimation.setFillAfter(true);

		// startLoading and showLoadError both use this handler, and both are first called below in
		// this method.
		this.uiHandler = new LiveRoomHandler(this, localAnimation);

		this.refreshTask = new MicountTask(this);
		// A daemon timer thread carries both tasks, the count tick every 60 s and the bounce every
		// 3 s, each first run at once.
		this.refreshTimer = new Timer(true);
		this.refreshTimer.schedule(this.refreshTask, 0L, 60000L);
		this.flipTask = new FlipperTask(this);
		this.refreshTimer.schedule(this.flipTask, 0L, 3000L);

		// With loginFailed set, the error and its retry link show at once; a retry tap goes
		// through startLoading.
		if (this.loginFailed)
			showLoadError(R.string.kk_room_http_login_failed);
		else
			loadRooms();
	}

	private void loadRooms() {
		startLoading();

		// Cached banners are shown at once. Otherwise the activity list is requested only if
		// banners were not closed and the network is up, and its result arrives as event 10002006.
		List localList = SettingManager.getInstance().getLegacyList();
		if ((localList != null) && (SettingManager.getInstance().getLegacyList().size() > 0)) {
			this.bannerList = SettingManager.getInstance().getLegacyList();
			showBanners();
		} else if (!SettingManager.getInstance().isReportedFlag()) {
			if (SettingManager.getInstance().isNetworkConnected())
				RequestManager.getInstance().getActivityList();
		}

		// The category, fans list, bind account and device or heartbeat requests go out on every
		// run, so they repeat when a login result runs loadRooms again.
		if (SettingManager.getInstance().isRefreshEnabled()) {
			RequestManager.getInstance().getRoomCategory();
		}
		RequestManager.getInstance().queryFansList(10000007);

		if ((SettingManager.getInstance().isRefreshPending())
				&& !SettingManager.getInstance().isLoggedOut()) {
			RequestManager.getInstance().getBindAccount();
		}

		// Sent only while isSendPhoneInfo is false: full device info when the profile tag is above
		// 0, otherwise a heartbeat.
		if (!SettingManager.getInstance().isSendPhoneInfo()) {
			if (SettingManager.getInstance().getProfileTag() > 0)
				RequestManager.getInstance().sendDeviceInfo(new DeviceInfo(getActivity()));
			else
				RequestManager.getInstance().sendHeartbeat();
		}
	}

	// The retry link also calls this. Logged out, or with a token: rooms are requested directly.
	// Logged in without a token: login first, and onMessage calls loadRooms again when login succeeds.
	final void startLoading() {
		this.listView.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.VISIBLE);

		if (SettingManager.getInstance().isLoggedOut()) {
			Message msg = this.uiHandler.obtainMessage(1);
			msg.arg1 = R.string.getting_rooms;
			this.uiHandler.sendMessage(msg);
			RequestManager.getInstance().getLiveRoomListDefault(this.roomType, 0);
		} else if (SettingManager.getInstance().getToken() == null) {
			Message msg = this.uiHandler.obtainMessage(1);
			msg.arg1 = R.string.kk_logining;
			this.uiHandler.sendMessage(msg);
			// A value other than -1 logs in through that open platform with the stored uid; -1
			// logs in with the stored account and password.
			if (SettingManager.getInstance().getOpenPlatform() != -1) {
				RequestManager.getInstance().sendLoginByType(
						SettingManager.getInstance().getOpenPlatform(),
						SettingManager.getInstance().getUid());
			} else {
				String acc = SettingManager.getInstance().getAccount();
				String pwd = SettingManager.getInstance().getPassword();
				RequestManager.getInstance().sendLoginByAccount(acc, pwd);
			}
		} else {
			Message msg = this.uiHandler.obtainMessage(1);
			msg.arg1 = R.string.getting_rooms;
			this.uiHandler.sendMessage(msg);
			RequestManager.getInstance().getLiveRoomListDefault(this.roomType, 0);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering before fields are nulled keeps onMessage from touching released views.
		EventBus.getInstance().unregister(this.registrationId);
		this.registrationId = null;

		// The adapter is detached while the list view still exists; release is then called before
		// the adapter reference is dropped.
		if (this.listView != null) {
			setListAdapter(null);
		}

		this.listView = null;

		if (this.roomAdapter != null) {
			this.roomAdapter.release();
		}

		this.roomAdapter = null;
		this.loadingView = null;
		this.loadingProgress = null;
		this.loadingInfo = null;
		this.refreshTask = null;
		this.flipTask = null;

		// Cancelling the timer ends further runs of both the tick task and the bounce task, so
		// they stop posting to the handler that is nulled below.
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}

		// Pending messages of every type from 1 to 6 are dropped so none runs against the views
		// nulled above.
		if (this.uiHandler != null) {
			this.uiHandler.removeMessages(1);
			this.uiHandler.removeMessages(2);
			this.uiHandler.removeMessages(4);
			this.uiHandler.removeMessages(3);
			this.uiHandler.removeMessages(5);
			this.uiHandler.removeMessages(6);
		}
		this.uiHandler = null;
	}

	@Override
	public final void onResume() {
		this.resumed = true;
		// A reload that fell due while paused runs now, and tick counting starts again from 0.
		if (this.needRefresh) {
			String str = "micount==" + this.micCount + "resume==>refresh";
			this.roomAdapter.reload();
			this.needRefresh = false;
			this.micCount = 0;
		}
		if (this.roomAdapter != null) {
			this.roomAdapter.noop();
		}

		// without banners (none, or closed) there is nothing to flip
		if (this.viewFlipper != null && this.viewFlipper.getChildCount() > 0) {
			this.viewFlipper.startFlipping();
		}
		super.onResume();
	}

	@Override
	public final void onPause() {
		// Cleared here so that a reload falling due while paused is deferred to onResume.
		this.resumed = false;
		if (this.viewFlipper != null) {
			this.viewFlipper.stopFlipping();
		}

		super.onPause();
	}

	@Override
	public final void onStop() {
		// The adapter's image loaders are paused once the fragment stops.
		if (this.roomAdapter != null) {
			this.roomAdapter.pauseImageLoaders();
		}
		super.onStop();
	}

	private void showLoadError(int errorRes) {
		// dispatchMessage runs the handler's case 3 directly on the calling thread, so the error
		// view is set before this method returns.
		Message msg = this.uiHandler.obtainMessage(3);
		msg.what = 3;
		msg.arg1 = errorRes;
		this.uiHandler.dispatchMessage(msg);
	}

	// No banners hides the ad view. One banner is a static image; several rotate every 5 s with
	// push-up animations. A list shown again (loadRooms runs again after login) replaces the
	// images that are there.
	private void showBanners() {
		if ((this.bannerList != null) && (this.bannerList.size() > 0)) {
			this.adView.setVisibility(View.VISIBLE);
		} else {
			this.adView.setVisibility(View.GONE);
			return;
		}
		this.viewFlipper.removeAllViews();
		ImageView iv;
		if (this.bannerList.size() != 1) {
			for (int i = 0; i < this.bannerList.size(); i++) {
				iv = new ImageView(getActivity());
				iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				this.viewFlipper.addView(iv);
				this.imageLoader.loadImage(((UserAccount) this.bannerList.get(i)).openId, iv);
				iv.setTag(((UserAccount) this.bannerList.get(i)).accessToken);
				iv.setOnClickListener(this.bannerClickListener);
			}
			this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.kk_push_up_in));
			this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.kk_push_up_out));
			this.viewFlipper.startFlipping();
			this.viewFlipper.setFlipInterval(5000);
		} else {
			iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			this.viewFlipper.addView(iv);
			this.imageLoader.loadImage(((UserAccount) this.bannerList.get(0)).openId, iv);
			iv.setTag(((UserAccount) this.bannerList.get(0)).accessToken);
			iv.setOnClickListener(this.bannerClickListener);
		}
	}

	@Override
	public final void onMessage(MessageEvent paramMessageEvent) {
		String str = "onMsg->" + paramMessageEvent.type;
		switch (paramMessageEvent.type) {
		// Download result: on success the room rows are redrawn; a failure changes nothing on
		// screen.
		case 202:
			if (paramMessageEvent.result == 0) {
				if (this.roomAdapter != null)
					this.roomAdapter.notifyDataSetChanged();
			} else {
				String msg = "FILE_DOWNLOAD_COMPLETE failed - " + paramMessageEvent.result;
			}

			break;
		// Login outcome, as the failure text shows. On success, loadRooms runs again unless rooms
		// are already on screen.
		case 10001013:
			if (paramMessageEvent.result == 0) {
				if (this.listView.getVisibility() == View.VISIBLE)
					break;
				loadRooms();
			} else {
				String msg = "login failed->" + paramMessageEvent.result;
				// Result 1070103, or rooms already on screen, leaves the screen as it is. 1030102
				// shows its error toast, opens UserLogin and finishes this activity. Any other
				// code shows its error with a retry link.
				if ((paramMessageEvent.result == 1070103)
						|| (this.listView.getVisibility() == View.VISIBLE))
					break;

				if (paramMessageEvent.result == 1030102) {
					ApiUrls
							.showToastResId(getActivity(),
									ApiUrls.getErrorStringRes(paramMessageEvent.result));
					startActivity(new Intent(getActivity(), UserLogin.class));
					getActivity().finish();
					return;
				}

				showLoadError(ApiUrls.getErrorStringRes(paramMessageEvent.result));
			}

			break;
		// Room list result. text is a room type in decimal; a different type is ignored, and an
		// unparsable text is treated as a match.
		case 10002002:
			String ts;
			int errorRes;
			if (paramMessageEvent.text != null) {
				try {
					if (Integer.valueOf(paramMessageEvent.text).intValue() != this.roomType)
						break;
				} catch (NumberFormatException localNumberFormatException) {
					localNumberFormatException.printStackTrace();
				}
			}
			if (paramMessageEvent.result == 0) {
				// After a pull refresh, the header shows the current time in the last_update
				// string, e.g. 14:05.
				if (this.roomAdapter.isRefreshing()) {
					ts = new SimpleDateFormat("HH:mm").format(Long.valueOf(System
							.currentTimeMillis()));
					this.pullToRefresh.setDateAndReset(getString(R.string.last_update, ts));
				}
				ArrayList localArrayList = (ArrayList) paramMessageEvent.obj;
				ts = "get room list size = " + localArrayList.size();
				// arg carries the total room count, which is set before the page is appended.
				int totalCount = paramMessageEvent.arg;
				this.roomAdapter.setTotalCount(totalCount);

				this.roomAdapter.appendRooms(localArrayList);
				// Message 2 hides the loading view and shows the list.
				this.uiHandler.sendEmptyMessage(2);
				// Unless isMustReload is set, feedback goes out with the current time string, and
				// that time is also stored as NorthFirstKk when none is stored yet.
				if (!SettingManager.getInstance().isMustReload()) {
					String nowTS = ApiUrls.getCurrentTimeString();
					if (TextUtils.isEmpty(SettingManager.getInstance().getNorthFirstKk())) {
						SettingManager.getInstance().setNorthFirstKk(nowTS);
					}
					RequestManager.getInstance().sendFeedback(nowTS);
				}
			} else {
				ts = "load room list error->" + paramMessageEvent.result;
				errorRes = ApiUrls.getErrorStringRes(paramMessageEvent.result);
				// A failed load-more shows a toast with the error text and its code, e.g.
				// text:500. A failed refresh shows a toast with kk_load_failed. A first load shows
				// the error view with its retry link.
				if (this.roomAdapter.isLoadingMore()) {
					this.roomAdapter.onLoadMoreFailed();
					ApiUrls.showToast(getActivity(),getString(errorRes) + ":" + paramMessageEvent.result);
				} else if (this.roomAdapter.isRefreshing()) {
					ApiUrls.showToastResId(getActivity(),R.string.kk_load_failed);
				} else {
					showLoadError(errorRes);
				}
				// appendRooms is called with null after every failure, and the pull header is
				// reset with the current time in each failure case.
				this.roomAdapter.appendRooms((ArrayList<?>) null);
				try {
					ts = new SimpleDateFormat("HH:mm").format(Long.valueOf(System
							.currentTimeMillis()));
					this.pullToRefresh.setDateAndReset(getString(R.string.last_update, ts));
				} catch (NullPointerException localNullPointerException) {
					localNullPointerException.printStackTrace();
				} catch (IllegalArgumentException localIllegalArgumentException) {
					localIllegalArgumentException.printStackTrace();
				}
			}
			break;
		case 10002006:
			if (paramMessageEvent.result == 0) {
				// Banner list result; a failure keeps the banners already shown.
				this.bannerList = ((List) paramMessageEvent.obj);
				showBanners();
			}
			break;
		default:
			break;
		}

	}
}
