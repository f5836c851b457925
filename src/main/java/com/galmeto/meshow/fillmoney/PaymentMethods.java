/*
 * Lists the available payment methods and opens the chosen one for a result, passing on the roomId
 * it received. The four methods taking a View each start one payment screen with request code 256,
 * and onActivityResult finishes this screen when any of them returns RESULT_OK, so a completed
 * payment closes both screens. The channel checks in onCreate hide buttons per distribution
 * channel.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

public class PaymentMethods extends Activity {
	private static final String logTag = PaymentMethods.class.getSimpleName();

	private int roomId;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_payment_methods);

		TextView tvTitle = (TextView) findViewById(R.id.kk_title_text);
		tvTitle.setText(R.string.kk_give_money);

		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		backBtn.setImageResource(R.drawable.kk_title_back);
		backBtn.setOnClickListener(new PaymentBackClickListener(this));

		View rightButton = findViewById(R.id.right_bt);
		rightButton.setVisibility(View.INVISIBLE);

		// The same extra key is used on the outgoing intents, so roomId reaches whichever payment
		// screen is opened unchanged; it is 0 when absent.
		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
		
		// Channel B hides all four payment buttons, channels A and C keep them all, and channel D
		// hides only the shenzhoufu button when none of the three carrier checks passes; any other
		// channel keeps every button.
		if(ApiUrls.isSpecialChannelB()){
			findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
			findViewById(R.id.unionpay_btn).setVisibility(View.GONE);
			findViewById(R.id.alipay_btn).setVisibility(View.GONE);
			findViewById(R.id.payeco_btn).setVisibility(View.GONE);
		}else if(ApiUrls.isSpecialChannelA() || ApiUrls.isSpecialChannelC()){
			;
		}else if(ApiUrls.isSpecialChannelD()) {
			if(!ApiUrls.isChinaUnicom(this) && 
					!ApiUrls.isChinaMobile(this) && 
					!ApiUrls.isChinaTelecom(this)) {
				findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
			}
		}
	}

	public void onUnionPay(View v) {
		Intent intent = new Intent(PaymentMethods.this, PaymentUnionPay.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		startActivityForResult(intent, 256);
	}

	public void onPayecosClick(View v) {
		Intent intent = new Intent(PaymentMethods.this, PayecoActivity.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		startActivityForResult(intent, 256);
	}

	public void onShenzhoufu(View v) {
		Intent intent = new Intent(PaymentMethods.this, FillMoney.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		startActivityForResult(intent, 256);
	}

	public void onAlipayClick(View v) {
		Intent intent = new Intent(PaymentMethods.this, AlipayActivity.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		startActivityForResult(intent, 256);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String resultLog = "resultCode=" + requestCode;
		// Any other request code, or any result other than RESULT_OK, leaves this screen open so
		// another method can be picked.
		if (requestCode == 256
				&& resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}
