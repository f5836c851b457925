/*
 * Builds the recharge menu from kk_payment_methods and sends every click through one onClick. The
 * four payment buttons each start their own activity with a plain Intent. Any other clicked view
 * falls to the default branch, and among the listeners set here that can only be left_bt.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;

/**
 * The recharge screen in the main frame: the payment methods of PaymentMethods, each opening its
 * screen; the title's left button shows the menu.
 */
public final class FillMoneyFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root params are not resolved against the
		// fragment's container.
		View v = inflater.inflate(R.layout.kk_payment_methods, null);
		((TextView) v.findViewById(R.id.kk_title_text)).setText(R.string.kk_give_money);
		ImageView menuButton = (ImageView) v.findViewById(R.id.left_bt);
		menuButton.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the right button's space, so the title stays where the
		// layout puts it.
		v.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.unionpay_btn).setOnClickListener(this);
		v.findViewById(R.id.payeco_btn).setOnClickListener(this);
		v.findViewById(R.id.shenzhoufu_btn).setOnClickListener(this);
		v.findViewById(R.id.alipay_btn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		Class target;
		switch (v.getId()) {
		case R.id.unionpay_btn:
			target = PaymentUnionPay.class;
			break;
		case R.id.payeco_btn:
			target = PayecoActivity.class;
			break;
		case R.id.shenzhoufu_btn:
			target = FillMoney.class;
			break;
		case R.id.alipay_btn:
			target = AlipayActivity.class;
			break;
		// The host activity must be a MainActivity, or this cast throws when the left button is
		// clicked.
		default:
			((MainActivity) getActivity()).showMenu();
			return;
		}
		// The same Intent form serves all four targets; nothing extra is passed to the started
		// screen.
		startActivity(new Intent(getActivity(), target));
	}
}
