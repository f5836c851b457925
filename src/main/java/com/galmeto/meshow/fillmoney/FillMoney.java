/*
 * First of three payment screens: the user picks a card type and an amount, and the screen
 * forwards them to FillMoney2. On create it registers with the EventBus, fills the number grid and
 * card-type dropdown for the detected carrier, and may start a promotion request whose reply
 * arrives in onMessage. The steps are chained with request code 256, and a RESULT_OK from the next
 * screen finishes this one too.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.text.NumberFormat;

public class FillMoney extends Activity implements MessageListener {
	int payMoney;
	int payType;
	private TextView preferentialText;
	String[] unicomValues;
	String[] cmccValues;
	String[] dianxinValues;
	DrawDownView cardTypeView;
	EditText customPayEdit;
	int cardType = 0;
	private String sessionId;
	private NumberListProvider numberAdapterProvider;
	private GridView numberGrid;

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.kk_fill_money);
		// The returned sessionId is the key onDestroy passes to unregister.
		sessionId = EventBus.getInstance().register(this);
		numberGrid = (GridView) findViewById(R.id.set_money_number_fillmoney);
		numberAdapterProvider = new NumberListProvider(this);

		cmccValues = getResources().getStringArray(
				R.array.pay_card_cmcc_values);
		unicomValues = getResources().getStringArray(
				R.array.pay_card_unicom_values);
		dianxinValues = getResources().getStringArray(
				R.array.pay_card_dianxin_values);

		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.select_payment_shenzhoufu);
		ImageView iv = (ImageView) findViewById(R.id.left_bt);
		iv.setImageResource(R.drawable.kk_title_back);
		iv.setOnClickListener(new FillMoneyBackClickListener(this));
		Button next = (Button) findViewById(R.id.right_bt);
		next.setBackgroundResource(R.drawable.kk_menu_title_btn);
		next.setWidth((int) (AppPaths.screenDensity * 51));
		next.setText(getString(R.string.next));
		next.setOnClickListener(new FillMoneyPayClickListener(this));

		customPayEdit = (EditText) findViewById(R.id.custom_pay_edit);
		preferentialText = (TextView) findViewById(R.id.fill_preferential);
		// cardType codes are 1, 2 and 3 for the cmcc, unicom and dianxin checks; 0 means no
		// carrier was picked.
		cardType =0;
		// Carrier detection only runs on the special channel; otherwise cardType stays 0.
		if(ApiUrls.isSpecialChannelD()){
			if (ApiUrls.isChinaUnicom(this)) {
				cardType = 2;
			} else if (ApiUrls.isChinaMobile(this)) {
				cardType = 1;
			} else if (ApiUrls.isChinaTelecom(this)) {
				cardType = 3;
			}
		}
		// cardType and payType use different numbering: cardType 2 maps to grid 1, 3 to grid 2,
		// and both 0 and 1 map to grid 0.
		if (cardType == 2) {
			showNumberGrid(1);
		} else if (cardType == 3) {
			showNumberGrid(2);
		} else {
			showNumberGrid(0);
		}
		numberGrid.setOnItemClickListener(new FillMoneyItemClickListener(this));

		TextView tv = (TextView) findViewById(R.id.account);
		tv.setText(SettingManager.getInstance().getNickName());

		tv = (TextView) findViewById(R.id.left_money);
		// Formats the number with locale grouping before appending the kk_money text, so 12345
		// reads "12,345" in an English locale.
		long money = SettingManager.getInstance().getQqVipExpireTime();
		NumberFormat nf = NumberFormat.getNumberInstance();
		String numberStr = String.valueOf(nf.format((long) money));
		tv.setText(new StringBuilder(numberStr).append(
				getString(R.string.kk_money)).toString());
		String[] moneyTypes = getResources().getStringArray(
				R.array.pay_money_type);
		// With a detected carrier the dropdown holds only that carrier's entry, e.g. cardType 3
		// keeps moneyTypes[2] alone.
		if (cardType == 1) {
			moneyTypes = new String[] { moneyTypes[0] };
		} else if (cardType == 2) {
			moneyTypes = new String[] { moneyTypes[1] };
		} else if (cardType == 3) {
			moneyTypes = new String[] { moneyTypes[2] };
		}

		cardTypeView = (DrawDownView) findViewById(R.id.set_card_type);
		cardTypeView.setText(moneyTypes[0]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, moneyTypes);
		cardTypeView.setAdapter(adapter);
		cardTypeView.setOnItemClickListener(new FillMoneyCardTypeListener(this));
		// The custom-amount field is only shown when the APK source is "108".
		if ("108".equals(ApiUrls.getApkSource(this))) {
			findViewById(R.id.custom_pay_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.custom_pay_layout).setVisibility(View.GONE);
		}

		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
		// The progress dialog is skipped if the activity is finishing, but the request is still
		// sent; onMessage tolerates a null dialog.
		if(SettingManager.getInstance().isNetworkConnected()){
			if(!isFinishing()){
				progressDialog = ApiUrls.showProgressDialog(this, null,getString(R.string.payment_getting_promotion),false, false);			
			}
			RequestManager.getInstance().removeCar(-1);
		}
		ApiUrls.appContext = this;
	}
	/**
	 * Each call replaces the grid adapter with the number list and value array for the given
	 * payType (0, 1 or else 2) and clears the custom amount, so a stale entry is not carried over
	 * to another card type.
	 */
	public final void showNumberGrid(final int payType) {
		customPayEdit.setText("");
		this.payType = payType;
		if (payType == 0) {// 移动
			NumberGridAdapter saImageItems = new NumberGridAdapter(this,
					numberAdapterProvider.getNumbers(0),
					R.layout.kk_fillmoney_number_item, new String[] { "number" },
					new int[] { R.id.numberitem }, customPayEdit, cmccValues);
			numberGrid.setAdapter(saImageItems);
			saImageItems.notifyDataSetChanged();
		} else if (payType == 1) {// 联通
			NumberGridAdapter saImageItems = new NumberGridAdapter(this,
					numberAdapterProvider.getNumbers(1),
					R.layout.kk_fillmoney_number_item, new String[] { "number" },
					new int[] { R.id.numberitem }, customPayEdit, unicomValues);
			numberGrid.setAdapter(saImageItems);
			saImageItems.notifyDataSetChanged();
		} else { // 电信
			NumberGridAdapter saImageItems = new NumberGridAdapter(this,
					numberAdapterProvider.getNumbers(2),
					R.layout.kk_fillmoney_number_item, new String[] { "number" },
					new int[] { R.id.numberitem }, customPayEdit, dianxinValues);
			numberGrid.setAdapter(saImageItems);
			saImageItems.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from FillMoney2 is passed on so the whole chain closes back to the caller.
		if (requestCode == 256 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(sessionId);
		sessionId = null;
	}

	// Validates the entered amount and opens the card input step
	static void goNext(FillMoney money) {
		// With APK source "109" the method does nothing.
		if (!"109".equals(ApiUrls.getApkSource(money))) {
			String payText = money.customPayEdit.getText().toString();
			if (TextUtils.isEmpty(payText)) {
				ApiUrls.showToastResId(money, R.string.set_money_no_card_selected);
			} else {
				// The amount must parse as an int; text such as "12a" or a value beyond the int
				// range makes Integer.parseInt throw.
				int parsedMoney = Integer.parseInt(payText);
				if (parsedMoney <= 0) {
					ApiUrls.showToastResId(money, R.string.set_money_no_card_selected);
				} else {
					money.payMoney = parsedMoney;
					String _msg = "mPayMoney=" + money.payMoney + ",mPayType=" + money.payType;
					Intent intent = new Intent(money, FillMoney2.class);
					intent.putExtra("payMoney", money.payMoney);
					intent.putExtra("payType", money.payType);
					intent.putExtra("PaymentMethods.roomid", money.roomId);
					money.startActivityForResult(intent, 256);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open dropdown; the next one leaves the screen.
		if (cardTypeView.isPopupShowing()) {
			cardTypeView.dismissDropDown();
		} else {
			super.onBackPressed();
		}
	}

	public void onSetCardTypeClick(View v) {
		String _msg = "onSetCardTypeClick :" + cardTypeView.isPopupShowing();
		if (!cardTypeView.isPopupShowing()) {
			cardTypeView.showDropDown();
		}
	}
	ProgressDialog progressDialog;
	int roomId;
	@Override
	public final void onMessage(MessageEvent msgEvent) {
		// This result code is checked before the type, so any message carrying it shows the alert
		// and is not handled further.
		if (msgEvent.result == 30001005) {
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(
						this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}
			return;
		}
		switch (msgEvent.type) {
		// Reply to the promotion request: the dialog is always dismissed, and the text is shown
		// only when the result is 0 and the string is non-empty.
		case 10005014:
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(msgEvent.result ==0){
				String thismonthvalue = (String)msgEvent.obj;
				if (thismonthvalue != null && !TextUtils.isEmpty(thismonthvalue)) {
					preferentialText.setText(thismonthvalue);	
				}
			}
			break;
		}
	}
}
