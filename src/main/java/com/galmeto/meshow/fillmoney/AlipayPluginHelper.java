package com.galmeto.meshow.fillmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import org.json.JSONObject;

/**
 * Finds, downloads and installs the Alipay payment plugin for AlipayActivity.
 */
final class AlipayPluginHelper implements MessageListener {
	/** Answers with the download address of a plugin newer than the version sent. */
	static final String PLUGIN_CHECK_URL = "http://www.live-service.example/alipay/plugin";

	final AlipayActivity activity;
	ProgressDialog progressDialog;
	String listenerId;
	private final Handler installHandler;

	AlipayPluginHelper(AlipayActivity activity) {
		this.activity = activity;
		installHandler = new InstallMessageHandler(this);
	}

	/** Download address of a newer plugin than version, or null (none, or no answer). */
	final String getPluginUrl(String version) {
		try {
			JSONObject request = new JSONObject();
			request.put("platform", "android");
			request.put("version", version);
			String response = new HttpPoster(activity).sendRequest(request.toString(), PLUGIN_CHECK_URL);
			if (TextUtils.isEmpty(response))
				return null;
			JSONObject json = new JSONObject(response);
			return json.has("url") && !TextUtils.isEmpty(json.getString("url")) ? json.getString("url") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Asks whether to download the plugin at url; once downloaded it is installed. */
	final void startPlugin(AlipayActivity context, String url, boolean update) {
		if (listenerId == null)
			listenerId = EventBus.getInstance().register(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(update ? R.string.alipay_plugin_need_update : R.string.alipay_plugin_need_download);
		builder.setPositiveButton(R.string.kk_ok, new DownloadDialogClickListener(this, context, url));
		builder.setNegativeButton(R.string.kk_cancel, new CancelDialogClickListener(this));
		builder.show();
	}

	@Override
	public void onMessage(MessageEvent event) {
		// 202: a download finished
		if (event.type == 202 && event.result == 0)
			installHandler.sendEmptyMessage(1);
	}
}
