/*
 * Handles a tap on the followed-users item. A logged-out user gets the purchase popup that leads
 * to login. For a logged-in user, if state 5 is already current, the listener only calls
 * MainActivity's showContent. Otherwise it restores the previous item, highlights this one, swaps
 * in FollowFragment and sets the shared LeftMenuFragment.menuState to 5. The old state must be
 * read before it is overwritten, because the first switch uses it to restore the right item.
 */
package com.galmeto.meshow.slidemenu;

import android.graphics.Color;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.follow.FollowFragment;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;

final class MyLoveClickListener implements android.view.View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	MyLoveClickListener(LeftMenuFragment f) {
		fragment = f;
	}


	@Override
	public void onClick(View v) {
		if (SettingManager.getInstance().isLoggedOut()) {
			// A new popup is only built when none is showing.
			if (!fragment.popupHelper.isShowing()) {
				BuyPopLayout popLay = new BuyPopLayout(fragment.getActivity());
				popLay.clickListener = new LoginClickListener(fragment);
				fragment.popupHelper.setPopLayout(popLay);
				fragment.popupHelper.show();
			}
		} else {
			MainActivity mainActivity = (MainActivity) fragment.getActivity();
			// Re-tapping the current item swaps no content.
			if (LeftMenuFragment.menuState == 5) {
				mainActivity.showContent();
			} else {
				// Restores the previous item's idle look: #818791 text for fill money and
				// settings, #c1c1c1 text and the default background for items 3 to 6, and nothing
				// for 7. Example: coming from live room (3), its text becomes #c1c1c1, its
				// background kk_left_menu_item_bg and its icon the idle one. Case 5 is not reached
				// here because state 5 took the branch above.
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
				
				// The constant always takes case 5, which gives this item white text, the focus
				// background and its pressed icon.
				switch (5) {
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
				// menuState is set after the switch, so the next item listener restores this one.
				mainActivity.switchContent(new FollowFragment(), true, false);
				LeftMenuFragment.menuState = 5;
			}
		}
	}

}
