/*
 * Starts downloading an APK when its dialog button is clicked: it shows a progress dialog, stores
 * it in the parent helper's progressDialog field, and queues a DownloadTask that writes url to
 * AppPaths.tempApkPath through the shared DownloadExecutor.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;

final class DownloadDialogClickListener implements DialogInterface.OnClickListener
{
	private final String url;
	private final Context context;
	
	DownloadDialogClickListener(AlipayPluginHelper alipayPluginHelper, Context context, String url)
	{
		this.parent = alipayPluginHelper;
		this.context = context;
		this.url = url;
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Nothing here dismisses this dialog, so it stays up until code holding the parent helper
		// closes it through that field.
		parent.progressDialog = ApiUrls.showProgressDialog(context, null,context.getString(R.string.alipay_plugin_confirm_downloading), false, false);
		final String apkPath = AppPaths.tempApkPath;
		DownloadTask task = new DownloadTask(url, apkPath);
		DownloadExecutor.getInstance().addTask(task);
	}

	private AlipayPluginHelper parent;
}
