/*
 * Builds the left slide menu: six navigation items, a user header with avatar, name and balance
 * line, and a popup host. It keeps the header in step with login state and bus events. The
 * per-item click listeners are created with this fragment and reach into its package-private views
 * and popupHelper, so those fields form their shared surface. The static menuState records which
 * item is highlighted for all of them; onCreate resets it to 3 and onCreateView paints the
 * live-room item as selected to match. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy, and onMessage updates profile settings, the balance line and the
 * avatar.
 */
package com.galmeto.meshow.slidemenu;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.text.NumberFormat;

public final class LeftMenuFragment extends Fragment implements MessageListener {
	
	//1-充值，2-设置，3-直播，4-排行榜，5-我关注的，6-商店，7-用户信息
	static int menuState = 3;

	private View userView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView moneyView;
	private TextView loginRegisterView;
	private ImageView myLiveRoomButton;
	/**
	 * Shared with the listeners so they can show the login popup; created in onCreateView over the
	 * root view.
	 */
	PopLayoutController popupHelper;
	private View fillMoneyItem;
	/**
	 * This field and the package-private item views below are rewritten by the click listeners
	 * whenever the selection moves between items.
	 */
	ImageView fillMoneyIcon;
	TextView fillMoneyText;
	private View settingItem;
	TextView settingText;
	ImageView settingIcon;
	View liveRoomItem;
	TextView liveRoomText;
	ImageView liveRoomIcon;
	View rankItem;
	TextView rankText;
	ImageView rankIcon;
	View myLoveItem;
	TextView myLoveText;
	ImageView myLoveIcon;
	View shopItem;
	TextView shopText;
	ImageView shopIcon;
	/**
	 * One listener per item, built when the fragment object is constructed and given this
	 * fragment, so all exist before onCreateView attaches them.
	 */
	private View.OnClickListener liveRoomClickListener = new LiveRoomClickListener(LeftMenuFragment.this);
	private View.OnClickListener rankClickListener = new RankClickListener(LeftMenuFragment.this);
	private View.OnClickListener myLoveClickListener = new MyLoveClickListener(LeftMenuFragment.this);
	private View.OnClickListener shopClickListener = new ShopClickListener(LeftMenuFragment.this);
	private View.OnClickListener fillMoneyClickListener = new FillMoneyClickListener(LeftMenuFragment.this);
	private View.OnClickListener settingClickListener = new SettingClickListener(LeftMenuFragment.this);
	/**
	 * Static, so one token is held for the class; it is the value EventBus.register returned and
	 * what onDestroy passes to unregister.
	 */
	private static String listenerToken;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration happens on every onCreateView call, each time replacing the stored token.
		listenerToken = EventBus.getInstance().register(this);
		View v = inflater.inflate(R.layout.kk_left_menu, null);
		
		// Every include holds the same left_menu_item_view, icon and text ids, so each lookup is
		// scoped to its own include. A findViewById on the whole layout would return the first
		// match for every item.
		View fillMoneyInclude = v.findViewById(R.id.fillmoney_menu_view);
		fillMoneyItem = fillMoneyInclude.findViewById(R.id.left_menu_item_view);
		fillMoneyIcon = (ImageView) fillMoneyItem.findViewById(R.id.icon);
		fillMoneyText = (TextView) fillMoneyItem.findViewById(R.id.text);
		// Fill money starts idle, with grey #818791 text and the idle icon.
		setupMenuItem(fillMoneyClickListener, fillMoneyItem, R.drawable.kk_menu_fillmoney_icon_bt, R.string.kk_give_money, "#818791");
		
// 		更多
		View settingInclude = v.findViewById(R.id.setting_menu_view);
		settingItem = settingInclude.findViewById(R.id.left_menu_item_view);
		settingText = (TextView) settingItem.findViewById(R.id.text);
		settingIcon = (ImageView) settingItem.findViewById(R.id.icon);
		setupMenuItem(settingClickListener, settingItem, R.drawable.kk_menu_setting_icon_bt, R.string.menu_setting_text, "#818791");

//		直播列表
		View liveRoomInclude = v.findViewById(R.id.liveroom_menu_view);
		liveRoomItem = liveRoomInclude.findViewById(R.id.left_menu_item_view);
		// Live room starts highlighted to match the menuState of 3 set in onCreate: the focus
		// background is set here, and the white text and pressed icon below.
		liveRoomItem.setBackgroundResource(R.drawable.kk_slide_menu_focus);
		liveRoomIcon = (ImageView) liveRoomItem.findViewById(R.id.icon);
		liveRoomText = (TextView) liveRoomItem.findViewById(R.id.text);
		setupMenuItem(liveRoomClickListener, liveRoomItem, R.drawable.kk_menu_liveroom_p, R.string.tab_title_live_room , "#ffffff");

//		排行榜
		View rankInclude = v.findViewById(R.id.rank_menu_view);
		rankItem = rankInclude.findViewById(R.id.left_menu_item_view);
		rankIcon = (ImageView) rankItem.findViewById(R.id.icon);
		rankText = (TextView) rankItem.findViewById(R.id.text);
		// Rank, followed users and shop start idle, with #c1c1c1 text and the default item
		// background.
		setupMenuItem(rankClickListener, rankItem, R.drawable.kk_menu_rank_icon_bt, R.string.tab_title_rank, "#c1c1c1");
		
// 		我关注的
		View myLoveInclude = v.findViewById(R.id.my_love_menu_view);
		myLoveItem = myLoveInclude.findViewById(R.id.left_menu_item_view);
		myLoveIcon = (ImageView) myLoveItem.findViewById(R.id.icon);
		myLoveText = (TextView) myLoveItem.findViewById(R.id.text);
		setupMenuItem(myLoveClickListener, myLoveItem, R.drawable.kk_menu_love_icon_bt, R.string.tab_title_my_attention, "#c1c1c1");
		
//		商店
		View shopInclude = v.findViewById(R.id.shop_menu_view);
		shopItem = shopInclude.findViewById(R.id.left_menu_item_view);
		shopIcon = (ImageView) shopItem.findViewById(R.id.icon);
		shopText = (TextView) shopItem.findViewById(R.id.text);
		setupMenuItem(shopClickListener, shopItem, R.drawable.kk_menu_shop_icon_bt, R.string.kk_kktv_shop, "#c1c1c1");
		
		View rootView = v.findViewById(R.id.rootview);
		popupHelper = new PopLayoutController(rootView);
		
		userView = v.findViewById(R.id.user_view);
		avatarView = (ImageView) v.findViewById(R.id.avatar);
		nameView = (TextView) v.findViewById(R.id.name);
		moneyView = (TextView) v.findViewById(R.id.money);
		loginRegisterView = (TextView) v.findViewById(R.id.login_register);
		myLiveRoomButton = (ImageView) v.findViewById(R.id.my_live_room_btn);
		// Needs the header views just looked up, so it must stay after them.
		refreshUserState();
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before super, so every newly created menu starts with live room selected, matching
		// the look onCreateView builds.
		menuState = 3;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Applies an item's initial icon, title and text colour and attaches its listener. textColor
	 * must be a string Color.parseColor accepts, such as "#818791", or it throws
	 * IllegalArgumentException.
	 */
	private void setupMenuItem(View.OnClickListener listener, View itemView, int iconRes, int titleRes, String textColor) {
		ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
		iconView.setImageResource(iconRes);
		TextView textView = (TextView) itemView.findViewById(R.id.text);
		textView.setText(getString(titleRes));
		textView.setTextColor(Color.parseColor(textColor));		
		itemView.setOnClickListener(listener);
	}

	@Override
	public void onResume() {
		// Re-reads login state on every resume, so a login finished in another activity shows up
		// when the menu returns.
		refreshUserState();
		super.onResume();
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Stops onMessage from being called after destruction.
		EventBus.getInstance().unregister(listenerToken);
		liveRoomClickListener = null;
		listenerToken = null;
    }
    

	/**
	 * When logged out, hides name and balance and shows the login prompt and the default avatar.
	 * Header taps then open the login screen and my-live-room taps open the login popup. Otherwise
	 * showGuestState draws the full header.
	 */
	private void refreshUserState() {
		if (SettingManager.getInstance().isLoggedOut()) {
			nameView.setVisibility(View.INVISIBLE);
			moneyView.setVisibility(View.INVISIBLE);
			loginRegisterView.setVisibility(View.VISIBLE);
			myLiveRoomButton.setVisibility(View.VISIBLE);
			myLiveRoomButton.setOnClickListener(new ShowPopupClickListener(this));			
			avatarView.setImageResource(R.drawable.kk_default_avatar_small_men);
			userView.setOnClickListener(new UserLoginClickListener(this));
		} else {
			showGuestState();
		}
	}

	/**
	 * Draws the header for a user who is not logged out. Name, balance and avatar are visible,
	 * header taps open the name card and the live-room button runs MyLiveRoomClickListener.
	 */
	private void showGuestState() {
		nameView.setVisibility(View.VISIBLE);
		moneyView.setVisibility(View.VISIBLE);
		loginRegisterView.setVisibility(View.INVISIBLE);
		userView.setOnClickListener(new NameCardClickListener(this));
		myLiveRoomButton.setVisibility(View.VISIBLE);
		myLiveRoomButton.setOnClickListener(new MyLiveRoomClickListener(this));
		// Sex 1 picks the men's default avatar; any other value picks the women's.
		int defaultAvatarRes = SettingManager.getInstance().getSex() == 1 ? R.drawable.kk_default_avatar_small_men : R.drawable.kk_default_avatar_small_women;
		String url = SettingManager.getInstance().getAvatarUrl();
		// A cached avatar is only looked for when a URL is set and the SD card is available;
		// otherwise the default is shown.
		if (url != null && !"".equals(url) && SettingManager.getInstance().isSdcardAvailable()) {
			// The cache file name is the URL's String.hashCode in decimal, which may be negative:
			// a hash of -42 gives avatarCacheDir + "-42". Case 202 in onMessage rebuilds the same
			// name, so both must change together.
			File iconFile = new File(AppPaths.avatarCacheDir + url.hashCode());
			if (iconFile.exists()) {
				avatarView.setImageURI(Uri.parse(iconFile.getAbsolutePath()));
			} else {
				// Downloads to the exact cache path; the default avatar stays until the 202 event
				// reports the finished task.
				DownloadTask task = new DownloadTask(url, iconFile.getAbsolutePath());
				DownloadExecutor.getInstance().addTask(task);
				avatarView.setImageResource(defaultAvatarRes);
			}
		} else {
			avatarView.setImageResource(defaultAvatarRes);
		}
        nameView.setText(SettingManager.getInstance().getNickName());
        // getString needs an attached activity, so the balance line is left as it is while
        // detached.
        if (getActivity() != null) {
            // The line is the kk_userinfo_money label followed by the stored value in the default
            // locale's grouping. For example, 1234567 becomes 1,234,567 in an English locale.
            moneyView.setText(new StringBuilder(getActivity().getString(R.string.kk_userinfo_money)).append(NumberFormat.getNumberInstance().format(SettingManager.getInstance().getQqVipExpireTime())).toString());
        }
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onMessage(MessageEvent e) {
		String logText = "onMsg->" + e.type;
		// Types not listed here are ignored. A non-zero result skips the profile, redraw and
		// text-balance cases.
		switch (e.type) {
		// balance refresh
		case 10091:
            if (getActivity() != null) {
                // Same formatting as in showGuestState, re-read from SettingManager.
                moneyView.setText(new StringBuilder(getActivity().getString(R.string.kk_userinfo_money)).append(NumberFormat.getNumberInstance().format(SettingManager.getInstance().getQqVipExpireTime())).toString());
            }
			break;
		// profile received
		case 10001008:
		case 10005002:
			if (e.result == 0) {
				// For these two types e.obj must be a UserProfile, or the cast throws
				// ClassCastException.
				UserProfile userProfile = (UserProfile) e.obj;
				// A sex of -1 leaves the stored value alone; a null name or null buffer likewise
				// keeps the stored value.
				if (userProfile.getSex() != -1) {
					SettingManager.getInstance().setSex(userProfile.getSex());
				}
				String nickName = userProfile.getNickName();
				if (nickName != null) {
					SettingManager.getInstance().setNickName(nickName);
				}
				if (userProfile.getBuffer() != null) {
					SettingManager.getInstance().setFollowIds(userProfile.getBuffer());
				}
				// Redraws the header from the settings just written.
				showGuestState();
			}
			break;
		case 10001013:
			if (e.result == 0) {
				// Redraws the whole header from settings without changing any stored value.
				showGuestState();
			}
			break;
		// balance value delivered as text; only shown when it grew
		case 10005030:
			if (e.result == 0) {
                if (getActivity() != null) {
                    try {
                        // e.text must be decimal text. Null or malformed text throws
                        // NumberFormatException, which is caught and leaves the line unchanged.
                        long qqVipExpireTime = Long.parseLong(e.text);
                        // Only a larger value replaces the line, and SettingManager's stored value
                        // is not changed here. Example: with 500 stored, text "800" shows 800,
                        // while text "300" leaves the line as it was.
                        if (SettingManager.getInstance().getQqVipExpireTime() < qqVipExpireTime) {
                            moneyView.setText(new StringBuilder(getActivity().getString(R.string.kk_userinfo_money)).append(NumberFormat.getNumberInstance().format(qqVipExpireTime)).toString());
                        }
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
			}
			break;
		// avatar download finished
		case 202:
			if (e.result != 0) {
				break;
			}
			// Assumes event 202 always carries a DownloadTask in e.obj.
			DownloadTask task = (DownloadTask) e.obj;
			String urlString = SettingManager.getInstance().getAvatarUrl();
			// Only a download for the currently set URL is applied, so a finished task for an
			// older avatar URL does not overwrite the picture.
			if (!TextUtils.isEmpty(urlString) && urlString.equals(task.url)) {
				File iconFile = new File(AppPaths.avatarCacheDir + urlString.hashCode());
				// If the file is missing, the current image stays.
				if (iconFile.exists()) {
					avatarView.setImageURI(Uri.parse(iconFile.getAbsolutePath()));
				} 
			}
			
		default:			
			break;
		}
	}
}
