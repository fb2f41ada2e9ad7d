/*
 * Timer task that asks the pager's handler to advance one page on each tick. It does so only while
 * the pager is shown and no touch has arrived within the last playDelay milliseconds. Once the
 * pager has been collected, the task cancels itself.
 */
package com.renvomex.jiefuzi.ui.widget;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class AutoScrollTask extends TimerTask {

    private WeakReference<ScrollViewPager> scrollViewPagerWeakReference;

    public AutoScrollTask(ScrollViewPager scrollViewPager) {
        scrollViewPagerWeakReference = new WeakReference<>(scrollViewPager);
    }

    @Override
    public void run() {
        ScrollViewPager scrollViewPager = scrollViewPagerWeakReference.get();
        if (scrollViewPager == null) {
            cancel();
        } else {
            if (!scrollViewPager.isShown()) {
                return;
            }
            // With playDelay 2500, a touch 1000 ms ago gives a difference of 1000, which is at
            // most 2500, so this tick is skipped.
            if (System.currentTimeMillis() - scrollViewPager.lastTouchTime <= scrollViewPager.playDelay) {
                return;
            }
            scrollViewPager.handler.sendEmptyMessage(0);
        }
    }
}
