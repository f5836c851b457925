/*
 * Handles a tap on the rank item, which needs no login. When state 4 is already current, it only
 * calls MainActivity's showContent. Otherwise it restores the item the shared
 * LeftMenuFragment.menuState marks, highlights rank, swaps in a new RankFragment and stores 4. The
 * first switch must run before the state is overwritten, since it uses the old value.
 */
package com.galmeto.meshow.slidemenu;

import android.graphics.Color;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.rank.RankFragment;

final class RankClickListener implements View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	RankClickListener(LeftMenuFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		MainActivity mainActivity = (MainActivity) fragment.getActivity();
		// No new RankFragment is created when rank is already selected.
		if (LeftMenuFragment.menuState == 4) {
			mainActivity.showContent();
		} else {
			// Restores the previous item: #818791 text and the idle icon for fill money and
			// settings, #c1c1c1 text with the default background and idle icon for items 3 to 6,
			// and nothing for 7. Example: coming from settings (2), the setting text returns to
			// #818791. Case 4 is not reached here because state 4 took the branch above.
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
			case 7:
				break;
			default:
				break;
			}
			// The constant always takes case 4, which gives rank white text, the focus background
			// and its pressed icon.
			switch (4) {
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
			mainActivity.switchContent(new RankFragment(), true, false);
			// Stored only after the content switch; the next listener reads this value to know
			// which item to restore.
			LeftMenuFragment.menuState = 4;
		}
	}

}
