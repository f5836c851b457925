// Stand-in for the Payeco payment plugin screen (com.payeco.android.plugin.PayecoPluginLoadingActivity),
// which no registry serves. It takes no payment: it reads the request XML ("upPay.Req") and answers
// with a broadcast to the request's notifyAction carrying "upPay.Rsp", a failure (respCode
// "0001", unpaid). Only a test may set respCode otherwise.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayecoPluginLoadingActivity extends Activity {
	public static String respCode = "0001";
	public static String respDesc = "unpaid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("upPay.Req");
		String action = element(request, "notifyAction");
		if (action != null) {
			String response = "<?xml version='1.0' encoding='UTF-8' ?><pomp application=\"UpPay.Rsp\" version=\""
					+ attribute(request, "version") + "\"><merchantOrderId>" + element(request, "merchantOrderId")
					+ "</merchantOrderId><respCode>" + respCode + "</respCode><respDesc>" + respDesc
					+ "</respDesc></pomp>";
			Intent answer = new Intent(action);
			answer.putExtra("upPay.Rsp", response);
			sendBroadcast(answer);
		}
		finish();
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : null;
	}

	private static String attribute(String xml, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : "";
	}
}
