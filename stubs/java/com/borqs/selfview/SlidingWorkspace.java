// Stand-in for the vendor's SlidingWorkspace view (outside code that can't be had): a horizontal pager
// that shows one of its child screens at a time. A horizontal swipe, or a() / setCurrentScreen, changes
// the screen; the callback hears of each change.
package com.borqs.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.weather.ActivityHelper;

public class SlidingWorkspace extends ViewGroup {
    /** The middle screen is shown first. */
    private int currentScreen = 1;
    private float downX;
    private ActivityHelper callback;

    public SlidingWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int a() {
        return currentScreen;
    }

    /** Moves to the given screen and tells the callback. */
    public void a(int screen) {
        setCurrentScreen(screen);
        if (null != callback) {
            callback.refresh();
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
    }

    public void setCallback$616ceb72(ActivityHelper helper) {
        callback = helper;
        helper.reload();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 30;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > 30) {
                a(currentScreen + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
