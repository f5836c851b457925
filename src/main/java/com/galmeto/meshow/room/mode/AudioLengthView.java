package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tappable bubble of a voice message; it grows with the message's length (seconds), from
 * 60 dp up to 200 dp at 60 seconds.
 */
public class AudioLengthView extends LinearLayout {
	private long duration;

	public AudioLengthView(Context context) {
		super(context);
	}

	public AudioLengthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDuration(long duration) {
		this.duration = duration;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float density = getResources().getDisplayMetrics().density;
		int width = (int) ((60 + 140 * Math.min(duration, 60) / 60) * density);
		setMeasuredDimension(Math.max(width, getMeasuredWidth()), getMeasuredHeight());
	}
}
