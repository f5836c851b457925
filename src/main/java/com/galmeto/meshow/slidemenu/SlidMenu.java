package com.galmeto.meshow.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.meshow.room.RoomCallback;

/**
 * The sliding menu: the menu behind on the left, in mode 2 also a secondary menu behind on the
 * right, and the content above them. Showing a menu moves the content aside, leaving a strip of it
 * in sight; a tap on that strip shows the content again. Touch mode 1 opens a menu by a swipe
 * anywhere on the content, mode 0 only from its edges.
 */
public class SlidMenu extends FrameLayout {
	private final FrameLayout menuView;
	private final FrameLayout secondaryView;
	private View contentView;
	private int mode;
	private int touchModeAbove;
	// 0 content, 1 menu, 2 secondary menu
	int state;
	private Drawable secondaryShadow;
	private final int margin;
	private float downX;
	private boolean closeOnUp;
	private final MenuStateListener stateListener = new SlidMenuPageListener(this);
	RoomCallback mainCallback;
	RoomCallback secondaryCallback;

	public SlidMenu(Context context) {
		super(context);
		margin = (int) (60 * context.getResources().getDisplayMetrics().density);
		menuView = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = margin;
		addView(menuView, lp);
		secondaryView = new FrameLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = margin;
		addView(secondaryView, lp);
		applyState();
	}

	final void setMenu(View view) {
		menuView.removeAllViews();
		menuView.addView(view);
	}

	final void setContent(View view) {
		if (contentView != null)
			removeView(contentView);
		contentView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryView, true);
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		secondaryShadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	/** 0: the left menu only; 2: the left and the right menu. */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode != 2 && state == 2)
			showContent(false);
	}

	/** 0: a swipe opens a menu only from the content's edges; 1: from anywhere on it. */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void showMenu(boolean animate) {
		setState(1);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mode == 2)
			setState(2);
	}

	public void showContent(boolean animate) {
		setState(0);
	}

	/** The titles' menu buttons: opens the left menu while the content shows, else shows the content. */
	public void showContent() {
		if (state == 0)
			showMenu(true);
		else
			showContent(true);
	}

	public void closeMenu() {
		showContent(true);
	}

	private void setState(int newState) {
		if (state == newState)
			return;
		state = newState;
		applyState();
		stateListener.onMenuStateChanged(newState);
	}

	private void applyState() {
		menuView.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
		secondaryView.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		if (contentView != null) {
			int shift = getWidth() - margin;
			contentView.setTranslationX(state == 1 ? shift : state == 2 ? -shift : 0);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (state == 2 && secondaryShadow != null && contentView != null) {
			int edge = (int) (contentView.getRight() + contentView.getTranslationX());
			int width = secondaryShadow.getIntrinsicWidth() > 0 ? secondaryShadow.getIntrinsicWidth() : margin / 6;
			secondaryShadow.setBounds(edge, 0, edge + width, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// a touch on the strip of content left in sight shows the content again
			closeOnUp = state == 1 ? downX > getWidth() - margin : state == 2 && downX < margin;
			return closeOnUp;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			boolean fromEdge = downX < margin || downX > getWidth() - margin;
			if (state == 0 && Math.abs(dx) > margin / 2 && (touchModeAbove == 1 || fromEdge)) {
				if (dx > 0)
					showMenu(true);
				else
					showSecondaryMenu(true);
				return state != 0;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && closeOnUp) {
			closeOnUp = false;
			showContent(true);
		}
		// a swipe on a part of the content that no child takes comes here: it opens a menu too
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
			onInterceptTouchEvent(ev);
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), state);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		SavedState saved = (SavedState) parcelable;
		super.onRestoreInstanceState(saved.getSuperState());
		setState(saved.item);
	}

	/** The shown part (0 content, 1 menu, 2 secondary menu) kept over a restart. */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		final int item;

		SavedState(Parcelable superState, int item) {
			super(superState);
			this.item = item;
		}

		SavedState(Parcel in) {
			super(in);
			item = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(item);
		}
	}
}
