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
				if (!file.exists() || file.length() <= 0){				
					InputStream is = ctx.getAssets().open("kktv/" + "share_pic.jpg");			
					FileOutputStream os = new FileOutputStream(AppPaths.pictureCacheDir + "share_pic.jpg", true);				
					int length = is.available();
					if (length > 0)
					{
						byte[] buffer = new byte[length];
						is.read(buffer);
						os.write(buffer);
						os.flush();
					}
					is.close();
					os.close();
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
		
		if (AppPaths.statusBarHeight == 0 && ctx != null && ctx instanceof Activity) {
			AppPaths.statusBarHeight = ApiUrls.getStatusBarHeight((Activity)ctx);
		}

	
	}

	private static void loadSo(Context ctx){
		String dataPath = ctx.getPackageName();
		int nSDKVersion = Build.VERSION.SDK_INT;
		if( nSDKVersion <= 8 )
		{
			CopyAssetDataFile( "libandroidplat_2.2.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 9 && nSDKVersion < 14 )
		{
			CopyAssetDataFile( "libandroidplat_2.3.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 14 && nSDKVersion < 18 )
		{
			CopyAssetDataFile( "libandroidplat_4.0.so", "libandroidplat.so",dataPath);
		}
		else if( nSDKVersion >= 18)
		{
			CopyAssetDataFile( "libandroidplat_4.3.so", "libandroidplat.so",dataPath);
		}		
		System.load("/data/data/"+dataPath+"/lib/libmlbase.so");
		System.load("/data/data/"+dataPath+"/lib/libampostprocess.so");	
		System.load("/data/data/"+dataPath+"/platform/libandroidplat.so");
		System.load("/data/data/"+dataPath+"/lib/libcodec.so");
		System.load("/data/data/"+dataPath+"/lib/librtmpplayer.so");
	}

	private static boolean CopyAssetDataFile(String s, String d, String dataPath) {
		boolean bReturn = true;
		String filePath = null;
		try {
			filePath = "/data/data/"+dataPath+"/lib/" + s;
			String destPath = "/data/data/"+dataPath+"/platform/" + d;			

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
			FileOutputStream os = new FileOutputStream(destPath, true);	

			int length = is.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				is.read(buffer);
				os.write(buffer);
				os.flush();
			}
			is.close();
			os.close();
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
