/*
 * A preference change listener whose constructor and callback both do nothing; SettingManager
 * registers it.
 */
package com.galmeto.meshow;

import android.content.SharedPreferences;

final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	PrefChangeListener(SettingManager manager) {
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,
	String key) {
	}
}
