/*
 * Wraps a list in a pull-down refresh header. setupViews inflates the header as child 0, and the
 * layout's own content, used as an AdapterView, is child 1. dispatchTouchEvent feeds the
 * GestureDetector, and onScroll turns downward drags at the top of the list into a negative
 * pullOffset and a state. updateHeader and onLayout then move both children by that offset. On
 * release a PullScroller scroll is requested; applyPullDelta adds scroll amounts to pullOffset,
 * enters refreshing and calls RefreshCallback.reset, and setDateAndReset returns the view to idle.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

public class PullToRefresh extends FrameLayout implements
		GestureDetector.OnGestureListener {

	public PullToRefresh(Context context) {
		super(context);
		// Runs before any XML children are added, so the inflated header is child 0 and the
		// content child 1.
		setupViews();
		init();
	}

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
		init();
	}

	public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean inScroll = pullEnabled;

		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Lifting the finger turns a pull into its released form: 2 (short pull) becomes 3,
			// and 4 (past the header height) becomes 5.
			if (state == 2) {
				state = 3;
			}
			if (state == 4) {
				state = 5;
			}

			if (pullOffset < 0) {
				switch (state) {
				case 3:
					if (Math.abs(pullOffset) < headerHeight) {
						state = 5;
					}
					// Requests a scroll of -pullOffset over 700 ms, the distance back to 0; from
					// -40, for example, the distance is 40.
					scrollToRefreshPosition();
					break;
				case 5:
					state = 5;
					// The distance -pullOffset - headerHeight stops with the header fully shown:
					// with pullOffset -150 and headerHeight 106 it is 44, ending at -106.
					scroller.startScroll(-pullOffset - headerHeight, 700);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			View child = getChildAt(1);

			if (child.getTop() != 0) {
				updateHeader();
			}
			break;
		}

		// While refreshing, the children get no events and the method returns pullEnabled.
		if (state != 6) {
			inScroll = super.dispatchTouchEvent(ev);
		}

		View child = getChildAt(1);

		// A displaced body gets the same event again as ACTION_CANCEL, so the children drop any
		// press or scroll they began with it.
		if (child.getTop() != 0) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			updateHeader();
		}

		return inScroll;
	}

	private void init() {
		// This view is the gesture listener, so drags reach onScroll; with long press off, a held
		// finger never ends in onLongPress.
		gestureDetector = new GestureDetector(this);
		scroller = new PullScroller(this);
		state = 1;
		gestureDetector.setIsLongpressEnabled(false);
	}

	final void updateHeader() {
		View header = getChildAt(0);
		View body = getChildAt(1);

		if (updateDate == null) {
			updateDate = "";
		}

		switch (state) {
		case 1:
			if (header.getVisibility() != View.INVISIBLE) {
				header.setVisibility(View.INVISIBLE);
			}
			// intentionally no break;
		case 2:
		case 3:
			int oldTop = body.getTop();

			// offsetTopAndBottom is relative, so subtracting the old top puts the body's top at
			// -pullOffset: pullOffset -40 with top 10 gives an offset of 30 and a top of 40.
			body.offsetTopAndBottom(-pullOffset - oldTop);

			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			oldTop = header.getTop();
			// The header's top goes to -headerHeight - pullOffset, so its bottom meets the body's
			// top.
			header.offsetTopAndBottom(-headerHeight - pullOffset - oldTop);
			titleView.setText(getContext().getResources().getString(
					R.string.pull_to_refresh)
					+ "\n" + updateDate);
			loadingBar.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.VISIBLE);

			// arrowUp records which way the arrow points, so a flip animation starts only when the
			// state group changes, not on every move.
			if (!arrowUp) {
				arrowUp = true;
				arrowView.setAnimation(flipDown);
				flipDown.start();
			}
			break;
		case 4:
		case 5:
			oldTop = body.getTop();
			body.offsetTopAndBottom(-pullOffset - oldTop);

			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			oldTop = header.getTop();
			header.offsetTopAndBottom(-headerHeight - pullOffset - oldTop);
			titleView.setText(getResources().getString(
					R.string.release_to_refresh)
					+ "\n" + updateDate);
			loadingBar.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.VISIBLE);

			if (arrowUp) {
				arrowUp = false;
				arrowView.setAnimation(flipUp);
				flipUp.start();
			}
			break;
		case 6:
			oldTop = body.getTop();
			body.offsetTopAndBottom(-pullOffset - oldTop);
			oldTop = header.getTop();

			if (loadingBar.getVisibility() != View.VISIBLE) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			if (arrowView.getVisibility() != View.INVISIBLE) {
				arrowView.setVisibility(View.INVISIBLE);
			}
			titleView.setText(getResources().getString(R.string.kk_loading)
					+ "\n" + updateDate);
			header.offsetTopAndBottom(-headerHeight - pullOffset - oldTop);

			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			loadingBar.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.GONE);
			arrowView.clearAnimation();
			break;
		}
		invalidate();
	}

	private void setupViews() {
		Context con = getContext();

		// Two 200 ms half-turns about the arrow's centre; fillAfter keeps the arrow flipped
		// between states.
		flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(200);
		flipUp.setFillAfter(true);

		flipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(200);
		flipDown.setFillAfter(true);

		View header = LayoutInflater.from(con).inflate(
				R.layout.kk_room_update_bar, null);
		header.setVisibility(View.INVISIBLE);
		addView(header);
		arrowView = new ImageView(con);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		arrowView.setLayoutParams(lp);
		arrowView.setImageResource(R.drawable.kk_room_update_arrow_down);
		arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// The arrow and the spinner share the header's content frame, and updateHeader shows one
		// at a time.
		contentLayout = (FrameLayout) getChildAt(0).findViewById(
				R.id.iv_content);
		contentLayout.addView(arrowView);
		contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
		lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;

		loadingBar = new ProgressBar(con, null,
				android.R.attr.progressBarStyleLargeInverse);

		int padding = (int) (12.0f * AppPaths.screenDensity);

		loadingBar.setPadding(padding, padding, padding, padding);
		loadingBar.setLayoutParams(lp);
		contentLayout.addView(loadingBar);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the given bounds and places the header just above the body, both shifted by
		// pullOffset; a pull of -50 moves both down 50.
		getChildAt(0).layout(0, -headerHeight - pullOffset, getMeasuredWidth(),
				-pullOffset);
		getChildAt(1).layout(0, -pullOffset, getMeasuredWidth(),
				getMeasuredHeight() - pullOffset);
	}

	public final void setDateAndReset(String date) {
		updateDate = date;
		// With pullOffset 0 only the date changes; otherwise the view goes idle and scrolls back
		// to 0.
		if (pullOffset != 0) {
			state = 1;
			scrollToRefreshPosition();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// empty implementation
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		AdapterView listView = (AdapterView) getChildAt(1);

		// The pull is taken only when the list has items, shows position 0, and that row's top is
		// at 0.
		if (listView.getCount() != 0
				&& listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() == 0) {
			// distanceY is negative when dragging down, and halving it adds resistance: a 60 px
			// drag moves pullOffset by -30. The clamp stops it at 0 on upward scrolls.
			pullOffset += distanceY / 2;
			if (pullOffset > 0) {
				pullOffset = 0;
			}
			// With density 2 (headerHeight 106), an offset of -106 is still state 2 and -107 is
			// state 4.
			if (Math.abs(pullOffset) <= headerHeight) {
				state = 2;
			} else {
				state = 4;
			}

			updateHeader();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// empty implementation
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	private void scrollToRefreshPosition() {
		scroller.startScroll(-pullOffset, 700);
	}

	public final void applyPullDelta(float scrollY, boolean scrollFinished) {
		if (state != 1) {
			// The refresh callback runs once, because state 6 blocks a repeat. That first amount
			// and every amount in state 6 are not added to pullOffset.
			if (!scrollFinished && state == 5) {
				state = 6;
				if (refreshHandler != null) {
					refreshHandler.reset();
				}
			}
			if (state == 5 || state == 3) {
				pullOffset += scrollY;
			}
		} else if (pullEnabled) {
			pullOffset += scrollY;
		}
	}

	public void setUpdateDate(String date) {
		updateDate = date;
	}

	public void setUpdateHandle(RefreshCallback callback) {
		refreshHandler = callback;
	}

	private ImageView arrowView;
	private FrameLayout contentLayout;
	private boolean arrowUp = true;
	private RotateAnimation flipUp;
	private RotateAnimation flipDown;
	private ProgressBar loadingBar;
	private TextView titleView;
	private String updateDate;
	// 1 idle, 2/3 pull to refresh, 4/5 release to refresh, 6 refreshing
	private int state;
	/**
	 * 53 dp in pixels; it is both the full header height and the threshold between short and long
	 * pulls.
	 */
	final int headerHeight = (int) (AppPaths.screenDensity * 53);
	boolean pullEnabled;
	/**
	 * Zero at rest and negative while pulled down; onScroll clamps it to at most 0.
	 */
	int pullOffset;
	private GestureDetector gestureDetector;
	private PullScroller scroller;
	private RefreshCallback refreshHandler;
}
