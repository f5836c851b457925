// Stand-in for what a device's package installer sets up: the app's native library folder.
package com.galmeto.meshow.standin;

import android.app.Application;

/**
 * The application Robolectric runs (robolectric.properties). On a device the installer unpacks
 * the APK's native libraries into ApplicationInfo.nativeLibraryDir, which Robolectric leaves
 * unset; here it is the folder of the native stand-ins, java.library.path.
 */
public class DeviceApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
	}
}
