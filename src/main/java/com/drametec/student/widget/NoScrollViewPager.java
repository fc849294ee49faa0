/*
 * A ViewPager whose swipe paging can be switched off. While noScroll is true it neither intercepts
 * nor consumes touches, so gestures go on to its children or parents. Page changes made from code
 * are not blocked here.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动翻页的 ViewPager；开始时禁止
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so swiping is off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: while noScroll is true, super is never called, so the pager's
        // drag tracking never sees the gesture.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
