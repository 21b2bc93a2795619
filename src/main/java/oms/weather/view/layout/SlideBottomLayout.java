/*
 * Runs a horizontal pager that pages without end by reusing its four children in rotation. Touches
 * that pass the intercept test are handled by onTouchEvent, which drags the content with scrollBy.
 * On release, onTouchEvent picks the neighbouring screen from the fling speed or the last drag
 * direction. scrollToScreen starts a Scroller animation and calls onLayout directly with a shift
 * flag. onLayout then advances currentid modulo 4 and, at either end of the pailei order, moves
 * the far child across to the other side. computeScroll drives the animation and, once it ends,
 * commits nextScreen into currentScreen.
 */
package oms.weather.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.weather.ResultCallback;
import oms.weather.view.LargeWeatherActivity;

public class SlideBottomLayout extends ViewGroup {
	private Scroller scroller;

	private boolean needsInitialScroll = true;
	/**
	 * Sentinel meaning no animated target is pending; while a target is pending, drags are not
	 * intercepted.
	 */
	private int nextScreen = -99999999;

	private VelocityTracker velocityTracker;

	/**
	 * 1 while a horizontal drag owns the gesture, otherwise 0.
	 */
	private int touchState = 0;
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;

	private boolean firstLayout = true;
	private int scrollDuration = 400;

	/**
	 * Screen index in units of the layout width; the scroll target is currentScreen * width, and
	 * it may go negative after leftward rotation.
	 */
	private int currentScreen;
	private int screenCount;

	private boolean wasScrolling = false;
	private boolean isDisabled = false;

	private int lastMoveDirection;
	private int layoutX;

	private boolean forrightmove;
	private boolean forleftmove;
	/**
	 * Index of the child shown as current; it starts at 1, matching the initial scroll to screen
	 * 1.
	 */
	private int currentid;
	private int pageOffset;
	/**
	 * Child indices in left-to-right order; rotated whenever a child is moved to the other end.
	 */
	private int[] pailei;
	private int lastShiftDirection;
	private ResultCallback onMoveChangeListener;
	private long lastTouchTime;
	private long distanceTime; // 距离上次猛烈滑动的时间

	public SlideBottomLayout(Context context) {
		super(context);
		initLayout();
	}
	public SlideBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SlideBottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {
		scroller = new Scroller(getContext());
		screenCount = 1;
		currentScreen = screenCount;
		layoutX = 0;
		currentid = 1;
		pageOffset = 0;
		forrightmove = false;
		forleftmove = false;
		lastMoveDirection = 0; // 初始化最后移动方向
		lastTouchTime = 0;
		distanceTime = 0;
		lastShiftDirection = 0;
		wasScrolling = false;
		pailei = new int[] { 0, 1, 2, 3 };
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private boolean setShiftDirection(int direction) {
		String str = "currentid = " + String.valueOf(currentid);
		// Direction 0 means a move to a higher screen and 1 a move to a lower one; the flag is
		// consumed by the direct onLayout call below.
		if (direction == 0) {
			forrightmove = true;
		} else if (direction == 1) {
			forleftmove = true;
		}
		onLayout(true, 0, 0, getWidth(), getHeight());
		return false;
	}

	private void scrollToScreen(int screen) {
		// A request made while an animation is still running is ignored.
		if (scroller.isFinished()) {
			this.nextScreen = screen;
			int targetX = screen * getWidth();
			int dx = targetX - getScrollX();
			scroller.startScroll(getScrollX(), 0, dx, 0, scrollDuration);
			invalidate();
			if (screen < this.currentScreen) {
				setShiftDirection(1);
			} else if (screen > this.currentScreen) {
				setShiftDirection(0);
			}
		}
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			int currY = scroller.getCurrY();
			scrollTo(currX, currY);
			{// 测试用
				String str1 = "mScrollX = " + String.valueOf(scroller.getCurrX());
				String str2 = "mScrollY = " + String.valueOf(scroller.getCurrY());
			}
			postInvalidate();
		} else {
			// Commits the target only after the scroller stops, so currentScreen changes once per
			// page turn.
			if (nextScreen != -99999999) {
				{// 测试用
					String str = "computeScroll: is mNextScreen = " + String.valueOf(nextScreen);
				}
				currentScreen = nextScreen;
				nextScreen = -99999999;
				{// 测试用
					String str = "computeScroll: is mCurrentScreen = " + String.valueOf(currentScreen);
				}
			}
		}
	}

	public boolean dispatchUnhandledMove(View view, int direction) {
		// 17 and 66 are View.FOCUS_LEFT and View.FOCUS_RIGHT; the move goes to a neighbouring
		// screen only inside 0 to childCount - 1.
		if (direction == 17) {
			if (currentScreen > 0) {
				scrollToScreen(currentScreen - 1);
				return true;
			}
		} else {
			if ((direction != 66) || (currentScreen >= (getChildCount() - 1)))
				return super.dispatchUnhandledMove(view, direction);
			scrollToScreen(currentScreen + 1);
			return true;
		}
		return super.dispatchUnhandledMove(view, direction);
	}

	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		int alreadyMoving;
		if ((event.getAction() == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			alreadyMoving = 1;
		} else {
			alreadyMoving = 0;
		}
		if (alreadyMoving != 0) {
			Log.e("SlideBottomLayout onInterceptTouchEvent", "ACTION_MOVE");
			result = true;
		} else {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tap while the page is still animating leaves the whole gesture to the
				// children, because wasScrolling also makes MOVE return false.
				if (this.scroller.computeScrollOffset()) {
					wasScrolling = true;
					return false;
				}
				wasScrolling = false;// 如果没有滚动
				// 记录下(x,y)位置,用来判断偏移和move的时候
				this.lastMotionX = x;
				// By this point the scroller has finished, so touchState is set to 0.
				this.lastMotionY = y;
				// 看在滚否
				this.touchState = (this.scroller.isFinished() ? 0 : 1);
				{// 测试用
					String str = "MotionEvent.ACTION_DOWN" + "return " + (touchState != 0) + "";
					String str2 = "lastTouchTime0 = " + String.valueOf(lastTouchTime);
					String str3 = "distanceTime0 = " + String.valueOf(distanceTime);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.scroller.computeScrollOffset()) {
					return false;
				}
				if (nextScreen != -99999999) {
					return false;
				}

				if (wasScrolling) {
					return false;
				}
				int deltaX = (int) Math.abs(x - this.lastMotionX);
				int deltaY = (int) Math.abs(y - this.lastMotionY);
				int slop = this.touchSlop;
				String str = String.valueOf(slop);
				int movedX = 0;
				int movedY = 0;
				if (deltaX > slop)
					movedX = 1;
				else
					movedX = 0;
				movedY = 0;
				if (deltaY > slop)
					movedY = 1;

				if ((movedX == 0) && (movedY == 0))
					break;
				// On children 0 and 1 the horizontal travel must beat the vertical travel.
				// Example: slop 16, dx 30 and dy 40 on child 1 are not intercepted, while on child
				// 2 they are, since dx > slop.
				if ((currentid == 0) || (currentid == 1)) {
					if (deltaX - deltaY > 0) {
						touchState = 1;
					} else {
						touchState = 0;
						break;
					}
				} else if (movedX != 0) {
					touchState = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
				touchState = 0;
				break;
			default:
				break;
			}

			boolean bool = touchState != 0;
			result = bool;

		}

		return result;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		int width;
		// Runs only after the first layout; a relayout with neither flag set leaves the children
		// in place and only logs.
		if ((changed) && (!firstLayout)) {
			width = getChildAt(0).getMeasuredWidth();
			if (forrightmove) {
				switch (currentid) {
				case 0:
					currentid = 1;
					break;
				case 1:
					currentid = 2;
					break;
				case 2:
					currentid = 3;
					break;
				case 3:
					currentid = 0;
					break;
				}

				// 当前页到达末位时,把首位的子视图移到最右侧
				for (int i3 = 0; i3 < pailei.length; i3++) {
					String pp = "******pailei[i]=" + pailei[i3];
					String cc = "******currentid=" + currentid;
					// The right end has been reached, so the leftmost child moves just past the
					// right end. Example: four children 1080 wide give layoutX 4320; currentid
					// turns 3, pageOffset becomes 1, child 0 is placed at 4320 and pailei becomes
					// {1,2,3,0}.
					if ((pailei[i3] == currentid) && (i3 == 3)) {
						pageOffset += 1;
						int offset = layoutX + (pageOffset - 1) * width;
						getChildAt(pailei[0]).layout(offset, 0, offset + width, getChildAt(2).getMeasuredHeight());
						pailei = new int[] { pailei[1], pailei[2], pailei[3], pailei[0] };
					}

				}

				forrightmove = false;
				lastShiftDirection = 1;
			} else if (forleftmove) {
				switch (currentid) {
				case 0:
					currentid = 3;
					break;
				case 1:
					currentid = 0;
					break;
				case 2:
					currentid = 1;
					break;
				case 3:
					currentid = 2;
					break;
				}

				// 当前页到达首位时,把末位的子视图移到最左侧
				for (int i4 = 0; i4 < pailei.length; i4++) {
					// Mirror of the right case. From the start, currentid turns 0 and pageOffset
					// becomes -1; with layoutX equal to 4 widths the offset is -1080, so child 3
					// goes to [-1080,0] and pailei becomes {3,0,1,2}.
					if ((pailei[i4] == currentid) && (i4 == 0)) {
						pageOffset -= 1;
						int offset = (layoutX + -width * 4 + pageOffset * width);
						getChildAt(pailei[3]).layout(offset, 0, offset + width, getChildAt(3).getMeasuredHeight());
						pailei = new int[] { pailei[3], pailei[0], pailei[1], pailei[2] };
					}
				}

				forleftmove = false;
				lastShiftDirection = 2;
			} else {
				Log.e("SlideBottomLayout", "don't forrightmove or forleftmove");
			}

		}

		if ((changed) && (firstLayout)) {
			int childCount = getChildCount();
			firstLayout = false;
			int index = 0;
			while (index < childCount) {
				View child = getChildAt(index);
				if (child.getVisibility() == View.GONE) {
					index++;
					continue;
				}
				int w = child.getMeasuredWidth();
				// GONE children take no space; layoutX ends as the total width, which the shift
				// formulas use as their base.
				child.layout(layoutX, 0, layoutX + w, child.getMeasuredHeight());
				layoutX = layoutX + w;
				index++;
			}
			{// 测试用
				String lx = "layoutX = " + layoutX;
				String iii = "i = " + childCount;
				String www = "w = " + getChildAt(0).getMeasuredWidth();
			}
			String str = "onLayout changed = " + changed;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		int i = 0;
		while (i < childCount) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			i++;
		}
		if (needsInitialScroll) {
			// Runs once, showing screen 1 (the second child) before any touch.
			scrollTo(currentScreen * width, 0);
			needsInitialScroll = false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		int deltaX;
		final float lastTouchX;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		lastTouchX = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			lastMotionX = lastTouchX;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 1) {
				// A negative deltaX means the finger moved right, so the content scrolls left; the
				// sign is recorded for the release decision.
				deltaX = (int) (lastMotionX - lastTouchX);
				lastMotionX = lastTouchX;
				{// 测试用
					String str3 = "deltaX = " + String.valueOf(deltaX);
					String str4 = "MotionEvent.ACTION_MOVE" + " getScrollX = " + String.valueOf(getScrollX());
				}

				if (deltaX < 0) {
					scrollBy(deltaX, 0);
					lastMoveDirection = 1;
					return result;
				} else if (deltaX > 0) {
					int tmpRight = getChildAt(getChildCount() - 1).getRight();
					int tmp = tmpRight - getScrollX() - getWidth();
					scrollBy(deltaX, 0);
					lastMoveDirection = 2;
					return result;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				VelocityTracker velocityTrack = velocityTracker;
				// Velocity in pixels per second; a positive value means the finger moved right,
				// which turns to the lower screen.
				velocityTrack.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				String str5 = "velocityX = " + velocityX;
				if (velocityX > 1000) {
					{// 测试用
						String str6 = "Fling mCurrentScreen = " + currentScreen;
					}
					scrollToScreen(currentScreen - 1);
				} else if (velocityX < -1000) {
					{// 测试用
						String str6 = "Fling mCurrentScreen = " + currentScreen;
					}
					scrollToScreen(currentScreen + 1);
				} else {
					// A release with no speed and the page already aligned returns false without
					// scheduling a scroll.
					if ((velocityX == 0) && (currentScreen * getWidth() - getScrollX() == 0)) {
						return false;
					}

					if (lastMoveDirection == 1) {
						scrollToScreen(currentScreen - 1);
						lastMoveDirection = 0;
					} else if (lastMoveDirection == 2) {
						scrollToScreen(currentScreen + 1);
						lastMoveDirection = 0;
					} else {
						{// 测试用
							String str8 = "istoleftorright = " + lastMoveDirection;
						}
						lastMoveDirection = 0;
					}
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

			}

			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		return result;
	}

	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		boolean bool = false;
		int index = indexOfChild(child);
		// Returns true whenever it asks for a scroll, even though scrollToScreen ignores the
		// request while an animation is running.
		if ((index != currentScreen) || (!scroller.isFinished())) {
			scrollToScreen(index);
			bool = true;
		}
		return bool;
	}

	public void setCurrentid(int id) {
		// The value must agree with pailei, or the rotation in onLayout will not trigger at the
		// ends.
		currentid = id;
	}

	public void setOnMoveChangeListenter(ResultCallback listener) {
		this.onMoveChangeListener = listener;
	}

	public void setParent(LargeWeatherActivity activity) {
	}

}
