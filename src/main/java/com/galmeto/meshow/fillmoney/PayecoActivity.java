/*
 * Screen for topping up an account balance through the Payeco payment plugin. onCreate builds the
 * amount grid and registers with EventBus and for the plugin's result broadcast; requestOrder
 * validates the typed amount and asks RequestManager for an order, whose reply arrives in
 * onMessage as type 413 and is turned into UpPay XML that launches PayecoPluginLoadingActivity.
 * After payment the receiver asks for a balance refresh, answered as type 10005030, which finishes
 * with RESULT_OK once the stored balance has grown, or shows a retry and then a failure dialog.
 * progressDialog is shared by these steps and is cleared through dismissProgress.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.ProfileInfo;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.fillmoney.payeco.UpPay;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.text.NumberFormat;

public class PayecoActivity extends Activity implements MessageListener {
	private static final String logTag = PayecoActivity.class.getSimpleName();

	private NumberListProvider numberProvider;

	/**
	 * Holds at most one progress dialog at a time; dismissProgress nulls it, and requestOrder
	 * dismisses any earlier one before showing the order dialog.
	 */
	ProgressDialog progressDialog = null;

	private String token;
	
	/**
	 * Amount in whole units as typed; it is multiplied by 100 in the order request, so 50 is sent
	 * as 5000.
	 */
	int fillAmount;

	EditText customAmountEdit;

	int roomId;

	private TextView preferentialText;

	private GridView numberGrid;

	private PayecoBroadcastReceiver payResultReceiver;

	// 119 before the first balance check, 120 after it
	private int dialogState = 119;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payeco_layout);
		// The token is kept so onDestroy can unregister; onMessage receives events only while
		// registered.
		token = EventBus.getInstance().register(this);

		/********* 注册广播接收 ***********/
		payResultReceiver = new PayecoBroadcastReceiver(this);
		// The filter action must equal the notify action set on UpPay in onMessage, or the
		// plugin's result broadcast never reaches payResultReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.merchant.android.miluo.kktv");
		registerReceiver(payResultReceiver, filter);

		// top frame
		TextView tvTitle = (TextView) findViewById(R.id.kk_title_text);
		tvTitle.setText(R.string.fill_money_payeco);

		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		backBtn.setImageResource(R.drawable.kk_title_back);
		backBtn.setOnClickListener(new PayecoBackClickListener(this));

		Button btnBuy = (Button) findViewById(R.id.right_bt);
		btnBuy.setBackgroundResource(R.drawable.kk_menu_title_btn);
		// Converts 51 density-independent units to pixels, e.g. 102 px at a density of 2.0.
		btnBuy.setWidth((int) (AppPaths.screenDensity * 51.0F));
		btnBuy.setText(getString(R.string.next));
		btnBuy.setOnClickListener(new PayecoPayClickListener(this));

		// center frame
		customAmountEdit = (EditText) findViewById(R.id.custom_pay_edit);

		TextView textAccount = (TextView) findViewById(R.id.account);
		textAccount.setText(SettingManager.getInstance().getNickName());
		TextView leftMoney = (TextView) findViewById(R.id.left_money);
		// The balance shown comes from getQqVipExpireTime and is formatted with locale grouping,
		// e.g. 12345 becomes 12,345 in an English locale.
		long iMoney = SettingManager.getInstance().getQqVipExpireTime();
		String leftMoneyString = String.valueOf(NumberFormat
				.getNumberInstance().format(iMoney));
		leftMoney.setText(leftMoneyString + getString(R.string.kk_money));

		preferentialText = (TextView) findViewById(R.id.fill_preferential);

		numberProvider = new NumberListProvider(this);
		numberGrid = (GridView) findViewById(R.id.set_money_number_payeco);
		String[] amountsStr = getResources().getStringArray(
				R.array.payeco_card_values);

		NumberGridAdapter gridViewAdapter = new NumberGridAdapter(this,
				numberProvider.getNumberList(),
				R.layout.kk_fillmoney_number_item, new String[] { "number" },
				new int[] { R.id.numberitem }, customAmountEdit, amountsStr);
		numberGrid.setAdapter(gridViewAdapter);
		// Adapter and click listener receive the same amountsStr array, so a tapped cell's
		// position indexes the value copied into customAmountEdit.
		numberGrid.setOnItemClickListener(new NumberItemClickListener(this,
				amountsStr));

		// roomId defaults to 0 when the caller passed no extra; it is sent with the order request
		// and, from the receiver, with the balance refresh.
		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
		// The promotion progress dialog is shown only when connected and not finishing; it is
		// dismissed when a 10005014 message arrives.
		if (SettingManager.getInstance().isNetworkConnected()) {
			if (!isFinishing()) {
				progressDialog = ApiUrls
						.showProgressDialog(
								this,
								null,
								getString(R.string.payment_getting_promotion),
								false, false);
			}
			RequestManager.getInstance().removeCar(-1);
		}
	}

	/**
	 * Can be called repeatedly: after the first dismissal progressDialog is null and later calls
	 * do nothing, and any exception from dismiss is printed and swallowed.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (token != null) {
			EventBus.getInstance().unregister(token);
			token = null;
		}
		/********* 解注册广播接收 ***********/
		unregisterReceiver(payResultReceiver);
	}

	/**
	 * Does nothing for apk source 109. Otherwise an empty or non-positive amount shows a hint
	 * toast, while a positive amount is stored in fillAmount and sent as fillAmount * 100 together
	 * with roomId.
	 */
	static void requestOrder(PayecoActivity activity) {
		if (!"109".equals(ApiUrls.getApkSource(activity))) {
			String amountText = activity.customAmountEdit.getText().toString();
			if (TextUtils.isEmpty(amountText)) {
				ApiUrls.showToastResId(activity, R.string.set_money_else_hint);
			} else {
				int amount = Integer.parseInt(amountText);
				if (amount <= 0) {
					ApiUrls.showToastResId(activity,
							R.string.set_money_else_hint);
				} else {
					activity.fillAmount = amount;
					// Any earlier dialog, such as the promotion one, is dismissed first so the
					// field never loses a dialog still on screen.
					activity.dismissProgress();
					if (!activity.isFinishing()) {
						activity.progressDialog = ApiUrls.showProgressDialog(
								activity, null,
								activity.getString(R.string.payment_getting_order),
								false, true);
					}
					RequestManager.getInstance().requestPayecoInfo(
							activity.fillAmount * 100, activity.roomId);
				}
			}
		}
	}

	@Override
	public final void onMessage(MessageEvent msg) {
		// Stays true unless the balance refresh shows a larger balance, which routes the 10005030
		// case to the dialogs at the end.
		boolean bCanceled = true;
		// Result 30001005 is checked before the type, so any event carrying it shows the
		// invalid-token alert and skips all other handling.
		if (msg.result == 30001005) {
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(this, this
						.getString(R.string.app_name), this
						.getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		} else if (msg.type == 10005014) {
			// The promotion text arrives in msg.obj and replaces preferentialText only when the
			// result is 0 and the text is non-empty.
			dismissProgress();
			if (msg.result == 0) {
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					if (preferentialText != null) {
						preferentialText.setText(result);
					}
				}
			}
		} else if (msg.type == 413) {
			// The order arrives in msg.obj as a ProfileInfo; its fields are copied into UpPay,
			// serialized to XML and passed to the plugin under the upPay.Req extra, and any
			// exception on the way shows an unknown-error toast instead of launching.
			dismissProgress();
			if (msg.result == 0) {
				try {
					ProfileInfo profile = (ProfileInfo)msg.obj;
					
					UpPay upPay = new UpPay();
									
					upPay.setApplication("UpPay.Req");

					// The plugin replies with a broadcast using this action, so it must equal the
					// action registered in onCreate.
					upPay.setNotifyAction("com.merchant.android.miluo.kktv");
					upPay.setTransTimeout(profile.getTransTimeout());
					upPay.setProcCode(profile.getProcCode());
					upPay.setVersion(profile.getVersion());
					upPay.setMerchantOrderTime(profile.getMerchantOrderTime());
					upPay.setMerchantOrderAmt(profile.getMerchantOrderAmt());
					upPay.setMerchantId(profile.getMerchantId());
					upPay.setMerchantOrderId(profile.getMerchantOrderId());
					upPay.setSign(profile.getSign());
					upPay.setBackEndUrl(profile.getBackEndUrl());
					upPay.setMerchantOrderDesc(profile.getMerchantOrderDesc());

					// 转成XML传递到插件
					String requestXML = ApiUrls.toXml(upPay);

					Intent intent = new Intent(this,
							PayecoPluginLoadingActivity.class);
					intent.putExtra("upPay.Req", requestXML);
					startActivity(intent);
				} catch (Exception e) {
					ApiUrls.showToastResId(this,
							R.string.payment_unknown_error);
				}
			} else if (msg.result == 103) {
				// Result 103 and every other non-zero result both show a long toast, each with its
				// own message.
				Toast.makeText(PayecoActivity.this,
						R.string.payment_get_order_failed, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(PayecoActivity.this,
						R.string.payment_get_order_failed_network,
						Toast.LENGTH_LONG).show();
			}
		} else if (msg.type == 10005030) {
			// Success needs result 0, a numeric msg.text and a value larger than the stored
			// balance: with 100 stored and text 150, 150 is stored, a toast is shown and the
			// screen finishes with RESULT_OK. Non-numeric text is ignored and handled like no
			// increase.
			dismissProgress();
			String paramLog = "msg.getStrHParam()==" + msg.text;
			String moneyLog = "setting money==" + SettingManager.getInstance().getQqVipExpireTime();
			long leftMoney;
			if (msg.result == 0) {
				if (!TextUtils.isEmpty(msg.text)) {
					try {
						leftMoney = Long.parseLong(msg.text);
						if (SettingManager.getInstance().getQqVipExpireTime() < leftMoney) {
							SettingManager.getInstance().setProfileTime(
									leftMoney);
							bCanceled = false;
							ApiUrls.showToastResId(this,
									R.string.kk_fill_money_success);
							setResult(RESULT_OK);
							finish();
							return;
						}
					} catch (NumberFormatException e) {
						e.getMessage();
					}
				}
			}
			// dialogState allows one retry: the first miss shows a non-cancelable dialog whose
			// button goes to PayecoRetryClickListener, and every later miss shows the failure
			// dialog.
			if (bCanceled && dialogState == 119) {
				dialogState = 120;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(getResources().getString(
						R.string.kk_fill_money_success));
				builder.setCancelable(false);
				builder.setPositiveButton(
						R.string.kk_get_meshow_money_refresh,
						new PayecoRetryClickListener(this));
				builder.show();
			} else if (bCanceled && dialogState == 120) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(getResources().getString(
						R.string.kk_get_meshow_money_failed));
				builder.setPositiveButton(R.string.kk_ok,
						new OkClickListener(this));
				builder.show();
			}
		}
	}

}
