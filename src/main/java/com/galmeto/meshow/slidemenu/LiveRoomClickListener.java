/*
 * Handles a tap on the live-room item, which needs no login. When state 3 is already current, it
 * only calls MainActivity's showContent. Otherwise it restores the previously selected item,
 * highlights live room, swaps in a new LiveRoomFragment, stores 3 in the shared
 * LeftMenuFragment.menuState and turns on refresh through SettingManager. The first switch reads
 * the old state before it is overwritten at the end.
 */
package com.galmeto.meshow.slidemenu;

import android.graphics.Color;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.liveroom.LiveRoomFragment;

final class LiveRoomClickListener implements View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	LiveRoomClickListener(LeftMenuFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		MainActivity mainActivity = (MainActivity) fragment.getActivity();
		// No new fragment is built when live room is already selected.
		if (LeftMenuFragment.menuState == 3) {
			mainActivity.showContent();
		} else {
			// Restores the previous item: grey #818791 for fill money and settings, and #c1c1c1
			// plus the idle background for items 3 to 6. Example: coming from shop (6), the shop
			// text, background and icon go back to idle. Values outside 1 to 6, such as 7 after a
			// name-card tap, restore nothing.
			switch (LeftMenuFragment.menuState) {
			case 1:
				fragment.fillMoneyText.setTextColor(Color.parseColor("#818791"));
				fragment.fillMoneyIcon.setImageResource(R.drawable.kk_menu_fillmoney_icon_bt);
				break;
			case 2:
				fragment.settingText.setTextColor(Color.parseColor("#818791"));
				fragment.settingIcon.setImageResource(R.drawable.kk_menu_setting_icon_bt);
				break;
			case 3:
				fragment.liveRoomText.setTextColor(Color.parseColor("#c1c1c1"));
				fragment.liveRoomItem.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
				fragment.liveRoomIcon.setImageResource(R.drawable.kk_menu_liveroom_btn);
				break;
			case 4:
				fragment.rankText.setTextColor(Color.parseColor("#c1c1c1"));
				fragment.rankItem.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
				fragment.rankIcon.setImageResource(R.drawable.kk_menu_rank_icon_bt);
				break;
			case 5:
				fragment.myLoveText.setTextColor(Color.parseColor("#c1c1c1"));
				fragment.myLoveItem.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
				fragment.myLoveIcon.setImageResource(R.drawable.kk_menu_love_icon_bt);
				break;
			case 6:
				fragment.shopText.setTextColor(Color.parseColor("#c1c1c1"));
				fragment.shopItem.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
				fragment.shopIcon.setImageResource(R.drawable.kk_menu_shop_icon_bt);
				break;

			default:
				break;
			}
			
			// The constant always takes case 3, which gives live room white text, the focus
			// background and its pressed icon.
			switch (3) {
			case 1:
				fragment.fillMoneyText.setTextColor(Color.parseColor("#ffffff"));
				fragment.fillMoneyIcon.setImageResource(R.drawable.kk_menu_fillmoney_p);
				break;
			case 2:
				fragment.settingText.setTextColor(Color.parseColor("#ffffff"));
				fragment.settingIcon.setImageResource(R.drawable.kk_menu_setting_p);
				break;
			case 3:
				fragment.liveRoomText.setTextColor(Color.parseColor("#ffffff"));
				fragment.liveRoomItem.setBackgroundResource(R.drawable.kk_slide_menu_focus);
				fragment.liveRoomIcon.setImageResource(R.drawable.kk_menu_liveroom_p);
				break;
			case 4:
				fragment.rankText.setTextColor(Color.parseColor("#ffffff"));
				fragment.rankItem.setBackgroundResource(R.drawable.kk_slide_menu_focus);
				fragment.rankIcon.setImageResource(R.drawable.kk_menu_rank_icon_p);
				break;
			case 5:
				fragment.myLoveText.setTextColor(Color.parseColor("#ffffff"));
				fragment.myLoveItem.setBackgroundResource(R.drawable.kk_slide_menu_focus);
				fragment.myLoveIcon.setImageResource(R.drawable.kk_menu_my_love_p);
				break;
			case 6:
				fragment.shopText.setTextColor(Color.parseColor("#ffffff"));
				fragment.shopItem.setBackgroundResource(R.drawable.kk_slide_menu_focus);
				fragment.shopIcon.setImageResource(R.drawable.kk_menu_shop_p);
				break;
			case 7:
				break;
			default:
				break;
			}
			
			// Unlike the other items, this passes false as the second switchContent argument.
			mainActivity.switchContent(new LiveRoomFragment(0, null, false), false, false);
			LeftMenuFragment.menuState = 3;
			// Runs only when the content actually changed, not on the showContent path.
			SettingManager.getInstance().setRefreshEnabled(true);
		}
	}
}
