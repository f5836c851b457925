package com.galmeto.meshow.room.poplayout;

/**
 * Told which VIP option was chosen in an OptionPopLayout: senior or common, the option's id
 * (months of validity) and its price.
 */
public interface PayResultListener {
	void onPay(boolean isSenior, int itemId, int price);
}
