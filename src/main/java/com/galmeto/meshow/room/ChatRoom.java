/*
 * Runs one live room screen. onCreate builds the views, registers with EventBus and either
 * connects to the room socket or logs in first. An HTTP login result and the room socket URL both
 * arrive in onMessage, and the socket URL is used there to open a SocketConnection on the
 * MessageSender. The SocketListener callbacks then feed chat, gifts, member counts, wins and
 * errors into the two WebViewProcesser panes, the member table, the marquees and GiftPlayer, and
 * post numbered messages to RoomHandler for further UI work. onNewIntent clears the same per-room
 * state to switch rooms inside this activity, and onDestroy releases it. State shared with other
 * screens is kept in static fields such as activeRoom, the RoomMenuPopLayout and RoomRankList
 * caches, and the AppPaths flags.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.ResultBundle;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.eventlistener.NetworkType;
import com.galmeto.meshow.eventlistener.WifiEvent;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.net.http.RoomSocketParser;
import com.galmeto.meshow.net.parser.AdventureParser;
import com.galmeto.meshow.net.parser.ChatParser;
import com.galmeto.meshow.parser.GiftMessageParser;
import com.galmeto.meshow.parser.SongListParser;
import com.galmeto.meshow.net.parser.RankParser;
import com.galmeto.meshow.net.parser.RoomInfoParser;
import com.galmeto.meshow.net.parser.RoomMemMessage;
import com.galmeto.meshow.net.parser.WinMessage;
import com.galmeto.meshow.net.socket.ConnectionState;
import com.galmeto.meshow.net.socket.MessageSender;
import com.galmeto.meshow.net.socket.SocketConnection;
import com.galmeto.meshow.net.socket.SocketListener;
import com.galmeto.meshow.room.gift.GiftItem;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.MarqueeView;
import com.galmeto.meshow.room.gift.WinMarqueeItem;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.room.poplayout.GiftPopLayout;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.room.poplayout.RoomMenuPopLayout;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.room.webkit.WebViewProcesser;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RoomEnterDialog;
import com.galmeto.meshow.util.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatRoom extends Activity implements SocketListener, MessageListener {
	static {
		// Runs once, when the class is first initialised. If the native library "game" cannot be
		// found, System.loadLibrary throws UnsatisfiedLinkError before any room can open.
		System.loadLibrary("game");
	}
	static final String TAG = ChatRoom.class.getSimpleName();
	/**
	 * Key returned by EventBus.register in onCreate. onDestroy passes it back to unregister and
	 * then drops it.
	 */
	private String sessionKey;
	/**
	 * Set to this instance in onCreate and cleared in onDestroy, so it holds the most recently
	 * created room until that room is destroyed.
	 */
	public static Activity activeRoom;
	/**
	 * Copied from SettingManager.isLoggedOut in onCreate and onNewIntent, and set to false after
	 * an HTTP login succeeds in onMessage. It decides whether song and adventure clicks show the
	 * BuyPopLayout, whether the gift hint appears and whether the 120-second message 256 is
	 * posted.
	 */
	public boolean isVisitor;
	/**
	 * Private-chat target. A userId of -1 together with the "send to all" name means there is no
	 * target, and getChatType tests for exactly that value.
	 */
	RoomMember chatTo = new RoomMember();
	/**
	 * Filled from the room info in onGetRoomInfo. onNewIntent resets it to userId 0 and a null
	 * name until the next room info arrives.
	 */
	RoomMember anchorMember = new RoomMember();
	ArrayList<RoomMember> memberList = new ArrayList<RoomMember>();
	/**
	 * Passed to GiftPopLayout together with anchorMember. onGetRoomInfo adds a copy of the anchor
	 * only when contains reports that it is not already present.
	 */
	ArrayList<RoomMember> giftRecipients = new ArrayList<RoomMember>();
	PopLayoutController popLayer;
	Handler handler;
	/**
	 * Set while the chat bar slide animation runs, so showChatBar and hideChatBar cannot start a
	 * second animation on top of it. endAnimation clears it and onNewIntent resets it.
	 */
	boolean animating;
	/**
	 * Holds one of the TAB_ constants. It starts at -1 so that the first setTab call in onCreate
	 * passes the currentTab != tab check.
	 */
	int currentTab = -1;
	View chatBarView;
	private View pubTab;
	private View privateTab;
	private View viewerTab;
	private View moreTab;
	private View moreTabView;
	private RoomMemLayout roomMemLayout;
	TextView viewerTabText;
	ImageView privateMsgDot;
	RelativeLayout giftHitLayout;
	RoomVideoChatLayout videoLayout;
	private RelativeLayout chatContentLayout;
	private WebViewProcesser pubWebView;
	private WebViewProcesser privateWebView;
	ChatInputBar chatBar;
	/**
	 * Taken from the launching intent. A value of zero or less is treated as invalid everywhere in
	 * this class.
	 */
	int roomId;
	/**
	 * Filled from the type field of item 10000001 in the onMessage case 10005020. A value above
	 * zero opens a RoomEnterDialog.
	 */
	private int giftPoints = 0;
	MessageSender messageManager;
	/**
	 * Set from the socket member events. setTab subtracts guestCount from it to size the first
	 * member request of the hall tab.
	 */
	int roomMemTotalCount;
	private int guestCount;
	private GiftPlayer videoChatHelper;
	private WeeklyGiftStartView weeklyGiftStarView;
	MarqueeView giftMarquee;
	private MarqueeView giftWinMarquee;
	/**
	 * Text shown through message 3 when reason 201 arrives while the activity is visible.
	 * forceExitTag 0 or a null message means nothing has been recorded yet.
	 */
	private CharSequence forceExitMsg;
	/**
	 * onForceExit records a tag only when none is set, onKicked overwrites it with 2, and onError
	 * falls back to 1 when it is still unset.
	 */
	private int forceExitTag;
	UserProfile roomInfo;
	/**
	 * Taken from the RoomInfoParser and passed on to RoomMenuPopLayout when the surface is tapped.
	 */
	private long roomTime;
	/**
	 * Set by onRoomNotice. onSurfaceClick treats null, an empty string or the literal text "null"
	 * as "no notice".
	 */
	private String roomNotice;
	ProgressDialog loadingDialog;
	Button backButton;
	/**
	 * Set by onMessage cases 10005017 and 10005030 when the result is 0 and arg is above zero. The
	 * next onResume then shows LoginDialog type 1, unless the first-fill status is 2, and clears
	 * the flag.
	 */
	private boolean reconnectOnResume;
	/**
	 * True from onPause until the next onResume. While it is set, gift effects are skipped, and a
	 * reason-201 error disconnects quietly instead of showing the force-exit message.
	 */
	private boolean activityPaused;
	/**
	 * Registered for LISTEN_CALL_STATE in onCreate and unregistered with LISTEN_NONE in onDestroy,
	 * so the telephony service stops holding this activity.
	 */
	private PhoneStateListener callStateListener;

	// Called when the chat bar animation has ended.
	static void endAnimation(ChatRoom room, boolean animating) {
		room.animating = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before any setup step can fail, so activeRoom points at this room even when roomId
		// turns out to be invalid.
		activeRoom = this;

		// Keeps the screen on for as long as this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The dialog is shown at once and stays up through login and socket setup. onGetRoomInfo
		// or an error path dismisses it. With touch-outside cancelling off, only the back key
		// reaches LoadingCancelListener.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle(R.string.app_name);
		loadingDialog.setMessage(getString(R.string.kk_loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		loadingDialog.show();

		// Every later step reads SettingManager.getInstance, so the app is initialised here if no
		// instance exists yet, for example when this activity is the first to start.
		if (!SettingManager.hasInstance())
			KKLive.init(this);

		// The handler must exist before the visitor branch below posts message 16 to it.
		handler = new RoomHandler(this);

		setContentView(R.layout.kk_chat_room_port);

		// Registers for MessageEvents, which arrive in onMessage: login results, the socket URL
		// and account items.
		sessionKey = EventBus.getInstance().register(this);
		isVisitor = SettingManager.getInstance().isLoggedOut();

		roomId = RoomDialogs.getRoomId(getIntent());
		// With an invalid id only the error dialog is shown and nearly every view field stays
		// null. onResume, onPause and onDestroy test those fields for null before they use them.
		if (roomId <= 0) {
			ApiUrls.showMessageDialog(this, R.string.kk_init_failed);
		} else {
			// Stores the room id in AppPaths.reservedCounter. onNewIntent falls back to this value
			// when a new intent has no valid id, and onDestroy resets it to 0.
			AppPaths.reservedCounter = roomId;

			if (!SettingManager.getInstance().isNetworkConnected()) {
				ApiUrls.showMessageDialog(this, R.string.kk_error_no_network);
			} else {
				// The value 2 in the "register_get_task_list" extra triggers queryFansList(2). Any
				// other value, or a missing extra (which reads as 0), skips it.
				int taskId = this.getIntent().getIntExtra("register_get_task_list", 0);
				if (taskId == 2) {
					RequestManager.getInstance().queryFansList(2);
				}

				// Clears the static car, clothes and rank caches so that data from a previous room
				// is not shown until this room's socket refills them.
				RoomMenuPopLayout.setCars(null, false);
				RoomMenuPopLayout.setClothes(null, false);
				RoomRankList.setRankList(null);
				chatTo.userId = -1;
				chatTo.userName = getString(R.string.kk_send_to_all);

				// Socket callbacks for this roomId come back to this activity through the listener
				// set on the next line.
				messageManager = new MessageSender(this, roomId);
				messageManager.setListener(this);

				// Inflated without a parent. setTab attaches it to chatContentLayout only while
				// the hall tab is selected.
				roomMemLayout = (RoomMemLayout) LayoutInflater.from(this).inflate(R.layout.kk_room_mem_table, null);
				roomMemLayout.setRoomId(roomId);
				roomMemLayout.setSocketMessageManager(messageManager);
				roomMemLayout.setOnIconClickListener(new MemberIconClickListener(this));
				roomMemLayout.init();

				moreTabView = LayoutInflater.from(this).inflate(R.layout.kk_room_more_table, null);

				// One MemberActionHelper is shared by the click listeners of the public pane and
				// the private pane.
				MemberActionHelper memberAction = new MemberActionHelper(this);
				pubWebView = new WebViewProcesser(this);
				pubWebView.setOnPersonClickListner(new PubPersonClickListener(this, memberAction));
				privateWebView = new WebViewProcesser(this);
				privateWebView.setOnPersonClickListner(new PrivatePersonClickListener(this, memberAction));
				if (isVisitor) {
					privateWebView.addSystemMessage(getString(R.string.kk_room_guest_private_msg));
					// currentTab is still -1 at this point, so a visitor always gets message 16
					// posted here.
					if (currentTab != TAB_PRIVATE) {
						Message statchMsg = handler.obtainMessage(16);
						handler.sendMessage(statchMsg);
					}
				}
				UrlClickListener urlClickListner = new UrlClickListener(this);
				privateWebView.setOnUrlClickListner(urlClickListner);
				pubWebView.setOnUrlClickListner(urlClickListner);

				// All pop layouts (menu, gift, buy) are shown through this one controller, which
				// is anchored on room_root.
				popLayer = new PopLayoutController(findViewById(R.id.room_root));
				addGiftHitView();
				videoLayout = (RoomVideoChatLayout) findViewById(R.id.surfaceview_layout);
				videoLayout.setSocketManager(messageManager);
				videoLayout.setChatItemClickListener(new VideoChatItemClickListener(this));
				// GiftPlayer draws gift animations inside video_chat_layout. onGetGift feeds it,
				// and onNewIntent and onDestroy reset it.
				videoChatHelper = new GiftPlayer(this, (RelativeLayout) findViewById(R.id.video_chat_layout));

				weeklyGiftStarView = (WeeklyGiftStartView) findViewById(R.id.gift_star_view);
				giftMarquee = (MarqueeView) findViewById(R.id.gift_marquee);
				giftWinMarquee = (MarqueeView) findViewById(R.id.giftwin_marquee);
				// The weekly gift marquee repeats each pass twice, and the win marquee plays once.
				giftMarquee.setRepeatCount(2);
				giftWinMarquee.setRepeatCount(1);

				backButton = (Button) findViewById(R.id.room_back_btn);
				pubTab = findViewById(R.id.room_tab_pub);
				privateTab = findViewById(R.id.room_tab_private);
				viewerTab = findViewById(R.id.room_tab_viewer);
				moreTab = findViewById(R.id.room_tab_more);
				viewerTabText = (TextView) viewerTab.findViewById(R.id.room_tab_viewer_txt);
				viewerTabText.setText(getString(R.string.kk_room_tab_viewer, "0"));

				// The tags 0 to 3 match TAB_PUB, TAB_PRIVATE, TAB_HALL and TAB_MORE. onTabClick
				// reads them back as the tab index.
				pubTab.setTag(Integer.valueOf(0));
				privateTab.setTag(Integer.valueOf(1));
				viewerTab.setTag(Integer.valueOf(2));
				moreTab.setTag(Integer.valueOf(3));

				privateMsgDot = (ImageView) privateTab.findViewById(R.id.room_tab_private_msg_dot);

				chatContentLayout = (RelativeLayout) findViewById(R.id.chat_content_layout);

				chatBar = new ChatInputBar(this, findViewById(R.id.second_layout), roomId);
				chatBarView = chatBar.getBarView();

				// Text typed in the chat bar is sent through videoLayout, not directly through the
				// MessageSender.
				chatBar.setMessageSender(videoLayout);

				// Because currentTab is -1, the first switch in setTab matches no case here, and
				// only the public tab gets highlighted.
				setTab(TAB_PUB);

				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				callStateListener = new CallStateListener(this, (byte) 0);
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

				ApiUrls.appContext = this;
				// Visitors, and users who already hold a token, connect at once. Anyone else logs
				// in first: by stored login type, or by account and password when the type is -2.
				// onMessage case 10001013 then starts the socket after a successful login.
				if (isVisitor || SettingManager.getInstance().getToken() != null) {
					loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
					startSocketConnect();
				} else if (SettingManager.getInstance().getToken() == null) {
					if (SettingManager.getInstance().getToken() == null) {
						loadingDialog.setMessage(getString(R.string.kk_logining));
						if (SettingManager.getInstance().getLoginType() != -2) {
							RequestManager.getInstance().sendLoginByType(SettingManager.getInstance().getLoginType(), SettingManager.getInstance().getUid());
						} else {
							String loginName = SettingManager.getInstance().getAccount();
							String passwd = SettingManager.getInstance().getPassword();
							RequestManager.getInstance().sendLoginByAccount(loginName, passwd);
						}
					}
				}
				// The room user type is requested only for logged-in users who hold a token.
				if (!SettingManager.getInstance().isLoggedOut() && SettingManager.getInstance().getToken() != null) {
					RequestManager.getInstance().requestRoomUserType(roomId);
				}
			}
		}

		// This request sits outside the roomId check, so it also runs when the room id is invalid
		// or the network is down.
		RequestManager.getInstance().queryVipInfo(roomId);
	}

	public void ServiceCenterClick(View v) {
		// Starts ServerServiceCenter on top of the room. The room stays in the back stack and is
		// paused.
		startActivity(new Intent(ChatRoom.this, ServerServiceCenter.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent for the room already open returns at once and keeps the current connection and
		// screen.
		int roomId = RoomDialogs.getRoomId(intent);
		if (this.roomId == roomId) {
			return;
		}
		this.roomId = roomId;
		// For an invalid id, the room id falls back to AppPaths.reservedCounter. Only when that
		// counter is 0 is the init-failed dialog shown. Nothing else is reset in either case.
		if (this.roomId <= 0) {
			if (AppPaths.reservedCounter == 0) {
				ApiUrls.showMessageDialog(this, R.string.kk_init_failed);
			} else {
				this.roomId = AppPaths.reservedCounter;
			}
			return;
		}
		ApiUrls.appContext = this;

		// Stops the old room before any state is cleared: message 0 is cancelled, then the video
		// layer is destroyed and the socket disconnected, so no late callback writes into the
		// reset fields.
		handler.removeMessages(0);
		if (videoLayout != null) {
			videoLayout.onDestroy();
		}

		if (messageManager != null) {
			messageManager.disconnect();
		}

		// Clears per-room data (info, timing, notice, counts, marquees, gift animations and chat
		// panes) so that nothing from the previous room remains.
		if (roomInfo != null) {
			roomInfo.reset();
		}
		roomInfo = null;

		if (weeklyGiftStarView != null) {
			weeklyGiftStarView.reset();
		}
		roomTime = 0;
		roomNotice = null;
		roomMemTotalCount = 0;
		guestCount = 0;

		giftMarquee.clear();
		giftMarquee.setVisibility(View.GONE);
		giftWinMarquee.clear();
		giftWinMarquee.setVisibility(View.GONE);
		videoChatHelper.reset();

		viewerTabText.setText("(0)");
		backButton.setVisibility(View.VISIBLE);

		privateMsgDot.setBackgroundDrawable(null);

		chatBar.hideEmoIfShown();
		chatBar.hideMoreIfShown();

		pubWebView.clearScreen();
		privateWebView.clearScreen();

		if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showMessageDialog(this, R.string.kk_error_no_network);
		} else {
			if (WifiEvent.getNetworkType() == NetworkType.MOBILE) {
				ApiUrls.showToastResId(this, R.string.kk_network_tips);
			}

			// Repeats the static-cache reset and chat-target reset from onCreate, so the new room
			// starts from the same state as a fresh launch.
			RoomMenuPopLayout.setCars(null, false);
			RoomMenuPopLayout.setClothes(null, false);
			RoomRankList.setRankList(null);
			if (memberList != null) {
				memberList.clear();
			} else
				memberList = new ArrayList<RoomMember>();
			if (giftRecipients != null) {
				giftRecipients.clear();
			}
			if (anchorMember == null) {
				anchorMember = new RoomMember();
			}
			// Until onGetRoomInfo runs for the new room, the anchor has userId 0 and no name.
			anchorMember.userId = 0;
			anchorMember.userName = null;
			chatTo.userId = -1;
			chatTo.userName = getString(R.string.kk_send_to_all);
			chatBar.setChatTarget(chatTo, 0);
			chatBar.promptLogin();
			isVisitor = SettingManager.getInstance().isLoggedOut();
			roomMemLayout.setRoomId(this.roomId);
			roomMemLayout.init();
			if (popLayer.isShowing())
				popLayer.dismiss();
			addGiftHitView();
			animating = false;
			chatBar.clearInput(isVisitor);

			// If the public tab was already selected, setTab only closes the emoji and more
			// panels. The cleared public pane stays attached.
			setTab(0);
			chatBarView.setVisibility(View.VISIBLE);
			// Makes the same connect-or-login choice as onCreate, but shows the kk_room_login text
			// while logging in.
			if (isVisitor || SettingManager.getInstance().getToken() != null) {
				loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
				startSocketConnect();

			} else if (SettingManager.getInstance().getToken() == null) {
				loadingDialog.setMessage(getString(R.string.kk_room_login));
				if (SettingManager.getInstance().getLoginType() != -2) {
					RequestManager.getInstance().sendLoginByType(SettingManager.getInstance().getLoginType(), SettingManager.getInstance().getUid());
				} else {
					String loginName = SettingManager.getInstance().getAccount();
					String passwd = SettingManager.getInstance().getPassword();
					RequestManager.getInstance().sendLoginByAccount(loginName, passwd);
				}
			}
			// A previous room may have dismissed the loading dialog, so it is shown again until
			// the new room info arrives.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			messageManager.setListener(this);
			chatBar.updateSendButton();
		}
	}

	/**
	 * Every fresh connection goes through here: onCreate, onNewIntent, onResume after a closed
	 * socket, onActivityResult and a successful HTTP login. onMessage case 123 then opens the
	 * socket from the URL it receives.
	 */
	final void startSocketConnect() {
		new RoomSocketConnector(roomId, this).start();
	}

	public final ArrayList<RoomMember> getMemberList() {
		return memberList;
	}

	public final boolean isAnimating() {
		return animating;
	}

	public final PopLayoutController getPopLayer() {
		return popLayer;
	}

	public void roomRankClick(View v) {
		// Does nothing until a valid room id is set.
		if (roomId <= 0)
			return;
		Intent i = new Intent(this, RoomRankList.class);
		// REORDER_TO_FRONT brings an existing RoomRankList forward instead of stacking a second
		// copy.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", roomId);
		// Marks the video to be disabled when this activity pauses for the rank screen. onResume
		// clears the mark again.
		videoLayout.setVideoDisableWhenPaused(true);
		messageManager.sendMessage(ApiUrls.buildVersionMsgP());
		startActivity(i);
	}

	public void choiceSong(View v) {
		// Visitors get the BuyPopLayout instead of the song screen. Offline users get a toast.
		if (isVisitor) {
			showChatPop();
		} else if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_no_network);
		} else {
			if (messageManager == null) {
				throw new NullPointerException("mMessageMgr = null");
			}
			messageManager.sendMessage(ApiUrls.buildVersionMsgN());
			Intent i = new Intent(this, ChoiceSong.class);
			// roomInfo is dereferenced without a check, so this needs onGetRoomInfo to have run
			// for the current room.
			i.putExtra("com.galmeto.meshow.room.ChoiceSong.roomLv", roomInfo.getActorLevel());
			i.putExtra("com.galmeto.meshow.room.ChoiceSong.roomId", roomInfo.getUserId());
			videoLayout.setVideoDisableWhenPaused(true);
			startActivity(i);
		}
	}

	public void adventureClick(View v) {
		// Follows the same gate as choiceSong: visitors get the buy pop and offline users get a
		// toast. It sends a different version message before starting AdventureActivity.
		if (isVisitor) {
			showChatPop();
		} else if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_no_network);
		} else {
			if (messageManager == null) {
				throw new NullPointerException("mMessageMgr = null");
			}
			messageManager.sendMessage(ApiUrls.buildVersionMsgO());
			Intent i = new Intent(this, AdventureActivity.class);
			i.putExtra("com.galmeto.meshow.room.AdventureActivity.roomlv", roomInfo.getActorLevel());
			i.putExtra("com.galmeto.meshow.room.AdventureActivity.roomid", roomInfo.getUserId());
			videoLayout.setVideoDisableWhenPaused(true);
			startActivity(i);
		}
	}

	public void giftRankClick(View v) {
		// Unlike choiceSong and adventureClick, this has no visitor check. Like them, it reads
		// roomInfo, so the room info must already be loaded.
		if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_no_network);
		} else {
			Intent i = new Intent(this, RoomStarRankActivity.class);
			i.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", roomInfo.getUserId());
			videoLayout.setVideoDisableWhenPaused(true);
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Handles the account flag set in onMessage: it stores first-fill status 1 and shows
		// LoginDialog type 1, unless the stored status is 2. Either way the flag is cleared so the
		// dialog appears at most once per flag.
		if (reconnectOnResume && SettingManager.getInstance().getFirstFillMoney() != 2) {
			SettingManager.getInstance().setFirstFillMoney(1);
			if (!isFinishing()) {
				final LoginDialog dialog = new LoginDialog(this, 1);
				dialog.show();
			}
		}
		reconnectOnResume = false;
		// Reverses setVideoDisableWhenPaused(true), which each launcher of another screen sets
		// before it leaves.
		if (videoLayout != null)
			videoLayout.setVideoDisableWhenPaused(false);
		AppPaths.isChatRoomShowing = true;
		AppPaths.isChatRoomOpen = true;
		// Screen metrics are cached in AppPaths only while a width or height is still 0.
		// addGiftHitView reads the density from there.
		if (AppPaths.screenWidth == 0 || AppPaths.screenHeight == 0) {
			AppPaths.screenDensity = getResources().getDisplayMetrics().density;
			AppPaths.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			AppPaths.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		}
		activityPaused = false;

		if (giftMarquee != null) {
			giftMarquee.onResume();
		}
		if (giftWinMarquee != null) {
			giftWinMarquee.onResume();
		}

		// Reconnects only when the socket is CLOSED and no loading dialog is already up, since a
		// visible dialog means a connect or login is under way. Offline, message 5 with
		// kk_connect_close is posted instead.
		if (messageManager != null && messageManager.state == ConnectionState.CLOSED
				&& (loadingDialog == null || !loadingDialog.isShowing())) {
			if (SettingManager.getInstance().isNetworkConnected()) {
				loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
				loadingDialog.show();

				pubWebView.clearScreen();
				privateWebView.clearScreen();

				startSocketConnect();

			} else {
				Message msg = handler.obtainMessage(5);
				msg.arg1 = R.string.kk_connect_close;
				handler.sendMessage(msg);
			}
		} else {
			// When the socket is still open, only the video layer resumes.
			if (videoLayout != null) {
				videoLayout.onResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses video and both marquees, and stops any voice recording in progress, so none of
		// them keeps running behind another screen.
		if (videoLayout != null) {
			videoLayout.onPause();
		}
		activityPaused = true;
		if (giftMarquee != null) {
			giftMarquee.onPause();
		}
		if (giftWinMarquee != null) {
			giftWinMarquee.onPause();
		}
		if (chatBar != null) {
			chatBar.stopRecord();
		}
	}

	static void showKickConfirm(ChatRoom room, String userName, String kickInfo) {
		// The confirm button hands kickInfo to KickConfirmListener. The cancel button only closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(room);
		builder.setMessage(room.getString(R.string.kk_room_kick_confirm_des, userName));
		builder.setPositiveButton(R.string.kk_ok, new KickConfirmListener(room, kickInfo));
		builder.setNegativeButton(R.string.kk_cancel, null);
		builder.create().show();
	}

	/**
	 * These values match the view tags set in onCreate.
	 */
	private final static int TAB_PUB = 0x00;
	private final static int TAB_PRIVATE = 0x01;
	public final static int TAB_HALL = 0x02;
	public final static int TAB_MORE = 0x03;

	public final int getCurrentTab() {
		return currentTab;
	}

	private void addGiftHitView() {
		// The hint overlay is added only for logged-in users whose isChatRoomGiftFirst setting is
		// on.
		if (isVisitor) {
			return;
		}
		final boolean giftHit = SettingManager.getInstance().isChatRoomGiftFirst();
		if (!giftHit) {
			return;
		}
		giftHitLayout = new RelativeLayout(this);
		// The overlay fills room_root with a translucent background and places the hint image at
		// the bottom right. onBackPressed clicks it before it does anything else.
		giftHitLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		giftHitLayout.setBackgroundResource(R.color.kk_transparent_70);
		ImageView imageView = new ImageView(this);

		giftHitLayout.addView(imageView);
		giftHitLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		((RelativeLayout) findViewById(R.id.room_root)).addView(giftHitLayout);
		if (giftHit) {
			// The bottom padding is 34dp converted with AppPaths.screenDensity. With a density of
			// 3.0 this gives 102 pixels, and with a density still at 0 it gives no padding.
			imageView.setPadding(0, 0, 0, (int) (34.0F * AppPaths.screenDensity));
			imageView.setImageResource(R.drawable.kk_chat_room_gift_hit);
		}
		giftHitLayout.setOnClickListener(new GiftHitClickListener(this));
	}

	final void showChatPop() {
		// Does nothing while finishing. When a BuyPopLayout is already showing, it is kept instead
		// of being replaced with a new one.
		if (isFinishing())
			return;
		if (!popLayer.isShowing() || !(popLayer.popLayout instanceof BuyPopLayout)) {
			BuyPopLayout pop = new BuyPopLayout(ChatRoom.this);
			pop.clickListener = new BuyPopCloseListener(this);
			popLayer.setPopLayout(pop);
			popLayer.show();
		}
	}

	static void goToLogin(ChatRoom room) {
		// Cancels the pending message 256 and closes any pop before leaving for the login screen.
		if (room.handler != null) {
			room.handler.removeMessages(256);
		}
		if (room.popLayer != null) {
			room.popLayer.dismiss();
		}
		Intent intent;
		// UserLogin is looked up by class name. If the lookup fails, the stack trace is printed
		// and the room stays open.
		try {
			intent = new Intent(room, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The backClass and roomId extras go to UserLogin. The room then finishes rather than
		// waiting in the back stack.
		intent.putExtra("backClass", "north7star.chatroom");
		intent.putExtra("roomId", room.roomId);
		room.startActivity(intent);
		room.finish();
	}

	@Override
	public void onBackPressed() {
		// Back first clicks the gift hint overlay, if one exists. It then closes the emoji panel,
		// then the more panel, and finishes the activity only when none of these consumed the
		// press.
		final boolean giftHit = SettingManager.getInstance().isChatRoomGiftFirst();
		if (!isVisitor && giftHit) {
			if (giftHitLayout != null) {
				// performClick returns true when a click listener is attached, and addGiftHitView
				// always sets one, so back stops here while the overlay exists.
				if (giftHitLayout.performClick()) {
					return;
				}
			}
		}

		if (chatBar.hideEmoIfShown()) {
			return;
		}

		if (chatBar.hideMoreIfShown()) {
			return;
		}

		super.onBackPressed();
	}

	/**
	 * 全屏 (ScreenSwitchListener) turns the room to landscape: the video spans the screen and the
	 * tabs, chat and chat bar step aside; back in portrait they return under the 240dp video.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In portrait, the video height is three quarters of the screen width, so a
		// 1080-pixel-wide screen gives a viewHeight of 810. The layout height is 240dp, which at
		// density 3.0 is Math.round(720.0) = 720 pixels.
		super.onConfigurationChanged(newConfig);
		boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		findViewById(R.id.room_tabs).setVisibility(land ? View.GONE : View.VISIBLE);
		findViewById(R.id.chat_content_layout).setVisibility(land ? View.GONE : View.VISIBLE);
		findViewById(R.id.second_layout).setVisibility(land ? View.GONE : View.VISIBLE);
		DisplayMetrics screen = getResources().getDisplayMetrics();
		RoomVideoChatLayout.viewWidth = screen.widthPixels;
		RoomVideoChatLayout.viewHeight = land ? screen.heightPixels : screen.widthPixels * 3 / 4;
		View video = findViewById(R.id.video_chat_layout);
		video.getLayoutParams().height = land ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(240 * screen.density);
		video.requestLayout();
	}

	/**
	 * Closes the emoji and more panels on every call. It rebuilds the content area only when the
	 * tab actually changes. The first switch greys out the old tab (and hides the member table for
	 * the hall tab); the second attaches the new tab's view, highlights it and stores the new
	 * index.
	 */
	@SuppressLint("CutPasteId")
	public final void setTab(int tab) {
		chatBar.hideMoreIfShown();
		chatBar.hideEmoIfShown();
		if (currentTab != tab) {
			if (chatContentLayout != null) {
				// Removing all views first ensures that exactly one pane is attached to the
				// content area after the switch.
				chatContentLayout.removeAllViews();
			}
			TextView textView = null;
			ImageView imageView = null;
			switch (currentTab) {
			case TAB_PUB:
				textView = (TextView) pubTab.findViewById(R.id.room_tab_pub_txt);
				imageView = (ImageView) pubTab.findViewById(R.id.room_tab_pub_sel_arr);
				break;
			case TAB_PRIVATE:
				textView = (TextView) privateTab.findViewById(R.id.room_tab_private_txt);
				imageView = (ImageView) privateTab.findViewById(R.id.room_tab_private_sel_arr);
				break;
			case TAB_HALL:
				textView = (TextView) viewerTab.findViewById(R.id.room_tab_viewer_txt);
				imageView = (ImageView) viewerTab.findViewById(R.id.room_tab_viewer_sel_arr);
				if (roomMemLayout != null) {
					roomMemLayout.onHide();
				}
				break;
			case TAB_MORE:
				textView = (TextView) moreTab.findViewById(R.id.room_tab_more_txt);
				imageView = (ImageView) moreTab.findViewById(R.id.room_tab_more_sel_arr);
				break;
			}
			if (textView != null)
				textView.setTextColor(Color.parseColor("#969696"));
			if (imageView != null)
				imageView.setVisibility(View.GONE);
			textView = null;
			imageView = null;

			switch (tab) {
			case TAB_PUB:
				if (chatContentLayout != null) {
					chatContentLayout.addView(pubWebView.getWebView());
				}
				showChatBar();
				textView = (TextView) pubTab.findViewById(R.id.room_tab_pub_txt);
				imageView = (ImageView) pubTab.findViewById(R.id.room_tab_pub_sel_arr);
				// The public tab passes a null target. The private tab keeps chatTo only when it
				// holds a real user id above 0.
				chatBar.setChatTarget(null, TAB_PUB);
				break;
			case TAB_PRIVATE:
				if (chatContentLayout != null) {
					chatContentLayout.addView(privateWebView.getWebView());
				}
				// Message 17 is posted each time the private tab is opened.
				handler.sendEmptyMessage(17);
				showChatBar();
				textView = (TextView) privateTab.findViewById(R.id.room_tab_private_txt);
				imageView = (ImageView) privateTab.findViewById(R.id.room_tab_private_sel_arr);
				if (chatTo.userId > 0) {
					chatBar.setChatTarget(chatTo, TAB_PRIVATE);
				}
				break;
			case TAB_HALL:
				chatBar.hideEmoIfShown();
				chatBar.hideMoreIfShown();
				if (chatContentLayout != null) {
					chatContentLayout.addView(roomMemLayout);
				}
				roomMemLayout.onShow();
				// Requests at most 10 non-guest members. For example, 25 in total with 8 guests
				// gives 17, which is capped to 10; 5 in total with 2 guests gives 3.
				int count = roomMemTotalCount - guestCount;
				count = count > 10 ? 10 : count;
				roomMemLayout.requestMembers(0, count);
				if (handler != null) {
					// Message 50 is posted for the hall and more tabs. showChatBar removes any
					// pending message 50 when it is called.
					handler.sendEmptyMessage(50);
				}
				textView = (TextView) viewerTab.findViewById(R.id.room_tab_viewer_txt);
				imageView = (ImageView) viewerTab.findViewById(R.id.room_tab_viewer_sel_arr);
				break;
			case TAB_MORE:
				chatBar.hideEmoIfShown();
				chatBar.hideMoreIfShown();
				if (chatContentLayout != null) {
					chatContentLayout.addView(moreTabView);
				}
				textView = (TextView) moreTab.findViewById(R.id.room_tab_more_txt);
				imageView = (ImageView) moreTab.findViewById(R.id.room_tab_more_sel_arr);

				if (handler != null) {
					handler.sendEmptyMessage(50);
				}
				break;
			}
			// An index outside 0 to 3 highlights nothing, but it is still stored in currentTab.
			if (textView != null)
				textView.setTextColor(Color.parseColor("#ff5db1"));
			if (imageView != null)
				imageView.setVisibility(View.VISIBLE);
			currentTab = tab;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. For RESULT_OK, the chat bar sees the result first, then
		// any pop is closed.
		if (resultCode == Activity.RESULT_OK) {
			chatBar.onActivityResult(requestCode, data);
			if (popLayer != null && popLayer.isShowing()) {
				popLayer.dismiss();
			}
			switch (requestCode) {
			// Request codes 1 and 2 rebuild the room connection: they disconnect, clear both panes
			// and reconnect. Offline, message 5 with kk_connect_close is posted instead.
			case 1:
			case 2:
				if (SettingManager.getInstance().isNetworkConnected()) {
					messageManager.disconnect();

					pubWebView.clearScreen();
					privateWebView.clearScreen();
					loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
					loadingDialog.show();

					startSocketConnect();
				} else {
					Message msg = handler.obtainMessage(5);
					msg.arg1 = R.string.kk_connect_close;
					handler.sendMessage(msg);
				}
				break;
			}
		}
	}

	final void showChatBar() {
		// The slide-up animation starts only while no other animation runs and the bar is not
		// visible. The listener receives the animation's end.
		if (!animating && chatBarView != null && chatBarView.getVisibility() != View.VISIBLE) {
			animating = true;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.kk_room_chat_bar_up_in);
			anim.setAnimationListener(new ChatBarShowAnimationListener(this));
			chatBarView.startAnimation(anim);
		}
		if (handler != null) {
			handler.removeMessages(50);
		}
	}

	static void hideChatBar(ChatRoom room) {
		// The bar is hidden only while the loading dialog exists and is not showing. The
		// slide-down starts after the login prompt is refreshed.
		if (!room.animating && room.chatBarView != null && room.loadingDialog != null && !room.loadingDialog.isShowing()
				&& room.chatBarView.getVisibility() == View.VISIBLE) {
			room.animating = true;
			room.chatBar.promptLogin();
			Animation anim = AnimationUtils.loadAnimation(room, R.anim.kk_room_chat_bar_down_out);
			anim.setAnimationListener(new ChatBarHideAnimationListener(room));
			room.chatBarView.startAnimation(anim);
		}
		if (room.handler != null) {
			room.handler.removeMessages(51);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		// Releases everything this activity registered or started: event-bus key, phone listener,
		// socket, web views, chat bar, dialog, video, member table and marquees. Static flags are
		// cleared so that other screens no longer see a room as open.
		super.onDestroy();
		EventBus.getInstance().unregister(sessionKey);
		sessionKey = null;
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
		AppPaths.reservedCounter = 0;
		if (messageManager != null) {
			messageManager.destroy();
		}
		AppPaths.isChatRoomShowing = false;
		AppPaths.isChatRoomOpen = false;
		if (pubWebView != null) {
			pubWebView.destroy();
		}
		if (privateWebView != null) {
			privateWebView.destroy();
		}
		if (handler != null) {
			handler.removeMessages(0);
		}
		if (chatBar != null) {
			chatBar.release();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Fields set to null here (loading dialog, member table, marquees, room info) make late
		// callbacks that test for null, such as onMessage and onGetWinInfo, skip their work.
		loadingDialog = null;

		if (videoLayout != null) {
			videoLayout.onDestroy();
		}
		if (memberList != null) {
			memberList.clear();
		}
		if (giftRecipients != null) {
			giftRecipients.clear();
		}

		if (roomMemLayout != null) {
			roomMemLayout.destroy();
		}
		roomMemLayout = null;
		if (giftMarquee != null) {
			giftMarquee.destroy();
		}
		giftMarquee = null;
		if (giftWinMarquee != null) {
			giftWinMarquee.destroy();
		}
		giftWinMarquee = null;

		if (videoChatHelper != null) {
			videoChatHelper.reset();
		}
		activeRoom = null;

		if (roomInfo != null) {
			roomInfo.reset();
		}
		roomInfo = null;
		if (popLayer != null && popLayer.isShowing()) {
			popLayer.dismiss();
		}
		// A user-info query is sent for the room id on every destroy.
		RequestManager.getInstance().queryUserInfo(roomId);
	}

	final int getChatType() {
		// Returns 0 for public chat to everyone, 1 for public chat aimed at chatTo, and 2 for
		// private chat with a target. With private checked but chatTo.userId still -1, the result
		// is 0.
		int mChatType = 0;
		if (chatBar.isPrivateChecked()) {
			if (chatTo.userId != -1) {
				mChatType = 2;
			}
		} else if (chatTo.userId != -1) {
			mChatType = 1;
		}
		return mChatType;
	}

	public void onTabClick(View v) {
		// The tag must be one of the Integer values set in onCreate. A view without such a tag
		// makes this cast fail.
		setTab(((Integer) v.getTag()).intValue());
	}

	static void showNameCard(ChatRoom room, int userId) {
		// Marks the video to be disabled when this activity pauses for the name card.
		room.videoLayout.setVideoDisableWhenPaused(true);
		Intent intent = new Intent(room, NameCard.class);
		// onResume sets isChatRoomOpen to true, so from a room that has resumed this flag is not
		// added.
		if (!AppPaths.isChatRoomOpen) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.putExtra("userid", userId);
		room.startActivity(intent);
	}

	public final RoomMember getChatTo() {
		return chatTo;
	}

	public void onSurfaceClick(View v) {
		// A tap that closes the emoji or more panel does nothing else.
		if (chatBar.hideEmoIfShown() || chatBar.hideMoreIfShown()) {
			return;
		}
		chatBar.promptLogin();
		handler.removeMessages(112);
		// When the back button is hidden, it fades back in over 400 ms. A running gift marquee is
		// then paused and made invisible.
		if (!backButton.isShown()) {
			backButton.setVisibility(View.VISIBLE);
			if (giftMarquee.isRunning()) {
				giftMarquee.onPause();
				giftMarquee.setVisibility(View.INVISIBLE);
			}
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.kk_photo_show);
			anim.setDuration(400);
			backButton.startAnimation(anim);
		}
		boolean show = videoLayout.isPlaying();
		String notice = !TextUtils.isEmpty(roomNotice) && !roomNotice.equals("null") ? roomNotice : getString(R.string.kk_room_no_notice);
		// roomInfo must already be loaded, since its nickname and actor level are read here
		// without a check.
		RoomMenuPopLayout pubPopLayout = new RoomMenuPopLayout(this, messageManager, show, roomInfo.getNickName(), roomInfo.getActorLevel(), roomTime, notice, roomId);

		popLayer.setPopLayout(pubPopLayout);

		// The listeners are attached before popLayer.show, so the show event and every menu action
		// reach this room.
		popLayer.onShowListener = new PopShowListener(this);
		popLayer.dismissListener = new PopCloseListener(this);
		pubPopLayout.setOnLeaveListener(new LeaveRoomListener(this));
		pubPopLayout.setOnScreenSwitchListener(new ScreenSwitchListener(this));
		pubPopLayout.setOnVideoSwitchListener(new VideoSwitchListener(this));
		pubPopLayout.setOnRequestListener(new MenuRequestListener(this));
		pubPopLayout.setOnMemberListListener(new MemberListRequestListener(this));
		pubPopLayout.setOnPublicTabListener(new PublicTabListener(this));

		popLayer.show();
	}

	public void onGiftBtnClick(View v) {
		chatBar.hideMoreIfShown();
		chatBar.hideEmoIfShown();
		chatBar.promptLogin();
		final GiftPopLayout gifPopLayout = new GiftPopLayout(this, popLayer.parentView, roomId);
		// The recipients are the anchor and the list that onGetRoomInfo filled. Before room info
		// arrives, the anchor has userId 0.
		gifPopLayout.setRecipients(anchorMember, giftRecipients);
		gifPopLayout.setOnSendListener(new GiftSendListener(this));
		gifPopLayout.setOnConsumeListener(new GiftConsumeListener(this));
		gifPopLayout.setOnSaveListener(new GiftSaveListener(this));
		popLayer.setPopLayout(gifPopLayout);
		popLayer.show();
	}

	static void openPaymentMethods(ChatRoom room) {
		Intent intent;
		try {
			// Follows the same by-name lookup as goToLogin. If it fails, nothing opens and the
			// room stays in front.
			intent = new Intent(room, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra("PaymentMethods.roomid", room.roomId);
		room.startActivity(intent);
	}

	public void onRoomBackBtnClick(View v) {
		if (popLayer != null) {
			popLayer.dismiss();
		}
		finish();
	}

	static void showNotEnoughMoney(ChatRoom room) {
		boolean nameDialogShown;
		// When the first-fill status is 0, LoginDialog type -1 is shown instead of the alert. It
		// is skipped while finishing, but the alert is still suppressed in that case.
		if (SettingManager.getInstance().getFirstFillMoney() == 0) {
			if (!room.isFinishing()) {
				new LoginDialog(room, -1, room.roomId).show();
			}
			nameDialogShown = true;
		} else {
			nameDialogShown = false;
		}
		if (!nameDialogShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(room);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.kk_not_enough_money);
			// The recharge button is handled by RechargeClickListener. The cancel button only
			// closes the dialog.
			builder.setPositiveButton(R.string.kk_give_money, new RechargeClickListener(room));
			builder.setNegativeButton(R.string.kk_cancel, null);
			builder.create().show();
		}
	}

	public final MessageSender getMessageManager() {
		return messageManager;
	}

	@Override
	public final void onGetPresent() {
	}

	@Override
	public final void onError(int reason, int functionId) {
		// Maps the numeric reason to a handler message. Most reasons become message 5 or 7 with a
		// string resource in arg1; 20020107 becomes message 2 and 20020111 or 50010202 become
		// message 128, both without arg1. Unknown reasons become 7 with kk_error_unknow.
		if (isFinishing()) {
			return;
		}
		Message msg = null;
		switch (reason) {
		case 1:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_init_failed;
			break;
		case 2:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_exists;
			break;
		case 101:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_connected;
			break;
		case 201:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_connect_close;
			break;
		case 20020101:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_not_enter_room_yet;
			break;
		case 20020102:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_not_login_room_yet;
			break;
		case 20020103:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_login_failed;
			break;
		case 20020104:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_exists;
			break;
		case 20020105:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_already_login;
			break;
		case 20020106:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_error_socket_invalid_token;
			break;
		case 20020107:
			msg = handler.obtainMessage(2);
			break;
		case 20020109:
		case 20020110:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_send_txt_failed;
			break;
		case 20020111:
		case 50010202:
			msg = handler.obtainMessage(128);
			break;
		case 20020114:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_friend_logout_already;
			break;
		case 20020115:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_gift_not_exists;
			break;
		case 20020118:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_send_from_to_same;
			break;
		case 20020130:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_enter_forbidden;
			break;
		case 20020131:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_logined_else;
			break;
		case 20020133:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_mem_full;
			break;
		default:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_error_unknow;
			break;
		}
		// The message built for reason 201 is not sent. While paused, the socket is disconnected
		// and the video destroyed without a prompt. While visible, message 3 carries the recorded
		// force-exit tag and text (tag 1 with kk_room_force_exit_1 when none was recorded), and
		// the sender is destroyed.
		if (reason == 201) {
			if (activityPaused) {
				if (messageManager != null) {
					messageManager.disconnect();
				}
				if (handler != null) {
					handler.removeMessages(0);
				}
				videoLayout.onDestroy();
			} else {
				if (forceExitTag == 0 || forceExitMsg == null) {
					forceExitTag = 1;
					forceExitMsg = getString(R.string.kk_room_force_exit_1);
				}
				Message forceMsg = handler.obtainMessage(3);
				forceMsg.arg1 = forceExitTag;
				forceMsg.obj = forceExitMsg;

				handler.sendMessage(forceMsg);

				if (messageManager != null) {
					messageManager.destroy();
				}
				if (handler != null) {
					handler.removeMessages(0);
				}
				videoLayout.onDestroy();
			}
			return;
		}

		handler.sendMessage(msg);
	}

	@Override
	public final void onError(Exception e) {
		// The exception travels in obj, and arg1 stays 0.
		Message msg = handler.obtainMessage(5);
		msg.obj = e;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void onLogin(long money) {
		// Zero or a negative amount leaves the stored value unchanged.
		if (money > 0) {
			SettingManager.getInstance().setProfileTime(money);
		}
	}

	@Override
	public final void onGetChat(ChatParser chat) {
		// Drops the chat when either pane is missing.
		if (pubWebView == null || privateWebView == null) {
			return;
		}
		RoomMember from = new RoomMember(chat.sendFrom);
		RoomMember to = null;
		if (chat.sendTo != null) {
			to = new RoomMember(chat.sendTo);
		}
		// A sender or receiver whose id equals getProfileTag is shown with the kk_me name. The
		// members are copies, so the parser's data is not changed.
		int userId = SettingManager.getInstance().getProfileTag();
		if (from.userId == userId) {
			from.userName = getString(R.string.kk_me);
		}

		if (to != null && to.userId == userId) {
			to.userName = getString(R.string.kk_me);
		}
		String context = chatBar.getVoiceInput().replaceEmoticonsWithHtml(chat.sendText);
		// Types 0 and 1 go to the public pane and type 2 to the private pane. Any other type is
		// dropped.
		switch (chat.chatType) {
		case 0:
		case 1:
			if (pubWebView != null) {
				pubWebView.addChatMessage(from, chat.isHighlight, to, context);
			}
			break;
		case 2:
			privateWebView.addChatMessage(from, chat.isHighlight, to, context);
			break;
		default:
			break;
		}
		// Message 16 is posted only for a private chat from someone else that arrives while
		// another tab is open.
		if (currentTab != TAB_PRIVATE && chat.chatType == 2 && from.userId != userId) {
			if (handler != null)
				handler.sendEmptyMessage(16);
		}
	}

	@Override
	public final void onGetGift(GiftMessageParser giftParser) {
		if (pubWebView == null)
			return;
		RoomMember from = new RoomMember(giftParser.sender);
		RoomMember to = new RoomMember(giftParser.receiver);
		int count = giftParser.giftCount;

		// As sender, the stored value read by getQqVipExpireTime drops by count times sendPrice
		// and is floored at 0: 500 minus 3 times 200 gives 0. As receiver, it rises by rsvPrice
		// times count. Sending to yourself applies both steps.
		if (from.userId == SettingManager.getInstance().getProfileTag()) {
			long curMoney = SettingManager.getInstance().getQqVipExpireTime() - count * giftParser.sendPrice;
			if (curMoney < 0)
				curMoney = 0;
			SettingManager.getInstance().setProfileTime(curMoney);
		}
		if (to.userId == SettingManager.getInstance().getProfileTag()) {
			long curMoney = SettingManager.getInstance().getQqVipExpireTime();
			SettingManager.getInstance().setProfileTime(curMoney + giftParser.rsvPrice * count);
		}

		int userId = SettingManager.getInstance().getProfileTag();
		if (from.userId == userId) {
			from.userName = getString(R.string.kk_me);
		}

		if (to.userId == userId) {
			to.userName = getString(R.string.kk_me);
		}
		// Gifts carrying another room's id only change the stored value and are not shown.
		if (roomId == giftParser.roomId) {
			WebViewProcesser processer = pubWebView;
			if (giftParser.thumbUrl == null) {
				giftParser.thumbUrl = GiftManager.getInstance().getGiftIconUrl(giftParser.giftId);
			}
			String url = giftParser.thumbUrl;
			boolean downloading = DownloadExecutor.getInstance().isDownloading(giftParser.thumbUrl);
			boolean effectEnabled = SettingManager.getInstance().isGiftEffectEnabled();
			// Use the cached gift image when it has been fully downloaded.
			String imgSrc = giftParser.thumbUrl != null && effectEnabled
					&& new File(String.valueOf(AppPaths.giftCacheDir) + giftParser.thumbUrl.hashCode()).exists() && !downloading
					? String.valueOf(AppPaths.giftCacheDir) + giftParser.thumbUrl.hashCode() : url;
			// The gift line is the count, the HTML-encoded unit and an IMG tag. A count of 5 with
			// unit "x" renders as "5x" followed by the image.
			processer.addGiftMessage(from, false, to,
					String.valueOf(giftParser.giftCount) + TextUtils.htmlEncode(String.valueOf(giftParser.unit))
							+ "<IMG src=\"" + TextUtils.htmlEncode(String.valueOf(imgSrc)) + "\"/>");

			// Effects play only while the activity is visible and the effect setting is on. When
			// no case sets a type and data, nothing is played.
			if (!activityPaused && SettingManager.getInstance().isGiftEffectEnabled()) {
				String msg = null;
				int type = -1;
				boolean palyShape = GiftPlayer.isSpecialGiftId(count);
				int categoryId = giftParser.giftType;
				// Categories 0 and 5 play only when isSpecialGiftId(count) allows it. Category 33
				// falls back to animation type 2 when it does not. Categories 10 and 44 always
				// animate, and other categories play nothing.
				switch (categoryId) {
				case 0:
				case 5:
					if (palyShape) {
						type = 3;
						msg = GiftManager.getInstance().getGiftIconUrl(giftParser.giftId);
					}
					break;
				case 10:
					type = 5;
					msg = giftParser.getAnimationData();
					break;
				case 33:
					if (palyShape) {
						type = 3;
						msg = GiftManager.getInstance().getGiftIconUrl(giftParser.giftId);
						break;
					}
					msg = giftParser.getAnimationData();
					type = 2;
					break;
				case 44:
					type = 1;
					msg = giftParser.getAnimationData();
					break;
				default:
					break;
				}
				if (msg != null && type != -1) {
					videoChatHelper.playGift(type, count, msg);
				}
			}
		}
	}

	@Override
	public final void onGetRoomMember(RoomMemMessage json) {
		int totalCount = json.roomMemTotalCount;
		int guestCount = json.roomGuestCount;
		// Message 8 is posted only when the total changes. The guest count is stored every time,
		// and the member table is updated only while the hall tab is shown.
		if (totalCount != this.roomMemTotalCount) {
			this.roomMemTotalCount = totalCount;
			this.guestCount = guestCount;
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		this.guestCount = guestCount;
		if (currentTab == TAB_HALL) {
			roomMemLayout.updateMembers(json.members, totalCount, guestCount);
		}
	}

	@Override
	public final void onPrivateMsg(String msg) {
		// Text arriving through onPrivateMsg is written to the public pane as a system message.
		if (pubWebView != null) {
			pubWebView.addSystemMessage(msg);
		}
	}

	@Override
	public final void onKicked(RoomMember from, RoomMember to) {
		// When the current user is kicked, nothing is shown here. The styled text and tag 2 are
		// recorded for the force-exit message that onError shows on reason 201.
		if (to.userId == SettingManager.getInstance().getProfileTag()) {
			String text = getString(R.string.kk_kicked_out_by, from.userName);
			SpannableString msgtext = new SpannableString(text);
			// The colour span runs from index 6 to five characters before the end: kk_kicked_out_by
			// has six characters before the name and five after, so it colours the name.
			msgtext.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6FAA")), 6, (text.length() - 5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			forceExitMsg = msgtext;
			forceExitTag = 2;
		} else {
			// Message 53 with arg1 0 is posted only when the current user did the kicking while
			// the hall tab is open. Others' kicks only add a line to the public pane.
			if (currentTab == TAB_HALL && from.userId == SettingManager.getInstance().getProfileTag()) {
				Message msg = handler.obtainMessage(53);
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
			if (pubWebView != null) {
				pubWebView.addLimitedMessage(from, to, getString(R.string.kk_kicked_out));
			}
		}
	}

	@Override
	public final void onShuted(RoomMember from, RoomMember to) {
		// Unlike onKicked, message 53 is posted for any mute while the hall tab is open.
		if (currentTab == TAB_HALL) {
			Message msg = handler.obtainMessage(53);
			msg.arg1 = 0;
			handler.sendMessage(msg);

		}
		if (pubWebView != null) {
			pubWebView.addLimitedMessage(from, to, getString(R.string.kk_shuted_up));
		}
	}

	@Override
	public final void onUserIn(RoomMember mem, boolean isCar, Car car, int memberCount, int totalCount, int guestCount) {
		// Follows the same count handling as onGetRoomMember: message 8 on a changed total, both
		// counts stored, and the table updated only on the hall tab.
		if (roomMemTotalCount != totalCount) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemTotalCount = totalCount;
		this.guestCount = guestCount;
		if (currentTab == TAB_HALL) {
			roomMemLayout.onUserIn(mem, memberCount, totalCount, guestCount);
		}
		// When the entering member is the current user, mem.richLevel is stored through
		// setFansCount if it differs.
		if (SettingManager.getInstance().getProfileTag() == mem.userId && SettingManager.getInstance().getFansCount() != mem.richLevel) {
			SettingManager.getInstance().setFansCount(mem.richLevel);
		}
		// A plain member (no vip id, rich level 0, actor level at most 1, identity at most 1, no
		// car) gets no entry line in the public pane.
		boolean test = mem.vipId > 0 || mem.richLevel > 0 || mem.actorLevel > 1 || car != null || mem.identity > 1 || isCar;

		if (pubWebView != null && test) {
			pubWebView.addUserInMessage(mem, isCar, car);
		}
	}

	@Override
	public final void onUserOut(RoomMember mem, int totalCount, int guestCount) {
		// Follows the same count handling as onUserIn.
		if (roomMemTotalCount != totalCount) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemTotalCount = totalCount;
		this.guestCount = guestCount;
		if (currentTab == TAB_HALL) {
			roomMemLayout.onUserOut(mem, totalCount, guestCount);
		}
	}

	@Override
	public final void onGuestIn(int roomMemTotal, int guestNum) {
		// Follows the same count handling. The guest number replaces guestCount directly.
		if (roomMemTotalCount != roomMemTotal) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemTotalCount = roomMemTotal;
		guestCount = guestNum;
		if (currentTab == TAB_HALL) {
			roomMemLayout.onGuestIn(roomMemTotal, guestNum);
		}
	}

	@Override
	public final void onGuestOut(int roomMemTotal, int guestOutCount) {
		// Follows the same count handling. guestOutCount is stored as the new guestCount.
		if (roomMemTotalCount != roomMemTotal) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemTotalCount = roomMemTotal;
		guestCount = guestOutCount;
		if (currentTab == TAB_HALL) {
			roomMemLayout.onGuestOut(roomMemTotal, guestOutCount);
		}
	}

	@Override
	public final void onGetWinInfo(WinMessage winMessage) {
		// Nothing happens once giftWinMarquee is cleared in onDestroy. A win by the current user
		// adds obtainMoney to the stored value.
		if (giftWinMarquee != null) {
			String name = winMessage.userName;
			String gift = winMessage.giftName;
			int winType = winMessage.winType;
			int count = winMessage.winTimes;
			long money = winMessage.obtainMoney;
			long lStart = winMessage.startTime;
			boolean isScrollOther = winMessage.isScrollOther;

			if (winMessage.userId == SettingManager.getInstance().getProfileTag()) {
				long curMoney = SettingManager.getInstance().getQqVipExpireTime();
				SettingManager.getInstance().setProfileTime(curMoney + money);
			}

			// Only wins with isScrollOther set enter the marquee, but every win gets a line in the
			// public pane.
			if (isScrollOther) {
				WinMarqueeItem item = new WinMarqueeItem(ChatRoom.this, false, lStart, winMessage.vipType, name, gift,
						winType, count, money);
				giftWinMarquee.addItem(item);
			}
			pubWebView.addGiftWinMessage(winMessage.vipType, winMessage.userId, name, gift, winMessage.winType, winMessage.winTimes, money);
		}
	}

	@Override
	public final void onGetRankData(RankParser rankParser) {
		// The rank list is kept in a static field of RoomRankList, which onCreate and onNewIntent
		// reset to null.
		RoomRankList.setRankList(rankParser.rankList);
	}

	@Override
	public final void onRoomNotice(String context, String tonken) {
		// The second argument is not stored.
		roomNotice = context;
	}

	@Override
	public final void onGetSongList(SongListParser onGetSongList) {
		// The song list is kept statically in ChoiceSong, and the adventure list below in
		// AdventureActivity.
		ChoiceSong.setSongList(onGetSongList.songs);
	}

	@Override
	public final void onGetAdventureList(AdventureParser adventuresList) {
		AdventureActivity.setAdventureList(adventuresList.adventures);
	}

	public final MessageSender getSocketManager() {
		return messageManager;
	}

	@Override
	public final void onGetConsume(long consume) {
		// A positive consume amount is deducted from the stored value, floored at 0 (300 minus 500
		// gives 0), and a success message 7 is posted. Zero or less posts the failure text.
		if (consume > 0) {
			long money = SettingManager.getInstance().getQqVipExpireTime() - consume;
			if (money < 0) {
				SettingManager.getInstance().setProfileTime(0L);
			} else {
				SettingManager.getInstance().setProfileTime(money);
			}
			if (handler != null) {
				Message msg = handler.obtainMessage(7);
				msg.arg1 = R.string.kk_song_choice_success;
				handler.sendMessage(msg);
			}

		} else {
			if (handler != null) {
				Message msg = handler.obtainMessage(7);
				msg.arg1 = R.string.kk_song_choice_failed;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onTradeDeleteSong() {
		if (handler != null) {
			Message msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_room_song_deleted;
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void onTradeDeleteOneAdventure() {
		if (handler != null) {
			Message msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_crazy_adventure_deleted;
			handler.sendMessage(msg);
		}

	}

	@Override
	public final void onGetWEEKList(ArrayList giftList) {
		// Replaces every marquee item with the new weekly list.
		if (giftMarquee != null) {
			giftMarquee.clear();
			for (GiftItem gift : (ArrayList<GiftItem>) giftList) {
				giftMarquee.addItem(gift);
			}
		}
	}

	@Override
	public final void onMessage(MessageEvent msg) {
		if (isFinishing()) {
			return;
		}

		// Result 30001005 is checked before the type. Whatever the event, it clears the stored
		// token and shows the invalid-token alert.
		if (msg.result == 30001005) {
			SettingManager.getInstance().setToken(null);
			ApiUrls.showAlertDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), true);
			return;
		}

		switch (msg.type) {
		case 123: {
			int result = msg.result;
			// A socket URL is used only when the result is 0 and it belongs to the current room,
			// so an answer for an earlier room after onNewIntent is dropped.
			if (result == 0) {
				RoomSocketParser socketParser = (RoomSocketParser) msg.obj;
				int socketRoomId = socketParser.getRoomId();
				int status = socketParser.getStatus();
				if (socketRoomId == roomId) {
					this.messageManager.roomId = socketRoomId;
					// For an available room, any old connection is closed, and a new
					// SocketConnection with the URL and 20000 is opened, with the sender as its
					// listener. Either failure reports onError(1, -1) to the sender's listener. An
					// unavailable room gets the limit dialog.
					if (RoomDialogs.isRoomAvailable(status)) {
						String socketUrl = socketParser.getSocketUrl();
						if (loadingDialog != null) {
							loadingDialog.setMessage(getString(R.string.kk_room_go_in));
						}
						MessageSender sender = this.messageManager;
						if (sender.connection != null) {
							sender.connection.close();
						}
						try {
							sender.connection = new SocketConnection(socketUrl, 20000);
							sender.connection.setListener(sender);
							sender.connection.connect();
							sender.state = ConnectionState.CONNECTING;
						} catch (URISyntaxException e) {
							e.printStackTrace();
							if (sender.listener != null) {
								sender.listener.onError(1, -1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (sender.listener != null) {
								sender.listener.onError(1, -1);
							}
						}
						break;
					}
					RoomDialogs.showRoomLimitDialog(this, status, roomId);
				}
				break;
			}
			// A non-zero result closes the loading dialog and offers retry or cancel.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(ApiUrls.getErrorStringRes(result));
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.kk_retry, new RetrySocketListener(this));
			builder.setNegativeButton(R.string.kk_cancel, new CancelSocketListener(this));
			builder.create().show();
			break;
		}
		case 2000:
			// Pauses the video only while it is playing, with the disable flag cleared.
			if (videoLayout.isPlaying()) {
				videoLayout.setVideoDisableWhenPaused(false);
				videoLayout.onPause();
			}
			break;
		case 10001013: {
			final int error = msg.result;

			// After a successful login, the visitor timer is cancelled and any pop closed. The
			// user is no longer a visitor, so the gift hint can appear and input is enabled, and
			// the socket connects.
			if (error == 0) {

				if (handler != null) {
					handler.removeMessages(256);
				}

				if (popLayer != null && popLayer.isShowing()) {
					popLayer.dismiss();
				}

				isVisitor = false;
				addGiftHitView();
				chatBar.clearInput(false);

				if (loadingDialog != null) {
					loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
				}
				startSocketConnect();

				ApiUrls.showToastResId(this, R.string.kk_room_http_login_success);
				break;
			}

			// Error 1070103 closes nothing and shows no dialog. Any other error closes the loading
			// dialog and offers retry or exit.
			if (error != 1070103) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.kk_room_http_login_failed);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.kk_retry, new RetryLoginListener(this));
				builder.setNegativeButton(R.string.kk_exit, new ExitRoomListener(this));
				builder.create().show();
			}
			break;
		}
		case 10003016: {
			int errnum = msg.result;
			if (errnum == 0)
				ApiUrls.showToastResId(this, R.string.kk_report_str);
			break;
		}
		case 10005017:
		case 10005030:
			// Only a zero result with a positive arg sets the flag that onResume acts on.
			if (msg.result == 0 && msg.arg > 0) {
				reconnectOnResume = true;
			}
			break;
		case 10005020:
			// Acts only on arg 2 with result 0 and a non-null bundle. Item 10000001 sets
			// giftPoints, and item 10000007 stores the first-fill status for logged-in users, plus
			// the pending list unless that status is 2.
			if (msg.arg == 2 && msg.result == 0 && msg.obj != null) {
				ResultBundle results = (ResultBundle) msg.obj;
				for (int i = 0; i < results.items.size(); ++i) {
					if (((ItemInfo) results.items.get(i)).id == 10000001) {
						giftPoints = ((ItemInfo) results.items.get(i)).type;
						if (giftPoints > 0) {
							RoomEnterDialog enterDialog = new RoomEnterDialog(this, giftPoints);
							enterDialog.show();
						}
					} else if (((ItemInfo) results.items.get(i)).id == 10000007
							&& !SettingManager.getInstance().isLoggedOut()) {
						SettingManager.getInstance().setFirstFillMoney(((ItemInfo) results.items.get(i)).status);
						if (((ItemInfo) results.items.get(i)).status != 2) {
							SettingManager.getInstance().setFirstFillMoneyList(results.pending);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onGetPackageClothComplete(ArrayList clothes) {
		// The flag is true only while a RoomMenuPopLayout is the pop on screen.
		RoomMenuPopLayout.setClothes(clothes,
				popLayer.popLayout != null && popLayer.isShowing() && popLayer.popLayout instanceof RoomMenuPopLayout);
	}

	@Override
	public final void onGetPackageCarComplete(ArrayList cars) {
		RoomMenuPopLayout.setCars(cars,
				popLayer.popLayout != null && popLayer.isShowing() && popLayer.popLayout instanceof RoomMenuPopLayout);
	}

	@Override
	public final void onGetRoomInfo(RoomInfoParser info) {
		// Room info marks the end of the connect sequence, so the loading dialog is closed here.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Visitors get message 256 after 120000 ms (2 minutes). A successful login, goToLogin and
		// cancelGuestLimit remove it. It is posted even when the profile turns out to be missing.
		if (isVisitor) {
			Message message = handler.obtainMessage(256);
			handler.sendMessageDelayed(message, 1000 * 120);
		}
		UserProfile profile = info.getRoomInfo();
		if (profile == null) {
			Message m = handler.obtainMessage(5);
			m.arg1 = R.string.kk_getting_room_info_failed;
			if (handler != null) {
				handler.sendMessage(m);
			}
		} else {
			// The profile is copied. The poster is downloaded into pictureCacheDir under its URL's
			// hashCode, which is the same naming onGetGift uses for gift images.
			roomInfo = new UserProfile(profile);
			roomTime = info.getRoomTime();
			if (roomInfo.getPosterUrl() != null) {
				String url = String.valueOf(AppPaths.pictureCacheDir) + roomInfo.getPosterUrl().hashCode();
				DownloadTask task = new DownloadTask(roomInfo.getPosterUrl(), url);
				DownloadExecutor.getInstance().addTask(task);
			}
			if (videoLayout != null) {
				String name = roomInfo.getAvatarUrl();
				// The default avatar is the men's drawable for sex 1 and the women's drawable for
				// any other value.
				Bitmap bm = (roomInfo.getSex() == 1) ? ((BitmapDrawable) getResources().getDrawable(R.drawable.kk_default_avatar_small_men)).getBitmap()
						: ((BitmapDrawable) getResources().getDrawable(R.drawable.kk_default_avatar_small_women)).getBitmap();
				videoLayout.setAvatar(bm, name);
			}
			weeklyGiftStarView.setGiftInfo(roomInfo.getNickName(), info.getGiftStarInfo());
			anchorMember.userId = roomInfo.getUserId();
			anchorMember.userName = roomInfo.getNickName();
			if (!giftRecipients.contains(anchorMember)) {
				RoomMember temp = new RoomMember(anchorMember);
				giftRecipients.add(temp);
			}
			// Once the room is known, the client's gift version is sent over the socket.
			String reqStr = ApiUrls.buildGiftVersionMsg(GiftManager.getInstance().giftVersion);
			messageManager.sendMessage(reqStr);
		}
	}

	@Override
	public final void onGetMoney(long money) {
		// Unlike onLogin, a value of 0 is also stored.
		if (money >= 0) {
			SettingManager.getInstance().setProfileTime(money);
		}
	}

	@Override
	public final void onForceExit(String msg, int tag) {
		// The first recorded reason wins. Only onKicked can replace it later.
		if (forceExitMsg == null && forceExitTag == 0) {
			forceExitMsg = msg;
			forceExitTag = tag;
		}
	}

	@Override
	public final void onGetTask(int taskId) {
		TaskRunnable task = new TaskRunnable(this, taskId);
		// The task runs on the handler's thread.
		handler.post(task);
	}

	@Override
	public final void onGetAnchorPrivateMsg(String text) {
		// The anchor comes from roomInfo, which must be loaded. The receiver is "me" with userId
		// -1.
		RoomMember anchor = new RoomMember();
		anchor.userName = roomInfo.getNickName();
		anchor.userId = roomInfo.getUserId();
		RoomMember me = new RoomMember();
		me.userName = getString(R.string.kk_me);
		me.userId = -1;
		privateWebView.addChatMessage(anchor, false, me, text);
		if (currentTab != TAB_PRIVATE) {
			Message msg = handler.obtainMessage(16);
			handler.sendMessage(msg);
		}
	}

	@Override
	public final boolean onSocketMessage(int type, JSONObject json) {
		// Returns whatever the video layer reports for this message.
		return videoLayout.onMsgHandled(type, json);
	}

	public final void cancelGuestLimit() {
		// Removes the visitor timer (message 256) and closes any pop.
		if (handler != null) {
			handler.removeMessages(256);
		}
		if (popLayer != null) {
			popLayer.dismiss();
		}
	}

	public final String getRoomNotice() {
		// Returns the raw notice, which may be null or the text "null". onSurfaceClick substitutes
		// kk_room_no_notice for both.
		return roomNotice;
	}
}
