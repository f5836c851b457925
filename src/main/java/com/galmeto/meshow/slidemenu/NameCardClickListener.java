/*
 * Handles a tap on the user header when the user is not logged out, opening NameCardFragment. It
 * restores whichever item the shared LeftMenuFragment.menuState marks, highlights no item,
 * switches content and sets the state to 7. Unlike the item listeners, it does not check the
 * current state, so every tap replaces the content again. It also passes true as the third
 * switchContent argument, where the item listeners pass false.
 */
package com.galmeto.meshow.slidemenu;

import android.graphics.Color;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.mynamecard.NameCardFragment;

final class NameCardClickListener implements android.view.View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	NameCardClickListener(LeftMenuFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		// Restores the previous item: #818791 text for fill money and settings, and #c1c1c1 text
		// with the default background for items 3 to 6. Example: coming from rank (4), the rank
		// text, background and icon go back to idle. State 7, left by an earlier name-card tap,
		// restores nothing.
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
		// The constant always takes case 7, which sets nothing, so after this tap no menu item
		// looks selected.
		switch (7) {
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
		((MainActivity) fragment.getActivity()).switchContent(new NameCardFragment(), true, true);
		// State 7 tells the next item listener that there is no highlighted item to restore.
		LeftMenuFragment.menuState = 7;
	}

}
