package com.velbelia.ui.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches two-finger gestures on a view: fingers moving apart call zoomOut, moving together
 * call zoomIn, once per move event.
 */
public abstract class ZoomView<V extends View> implements View.OnTouchListener {
	protected V view;
	private float lastDistance = -1;

	public ZoomView(V view) {
		this.view = view;
		view.setOnTouchListener(this);
	}

	protected abstract void zoomIn();

	protected abstract void zoomOut();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() < 2) {
			lastDistance = -1;
			return false;
		}
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastDistance >= 0) {
			if (distance > lastDistance)
				zoomOut();
			else if (distance < lastDistance)
				zoomIn();
		}
		lastDistance = distance;
		return true;
	}
}
