/*
 * Click listener that closes the screen by calling finish on its UserCars.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class UserCarsCloseListener implements View.OnClickListener {
	private UserCars cars;

	UserCarsCloseListener(UserCars userCars) {
		cars = userCars;
	}

	@Override
	public final void onClick(View view) {
		cars.finish();
	}

}
