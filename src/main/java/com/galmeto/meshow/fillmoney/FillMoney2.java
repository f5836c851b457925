/*
 * Second payment screen: it collects the card account, password and card face value for the amount
 * chosen in FillMoney, checks them, and passes everything to FillMoney3 with request code 256.
 * Account and password are restored from this activity's private preferences on create and written
 * back in onDestroy, so the fields come back prefilled on the next visit.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

public class FillMoney2 extends Activity {
	int payMoney;
	int cardMoney;
	int payType;

	DrawDownView cardMoneyView;
	EditText cardAccountEdit;
	EditText cardPwdEdit;
	int roomId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_fill_money2);
		Intent intent = getIntent();
		payMoney = intent.getIntExtra("payMoney", 0);
		payType = intent.getIntExtra("payType", 0);
		roomId = intent.getIntExtra("PaymentMethods.roomid", 0);

		String _msg = "mPayType = " + payType;
		_msg = "mPayMoney = " + payMoney;

		TextView tv = (TextView) findViewById(R.id.kk_title_text);
		String[] payTypes = getResources().getStringArray(
				R.array.pay_money_type);
		// payType indexes the pay_money_type array directly, so it must lie within that array's
		// bounds.
		tv.setText(payTypes[payType]);

		ImageView iv = (ImageView) findViewById(R.id.left_bt);
		iv.setImageResource(R.drawable.kk_title_back);
		iv.setOnClickListener(new FillMoney2BackListener(this));

		Button next = (Button) findViewById(R.id.right_bt);
		next.setBackgroundResource(R.drawable.kk_menu_title_btn);
		next.setWidth((int) (AppPaths.screenDensity * 51));
		next.setText(getString(R.string.next));
		next.setOnClickListener(new FillMoney2NextListener(this));

		cardAccountEdit = (EditText) findViewById(R.id.card_account_edit);
		cardPwdEdit = (EditText) findViewById(R.id.card_account_pwd);

		SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
		cardAccountEdit.setText(sp.getString("account", ""));
		cardPwdEdit.setText(sp.getString("pwd", ""));

		cardMoneyView = (DrawDownView) findViewById(R.id.card_money_edit);
		// Overwritten further down by the dropdown entry chosen for payMoney.
		cardMoneyView.setText(payMoney + getString(R.string.rmb));
		String[] cardMoneyList = getResources().getStringArray(
				R.array.card_money_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cardMoneyList);
		int position = 0;
		// Picks the dropdown entry and cardMoney from the amount: 50 gives position 3 and
		// cardMoney 50, while an amount in no case, such as 25, gives position 0 and cardMoney 10.
		switch (payMoney) {
		case 20:
			position = 1;
			cardMoney = 20;
			break;
		case 30:
			position = 2;
			cardMoney = 30;
			break;
		case 50:
			position = 3;
			cardMoney = 50;
			break;
		case 100:
			position = 4;
			cardMoney = 100;
			break;
		case 300:
			position = 5;
			cardMoney = 300;
			break;
		case 500:
			position = 6;
			cardMoney = 500;
			break;
		default:
			cardMoney = 10;
			break;
		}
		cardMoneyView.setText(cardMoneyList[position]);
		cardMoneyView.setAdapter(adapter);
		cardMoneyView.setOnItemClickListener(new FillMoney2CardMoneyListener(
				this));
		// The card-value row and its hint are only visible when the APK source is "108".
		if ("108".equals(ApiUrls.getApkSource(this))) {
			findViewById(R.id.card_money_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.card_moeny_hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.card_money_layout).setVisibility(View.GONE);
			findViewById(R.id.card_moeny_hint).setVisibility(View.GONE);
		}
		ApiUrls.appContext = this;
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy and uses commit, so the values are written before this
		// method returns.
		SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", cardAccountEdit.getText()
				.toString());
		editor.putString("pwd", cardPwdEdit.getText().toString());
		editor.commit();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (cardMoneyView.isPopupShowing()) {
			cardMoneyView.dismissDropDown();
		} else {
			super.onBackPressed();
		}
	}

	// Validates the card data and opens the confirmation step
	static void goNext(FillMoney2 money) {
		String _msg = "mPayMoney=" + money.payMoney + ",mPayType=" + money.payType + ",mCardMoney=" + money.cardMoney;
		String account = money.cardAccountEdit.getText().toString();
		// Checks run in order: account, then password, then amount against card value, and each
		// failure shows its own toast and stops.
		if (TextUtils.isEmpty(account)) {
			ApiUrls.showToastResId(money, R.string.card_account);
		} else {
			String pwd = money.cardPwdEdit.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				ApiUrls.showToastResId(money, R.string.card_pwd);
			} else {
				ApiUrls.hideKeyboard(money, money.cardPwdEdit);
				ApiUrls.hideKeyboard(money, money.cardAccountEdit);
				// An amount above the card value is refused; with the default cardMoney of 10, an
				// amount of 25 lands here.
				if (money.payMoney > money.cardMoney) {
					ApiUrls.showToastResId(money, R.string.card_money_not_enough);
				} else {
					_msg = "account=" + account + ",pwd=" + pwd;
					Intent intent = new Intent(money, FillMoney3.class);
					intent.putExtra("cardAccount", account);
					intent.putExtra("cardPwd", pwd);
					intent.putExtra("cardMoney", money.cardMoney);
					intent.putExtra("payMoney", money.payMoney);
					intent.putExtra("payType", money.payType);
					intent.putExtra("PaymentMethods.roomid", money.roomId);
					money.startActivityForResult(intent, 256);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards FillMoney3's success so FillMoney also sees RESULT_OK and closes.
		if (requestCode == 256 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void cardMoneyClick(View v) {
		if (!cardMoneyView.isPopupShowing()) {
			cardMoneyView.showDropDown();
		}
	}
}
