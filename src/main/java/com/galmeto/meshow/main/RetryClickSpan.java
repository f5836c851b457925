/*
 * Clickable span that, when its UserCars screen still has an adapter, calls
 * PropsAdapter.consumeProp with that screen's user id to query its car record.
 */
package com.galmeto.meshow.main;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetryClickSpan extends ClickableSpan
{

	private LoadStateHandler handler = null;

	RetryClickSpan(LoadStateHandler handler)
	{
		this.handler = handler;
	}

	public final void onClick(View widget)
	{
		String str = this.handler.cars.TAG;
		if (this.handler.cars.adapter != null) {
			PropsAdapter localPropsAdapter = this.handler.cars.adapter;
			int i = this.handler.cars.userId;
			PropsAdapter.consumeProp(i);
		}
	}
}
