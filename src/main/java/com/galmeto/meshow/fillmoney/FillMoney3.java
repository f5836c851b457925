/*
 * Last payment screen: it shows the nickname, amount and card type, and on confirm sends the card
 * payment through RequestManager.fillMoney. The reply comes back over the EventBus as message type
 * 10005017; success shows a toast, sets RESULT_OK and finishes, which unwinds FillMoney2 and
 * FillMoney. On failure the screen stays open, so the user can confirm again.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

public class FillMoney3 extends Activity implements MessageListener {
	
	int payMoney;
	int cardMoney;
	int payType;
	String cardAccount;
	String cardPwd;
    private String sessionId;
    ProgressDialog progressDialog;
    int roomId;
    
	@SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_fill_money3);
		Intent intent = getIntent();
		cardAccount = intent.getStringExtra("cardAccount"); 
		cardPwd = intent.getStringExtra("cardPwd");
		cardMoney = intent.getIntExtra("cardMoney", 0);
		payMoney = intent.getIntExtra("payMoney", 0);
		payType = intent.getIntExtra("payType", 0);
		roomId = intent.getIntExtra("PaymentMethods.roomid", 0);
		
		TextView tv = (TextView)findViewById(R.id.kk_title_text);
		String[] payTypes = getResources().getStringArray(R.array.pay_money_type);
		tv.setText(payTypes[payType]);
		
		ImageView iv = (ImageView)findViewById(R.id.left_bt);
		iv.setImageResource(R.drawable.kk_title_back);
		iv.setOnClickListener(new FillMoney3BackListener(this));
		
		Button next = (Button)findViewById(R.id.right_bt);
		next.setBackgroundResource(R.drawable.kk_menu_title_btn);
		next.setWidth((int)(AppPaths.screenDensity * 51));
		next.setText(getString(R.string.kk_ok));
		next.setOnClickListener(new FillMoney3PayListener(this));
		
		tv = (TextView) findViewById(R.id.nickname);
		tv.setText(SettingManager.getInstance().getNickName());
		
		tv = (TextView) findViewById(R.id.pay_money);
		tv.setText(payMoney + getString(R.string.rmb));
		
		tv = (TextView) findViewById(R.id.account_from);
		tv.setText(getResources().getStringArray(R.array.pay_money_type)[payType]);
		
		// Created before registering with the EventBus, so onMessage never sees a null dialog.
		progressDialog = new ProgressDialog(this);
		sessionId = EventBus.getInstance().register(this);
		
		String _msg = "mCardAccount="+cardAccount;
		_msg = "mCardPwd="+cardPwd;
		_msg = "mCardMoney="+cardMoney;
		_msg = "mPayMoney="+payMoney;
		_msg = "mPayType="+payType;
		ApiUrls.appContext = this;
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
		EventBus.getInstance().unregister(sessionId);
		sessionId = null;
		// Clears the card account and password held by this instance once it is destroyed.
		cardAccount = null;
		cardPwd = null;
    }

	// Shows the progress dialog and sends the card payment request
	static void startPay(FillMoney3 money) {
		money.progressDialog.setTitle(R.string.app_name);
		money.progressDialog.setMessage(money.getString(R.string.paying));
		money.progressDialog.show();
		RequestManager.getInstance().fillMoney(money.payMoney, money.cardMoney,
				money.cardAccount, money.cardPwd, money.payType, money.roomId);
	}

	@Override
	public final void onMessage(MessageEvent msgEvent) {
		// As in FillMoney, this result code is handled before the type check and returns early.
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
		case 10005017:	
			String _msg;
			// Closed first so no error or success path leaves the dialog showing.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
            }
            int errorCode = msgEvent.result;
			if (errorCode != 0) {
				_msg = "fillMoney failed->" +errorCode;
				// Result 91 shows a long toast with its own text; every other non-zero result is
				// mapped through getErrorStringRes.
				if(msgEvent.result == 91){
					Toast.makeText(this, getString(R.string.kk_error_payment_timeout), Toast.LENGTH_LONG).show();
				}else{
					ApiUrls.showToast(this, getString(ApiUrls.getErrorStringRes(errorCode)));
				}
				
			} else {
				ApiUrls.showToastResId(this, R.string.kk_fill_money_success);
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
