/*
 * Lays its children side by side at the layout's exact size and reports a vertical fling through a
 * boolean callback, without moving any child itself. onInterceptTouchEvent takes the gesture away
 * from the children once vertical travel from the down point passes touchSlop. onTouchEvent then
 * feeds a VelocityTracker and, on release, decides the direction. touchDownY is shared by both
 * handlers. The tracker lives from the first touch event until up, cancel or detach.
 */
package oms.weather.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.weather.BooleanCallback;

public class NextPrevLayout extends ViewGroup {

	/**
	 * Gets true when the finger ends above its down point and false when below; it must be set
	 * through setCallback before a fling arrives.
	 */
	private BooleanCallback swipeListener;
	
	private VelocityTracker velocityTracker = null;// 用于判断甩动手势
	/**
	 * Written on ACTION_DOWN by both handlers, so the release delta is measured from the start of
	 * the gesture.
	 */
	private float touchDownY;
	private int maxFlingVelocity = 0;
	private int currentIndex = 0;
	/**
	 * Fixed pixel threshold, not scaled for screen density.
	 */
	private int touchSlop = 28;

	public NextPrevLayout(Context context) {
		super(context);
		// Upper bound later passed to computeCurrentVelocity, so readings are clamped to it.
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NextPrevLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}

	public NextPrevLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		event.getAction();
		float y = event.getY();

		boolean intercept = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved up. Example: down at 300 and a move at 260 give 40 >
			// 28, so the gesture is intercepted.
			int deltamY = (int) (touchDownY - y);
			System.out.println("deltamY:" + deltamY);
			intercept = Math.abs(deltamY) > touchSlop;
			break;
		case MotionEvent.ACTION_UP:
			intercept = false;
			break;
		}
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		// Each child starts where the previous one ended, with its top at 0; since every child is
		// as wide as the layout, child i sits at x = i * width.
		int cl = 0, ct = 0;

		// 子视图依次横向排列
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			child.layout(cl, ct, cl + cw, ct + ch);
			cl += cw;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both specs must be exact because each child is measured with the parent's own specs,
		// which makes every child the same size as the layout.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			int deltamY = (int) (touchDownY - y);
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);// 这行和下行是判断滑动速度,参数是1000ms内的滑动像素
			int yVelocity = (int) velocityTracker.getYVelocity();
			// Needs both a speed above 100 px/s and travel beyond touchSlop. Example: down 500, up
			// 420, velocity -800 gives deltamY 80, so true is reported.
			if (Math.abs(yVelocity) > 100 && Math.abs(deltamY) > touchSlop) {// 手势甩动
				if (deltamY > 0) {
					swipeListener.onStateChanged(true);
				} else {
					swipeListener.onStateChanged(false);
				}
				break;
			}
			break;
		}
		// Frees the tracker at the end of each gesture; the next event obtains a fresh one.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		// Claims every event so that move and up keep coming here.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees a tracker left over when the view is detached in the middle of a gesture.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void setCallback(BooleanCallback callback) {
		this.swipeListener = callback;
	}
}
