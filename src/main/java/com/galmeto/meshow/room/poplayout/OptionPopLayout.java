/*
 * Lists the VIP price options of one tier as radio buttons under a confirm button, and reports the
 * checked option to payCallback. The tier and its items are fixed at construction from VipShop's
 * static price category. When that category is null, an empty list is used instead. createView
 * builds a fresh view on every call, with the first option checked when there is any.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.shop.ShopCategory;
import com.galmeto.meshow.shop.VipShop;

import java.util.ArrayList;

/**
 * The price options of senior or common VIP (VipShop's loaded prices); the button hands the
 * checked option to payCallback.
 */
public class OptionPopLayout implements PopLayout, View.OnClickListener {
	public PayResultListener payCallback;
	private Context context;
	private final boolean isSenior;
	private ArrayList items;
	private RadioGroup optionGroup;

	public OptionPopLayout(Context context, boolean isSenior) {
		this.context = context;
		this.isSenior = isSenior;
		ShopCategory category = isSenior ? VipShop.seniorVipPrice : VipShop.commonVipPrice;
		items = category != null ? category.items : new ArrayList();
	}

	@Override
	public View createView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		optionGroup = new RadioGroup(context);
		for (int i = 0; i < items.size(); i++) {
			ItemInfo item = (ItemInfo) items.get(i);
			RadioButton option = new RadioButton(context);
			// Ids start at 1, and onClick maps them back to the item index by subtracting 1.
			option.setId(i + 1);
			option.setTextColor(Color.BLACK);
			option.setText(item.name + " " + item.type + context.getString(R.string.kk_money));
			optionGroup.addView(option);
		}
		if (items.size() > 0)
			optionGroup.check(1);
		layout.addView(optionGroup);
		Button buy = new Button(context);
		buy.setText(R.string.kk_ok);
		buy.setOnClickListener(this);
		layout.addView(buy);
		return layout;
	}

	@Override
	public void onClick(View v) {
		// With nothing checked the group returns -1, so index becomes -2 and the range check below
		// drops the tap; id 3 gives item 2.
		int index = optionGroup.getCheckedRadioButtonId() - 1;
		if (payCallback != null && index >= 0 && index < items.size()) {
			ItemInfo item = (ItemInfo) items.get(index);
			// The item's type field is passed as the price, the same value the option text shows
			// before the money unit.
			payCallback.onPay(isSenior, item.id, item.type);
		}
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		return 0;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	public void release() {
		context = null;
		optionGroup = null;
	}
}
