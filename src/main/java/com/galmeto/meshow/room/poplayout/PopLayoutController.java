/*
 * Wraps a PopLayout in a focusable, full-width PopupWindow anchored to the bottom-left of
 * parentView. The window takes its height, offsets, background and animation from the layout. Call
 * setPopLayout, then show. After any dismiss the layout is released and cleared, so it must be set
 * again before the next show.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * Shows one PopLayout at a time at the bottom of the parent view. dismiss releases the layout.
 */
public class PopLayoutController implements PopupWindow.OnDismissListener {
	public final View parentView;
	public PopLayout popLayout;
	public PopupWindow.OnDismissListener dismissListener;
	public OnShowListener onShowListener;
	private PopupWindow window;

	public PopLayoutController(View parentView) {
		this.parentView = parentView;
	}

	public final void setPopLayout(PopLayout layout) {
		// A different layout replaces the current one only after the current one is dismissed and
		// released; passing the same layout keeps it.
		if (popLayout != null && popLayout != layout) {
			dismiss();
		}
		popLayout = layout;
	}

	public final void show() {
		if (popLayout == null || parentView == null || isShowing()) {
			return;
		}
		View view = popLayout.createView();
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, popLayout.getHeight(), true);
		window.setBackgroundDrawable(popLayout.getBackground());
		window.setAnimationStyle(popLayout.getAnimationStyle());
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
		window.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, popLayout.getXOffset(), popLayout.getYOffset());
		if (onShowListener != null) {
			onShowListener.onShow();
		}
	}

	public final boolean isShowing() {
		return window != null && window.isShowing();
	}

	public final void dismiss() {
		// A live window releases the layout through onDismiss; with no window the release happens
		// here.
		if (window != null) {
			window.dismiss();
		} else if (popLayout != null) {
			popLayout.release();
			popLayout = null;
		}
	}

	@Override
	public final void onDismiss() {
		window = null;
		if (popLayout != null) {
			popLayout.release();
			popLayout = null;
		}
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public interface OnShowListener {
		void onShow();
	}
}
