/*
 * Boots app-wide state and the native playback libraries from a Context. init runs initParameters
 * first, which creates the settings singleton, records network and storage state, seeds a shared
 * image from assets, starts the download, upload and event-bus helpers and stores screen metrics
 * in AppPaths. Only after that does loadSo copy a platform library picked by API level into the
 * app data folder and load the native libraries.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.galmeto.meshow.eventlistener.WifiEvent;
import com.galmeto.meshow.util.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KKLive {
	
	private static final String TAG = KKLive.class.getSimpleName();
	
	public static void init(Context ctx) {
		KKLive.initParameters(ctx);
		loadSo(ctx);

	}
	
	private static void initParameters(Context ctx){
		// Runs first so that later code can use SettingManager; it throws NullPointerException for
		// a null ctx, so ctx is non-null from here on.
		SettingManager.initInstance(ctx);
		WifiEvent.updateNetworkType(ctx);
		SdcardEvent.updateMountState();
		if (ctx != null && !TextUtils.isEmpty("share_pic.jpg")) {
			try{
				File folder = new File(AppPaths.pictureCacheDir);
				if (!folder.isDirectory()) {
					folder.mkdirs();
				}

				File file = new File(AppPaths.pictureCacheDir + "share_pic.jpg");
				// Copies the bundled image only when the file is absent or empty, so the append
				// mode below starts from nothing and later launches keep the existing copy.
				if (!file.exists() || file.length() <= 0){				
					InputStream is = ctx.getAssets().open("kktv/" + "share_pic.jpg");
					try {
					FileOutputStream os = new FileOutputStream(AppPaths.pictureCacheDir + "share_pic.jpg", true);
					try {
					int length = is.available();
					if (length > 0)
					{
						byte[] buffer = new byte[length];
						is.read(buffer);
						os.write(buffer);
						os.flush();
					}
					} finally {
						os.close();
					}
					} finally {
						is.close();
					}
				}			
			}catch(Exception ex){
				ex.toString();
				ex.printStackTrace();
			}
		}
		
		DownloadExecutor.init();
		UploadManager.init();
		EventBus.init();
		
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		AppPaths.screenWidth = dm.widthPixels;
		AppPaths.screenHeight = dm.heightPixels;
		AppPaths.screenDensity = dm.density;
		
		// Measured once, and only from an Activity; an application Context leaves the height at
		// zero.
		if (AppPaths.statusBarHeight == 0 && ctx != null && ctx instanceof Activity) {
			AppPaths.statusBarHeight = ApiUrls.getStatusBarHeight((Activity)ctx);
		}

	
	}

	private static void loadSo(Context ctx){
		String dataPath = ctx.getApplicationInfo().dataDir;
		int nSDKVersion = Build.VERSION.SDK_INT;
		String libDir = nSDKVersion >= 9 ? ctx.getApplicationInfo().nativeLibraryDir : dataPath + "/lib";
		// Chooses the variant by API range, e.g. SDK 16 falls in 14 to 17 and copies
		// libandroidplat_4.0.so; every variant lands under the one name libandroidplat.so.
		if( nSDKVersion <= 8 )
		{
			CopyAssetDataFile( libDir + "/libandroidplat_2.2.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 9 && nSDKVersion < 14 )
		{
			CopyAssetDataFile( libDir + "/libandroidplat_2.3.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 14 && nSDKVersion < 18 )
		{
			CopyAssetDataFile( libDir + "/libandroidplat_4.0.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 18)
		{
			CopyAssetDataFile( libDir + "/libandroidplat_4.3.so", "libandroidplat.so",dataPath);
		}		
		System.loadLibrary("mlbase");
		System.loadLibrary("ampostprocess");
		// Loaded by absolute path because the copy lives in dataDir/platform, not in the library
		// folder that loadLibrary searches.
		System.load(dataPath+"/platform/libandroidplat.so");
		System.loadLibrary("codec");
		System.loadLibrary("rtmpplayer");
	}

	/**
	 * Deletes any old dataPath/platform/d, creates its folder if needed and copies s into it;
	 * errors are printed and swallowed, and the result is true in every case.
	 */
	private static boolean CopyAssetDataFile(String s, String d, String dataPath) {
		boolean bReturn = true;
		String filePath = null;
		try {
			filePath = s;
			String destPath = dataPath+"/platform/" + d;

			File df = new File(destPath);
			if (df.exists()) {
				df.delete();
			}			

			File parentFile = df.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			df.createNewFile();

			InputStream is = new FileInputStream(filePath);
			try {
			FileOutputStream os = new FileOutputStream(destPath, true);
			try {

			int length = is.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				is.read(buffer);
				os.write(buffer);
				os.flush();
			}
			} finally {
				os.close();
			}
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bReturn;
	}
}
