/*
 * Posts one form-encoded field named requestData to a URL over HttpURLConnection and returns the
 * response body as a string, or null when an IOException occurs. On an available mobile network
 * (type 0) with a system default proxy host, sendRequest stores an HTTP proxy in the proxy field
 * and opens the connection through it; otherwise it connects directly. The proxy field is never
 * reset after construction, so once set it is reused by later requests on the same instance.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmeto.meshow.account.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class HttpPoster {
	private int connectTimeout;

	private int readTimeout;

	private Context context;

	private Proxy proxy;

	@SuppressWarnings("deprecation")
	public HttpPoster(Context context) {
		// Both timeouts are in milliseconds, so connecting and reading may each wait up to 30
		// seconds.
		this.connectTimeout = 30000;
		this.readTimeout = 30000;
		this.proxy = null;
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public final String sendRequest(String requestData, String urlString) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// on a mobile connection, go through the carrier's default proxy
		if (networkinfo != null && networkinfo.isAvailable()
				&& networkinfo.getType() == 0) {
			String defaultHost = android.net.Proxy.getDefaultHost();
			int defaultPort = android.net.Proxy.getDefaultPort();
			// getDefaultHost returns null when no proxy is configured; the connection then stays
			// direct unless an earlier call on this instance already set proxy.
			if (defaultHost != null) {
				InetSocketAddress inetsocketaddress = new InetSocketAddress(defaultHost,
						defaultPort);
				this.proxy = new Proxy(java.net.Proxy.Type.HTTP,
						inetsocketaddress);
			}
		}
		List list = new ArrayList();
		list.add(new BasicNameValuePair("requestData", requestData));
		HttpURLConnection httpurlconnection = null;
		String response = null;
		try {
			// The single pair is encoded as requestData=value with UTF-8 percent-encoding,
			// matching the charset declared in the Content-type header below.
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(
					list, "utf-8");
			URL url = new URL(urlString);
			if (this.proxy != null) {
				httpurlconnection = (HttpURLConnection) url
						.openConnection(proxy);
			} else {
				httpurlconnection = (HttpURLConnection) url.openConnection();
			}
			httpurlconnection.setConnectTimeout(connectTimeout);
			httpurlconnection.setReadTimeout(readTimeout);
			// setDoOutput must be set before connect and getOutputStream so the body can be
			// written, and writing a body turns the default GET into a POST.
			httpurlconnection.setDoOutput(true);

			httpurlconnection.addRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=utf-8");
			httpurlconnection.connect();
			OutputStream outputstream = httpurlconnection.getOutputStream();
			urlencodedformentity.writeTo(outputstream);
			outputstream.flush();
			// Reading the input stream waits for the status; a status of 400 or above throws
			// IOException here, so the method returns null in that case.
			InputStream inputstream = httpurlconnection.getInputStream();
			response = ApiUrls.readStream(inputstream);
			String responseLog = "response " + response;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			// disconnect runs on success and failure alike; by this point response is already a
			// String, so closing the connection does not affect the returned value.
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
		return response;
	}

}
