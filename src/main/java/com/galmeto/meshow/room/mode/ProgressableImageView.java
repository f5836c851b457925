/*
 * Image view for chat photos that sizes itself to its content and dims the part not yet loaded
 * with a translucent overlay. With no bitmap it measures 75 x 57 dp; a bitmap switches it to the
 * bitmap's pixel size. setProgress takes a percentage and redraws, and the overlay then covers the
 * top (100 - progress) percent of the height.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.AppPaths;

public class ProgressableImageView extends ImageView {
	private final static String TAG = ProgressableImageView.class.getSimpleName();
	private final static int PLACEHOLDER_COLOR = Color.parseColor("#B0B0B0");
	/**
	 * Shared by all instances; init replaces it with the display density while it is 0.
	 */
	private static float density = AppPaths.screenDensity;
	private final static int OVERLAY_COLOR = Color.parseColor("#80000000");
	private final Drawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
	private Paint paint = new Paint();
	private float width = 75 * density;
	private float height = 57 * density;

	private double progress = 100;

	public ProgressableImageView(Context context) {
		super(context);
		init();
	}

	public ProgressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(OVERLAY_COLOR);
		if (density == 0 || width == 0 || height == 0) {
			density = this.getResources().getDisplayMetrics().density;
			width = 75 * density;
			height = 57 * density;
		}
	}

	final void setProgress(int p) {
		if (progress != p) {
			progress = p;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// overlay covers the part that is not loaded yet
		canvas.drawRect(0, 0, width, height - (int) (height * progress / 100), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs, so a parent cannot stretch or shrink it.
		setMeasuredDimension((int) width, (int) height);
	}

	public void setDefaultImage() {
		width = 75 * density;
		height = 57 * density;
		super.setImageDrawable(placeholder);
	}

	@Override
	public void setImageResource(int resId) {
		width = 75 * density;
		height = 57 * density;
		super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			width = bm.getWidth();
			height = bm.getHeight();
			super.setImageBitmap(bm);
		}
	}
}
