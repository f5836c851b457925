// Stand-in for the UnionPay payment plugin screen, which no registry serves. It takes no payment:
// it answers "pay_result" = "fail" (unpaid) at once. Only a test may set answer otherwise.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayPluginActivity extends Activity {
	public static String answer = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", answer);
		setResult(RESULT_OK, result);
		finish();
	}
}
