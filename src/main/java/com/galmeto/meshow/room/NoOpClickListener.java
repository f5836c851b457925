/*
 * Negative button of the mobile-network warning. It does nothing, so the AlertDialog's own
 * dismissal is the only effect.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
