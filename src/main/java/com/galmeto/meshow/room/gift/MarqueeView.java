/*
 * Shows queued gift items one at a time on a single scrolling line. addItem appends to the queue
 * and starts the display only when nothing is scheduled and the view is not paused. showNext puts
 * the head item's text up and schedules run on a main-looper handler after ITEM_MILLIS times
 * repeatCount. run drops that item and shows the next one. The running flag means a timer is
 * pending, and onPause, clear and destroy cancel that timer.
 */
package com.galmeto.meshow.room.gift;

import java.util.LinkedList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Scrolls its items one after another, each repeatCount times (ITEM_MILLIS a pass), then drops
 * it; it hides itself when none are left. Paused, it keeps its items and stops scrolling.
 */
public class MarqueeView extends TextView implements Runnable {
	static final long ITEM_MILLIS = 8000;
	private final LinkedList<GiftItem> items = new LinkedList<GiftItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int repeatCount = 1;
	private boolean running;
	private boolean paused;

	public MarqueeView(Context context) {
		super(context);
		init();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	/**
	 * The display time is read in showNext, so a new count applies from the next item shown. For
	 * example, a count of 3 keeps each item up for 24000 ms.
	 */
	public final void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
		setMarqueeRepeatLimit(repeatCount);
	}

	public final void addItem(GiftItem item) {
		items.add(item);
		if (!running && !paused) {
			showNext();
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final void clear() {
		handler.removeCallbacks(this);
		items.clear();
		running = false;
		setText("");
	}

	public final void onPause() {
		paused = true;
		running = false;
		handler.removeCallbacks(this);
	}

	public final void onResume() {
		paused = false;
		if (!running && !items.isEmpty()) {
			showNext();
		}
	}

	public final void destroy() {
		clear();
	}

	private void showNext() {
		// peek keeps the shown item at the head, so onResume after a pause shows it again from the
		// start, for a full period; only run removes it.
		GiftItem item = items.peek();
		if (item == null) {
			running = false;
			setVisibility(View.GONE);
			return;
		}
		running = true;
		setVisibility(View.VISIBLE);
		setText(item.getMarqueeText(getContext()));
		// An Android marquee scrolls only while its TextView is selected or focused.
		setSelected(true);
		handler.postDelayed(this, ITEM_MILLIS * repeatCount);
	}

	@Override
	public final void run() {
		// Runs on the main looper once the item's period is over.
		items.poll();
		showNext();
	}
}
