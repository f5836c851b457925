package com.galmeto.meshow.fillmoney;

import android.content.Context;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows ("number" -> label) for the amount grids of the recharge screens.
 */
final class NumberListProvider {
	private final Context context;

	NumberListProvider(Context context) {
		this.context = context;
	}

	/** Amounts of a phone card: 0 China Mobile, 1 China Unicom, other China Telecom. */
	final List<Map<String, Object>> getNumbers(int payType) {
		int arrayId = payType == 0 ? R.array.pay_card_cmcc_values
				: payType == 1 ? R.array.pay_card_unicom_values : R.array.pay_card_dianxin_values;
		String rmb = context.getString(R.string.rmb);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String value : context.getResources().getStringArray(arrayId))
			rows.add(row(value + rmb));
		return rows;
	}

	/** Amounts of the Alipay, UnionPay and Payeco screens. */
	final List<Map<String, Object>> getNumberList() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String label : context.getResources().getStringArray(R.array.card_money_list))
			rows.add(row(label));
		return rows;
	}

	private static Map<String, Object> row(String label) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("number", label);
		return row;
	}
}
