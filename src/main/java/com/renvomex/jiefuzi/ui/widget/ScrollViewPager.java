/*
 * ViewPager that advances its pages on a timer and sizes itself to its tallest child. resetTimer
 * owns a java.util.Timer that runs an AutoScrollTask every playDelay ms. The task checks
 * visibility and the last touch time stored by dispatchTouchEvent, then posts to
 * AutoScrollHandler, which moves to the next page on the handler's thread. The timer is rebuilt
 * when the delay, the adapter or the adapter's data change and when the view attaches, and it
 * stops on detach. setAnimationDuration swaps ViewPager's private scroller through reflection to
 * set the page switch duration.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.renvomex.jiefuzi.R;

import java.lang.reflect.Field;
import java.util.Timer;

public class ScrollViewPager extends ViewPager {

    /**
     * Package-private, like lastTouchTime, adapter and playDelay, so the handler and the task can
     * reach them. It is created with the pager, on the constructing thread.
     */
    AutoScrollHandler handler = new AutoScrollHandler(this);
    /**
     * Wall-clock time of the latest touch event, in ms. It stays 0 until the first touch, so both
     * auto-play and the scroller treat the pager as untouched.
     */
    long lastTouchTime;
    PagerAdapter adapter;
    /**
     * Milliseconds between automatic page changes; 0 or less turns auto-play off.
     */
    int playDelay;
    private Timer timer;

    public ScrollViewPager(Context context) {
        this(context, null);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollViewPager);
        // The delay between pages in ms defaults to 2500, the page switch duration to 500.
        playDelay = array.getInt(R.styleable.ScrollViewPager_playDelay, 2500);
        int playDuration = array.getInt(R.styleable.ScrollViewPager_playDuration, 500);
        array.recycle();
        // No adapter is set yet, so the resetTimer call made here returns early. The timer
        // actually starts from setAdapter or on attach.
        setPlayDelay(playDelay);
        setAnimationDuration(playDuration);
    }

    final void resetTimer() {
        if (timer != null) {
            // Cancels the previous timer so delay or data changes never leave two timers advancing
            // pages, or one running where none should.
            timer.cancel();
            timer = null;
        }
        // Nothing to rotate when auto-play is off, no adapter is set, or the adapter has zero or
        // one page.
        if (playDelay <= 0 || adapter == null || adapter.getCount() <= 1) {
            return;
        }
        timer = new Timer();
        // Runs on the timer's own background thread, which is why the task goes through the
        // handler. With a delay of 2500, the first tick comes at 2.5 s and later ones every 2.5 s.
        timer.schedule(new AutoScrollTask(this), playDelay, playDelay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, not just down, is recorded before dispatch, so ongoing interaction
        // keeps pushing auto-play back.
        lastTouchTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size the pager to the tallest child.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with the pager's width and an unbounded height, so it reports
            // its natural height.
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthMeasureSpec, h);
            int measuredHeight = child.getMeasuredHeight();
            if (measuredHeight > height) {
                height = measuredHeight;
            }
        }
        // With children of 120 and 200 px, the pager becomes exactly 200 px tall. With no children
        // it becomes 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Kept as a field so the handler can read the page count and resetTimer can check it.
        this.adapter = adapter;
        this.resetTimer();
        // Each non-null adapter passed in gets an observer. Data changes rebuild the timer, so
        // going from 1 page to 3 starts auto-play.
        if (adapter != null) this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                resetTimer();
            }

            @Override
            public void onInvalidated() {
                resetTimer();
            }
        });
    }

    public void setAnimationDuration(final int duration) {
        // Replace ViewPager's internal scroller to control the page switch duration.
        try {
            // Reflects on ViewPager's private mScroller field. If that fails, the stack trace is
            // printed and the default scroller stays.
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, new Scroller(this.getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Quintic ease-out, f(t) = (t-1)^5 + 1, so f(0) = 0 and f(1) = 1. At t = 0.5
                    // it gives -0.03125 + 1 = 0.96875.
                    input -= 1.0F;
                    return input * (input * input * input * input) + 1.0F;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    // Scrolls that pass no duration always use the configured one.
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int scrollDuration) {
                    // Auto-play uses the configured duration; shortly after a touch the default one is halved.
                    super.startScroll(startX, startY, dx, dy, System.currentTimeMillis() - lastTouchTime > playDelay ? duration : scrollDuration / 2);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-play when the pager returns to a window, provided the delay and adapter
        // allow it.
        resetTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops while the pager is off the window and starts again when it is back.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setPlayDelay(int playDelay) {
        // A new delay takes effect at once: the old timer is cancelled and a new one is scheduled
        // with the new period.
        this.playDelay = playDelay;
        this.resetTimer();
    }
}
