/*
 * Switches the shop fragment to the car tab, index 1, only when another tab is selected, so
 * tapping the current tab doesn't replay the recolor and animation.
 */
package com.galmeto.meshow.shop;

import android.view.View;

final class CarTabClickListener implements View.OnClickListener{
		private ShopTabFragment fragment;
		CarTabClickListener(ShopTabFragment fragment){
			this.fragment = fragment;
		}
		@Override
		public void onClick(View v) {
			if(this.fragment.tabIndex!=1)
				this.fragment.selectTab(1);
			
		}
		
	}
