/*
 * Advances a ScrollViewPager by one page for each message it receives, and wraps from the last
 * page back to the first. AutoScrollTask posts these messages from its timer thread, so the page
 * change runs on the thread whose looper this handler was created with. The pager is held only
 * weakly.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AutoScrollHandler extends Handler {
    private WeakReference<ScrollViewPager> scrollViewPagerWeakReference;

    public AutoScrollHandler(ScrollViewPager scrollViewPager) {
        scrollViewPagerWeakReference = new WeakReference<>(scrollViewPager);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reference may be cleared once the pager is collected; the message is then dropped.
        ScrollViewPager scrollViewPager = scrollViewPagerWeakReference.get();
        if (scrollViewPager == null) {
            return;
        }
        int newCurrentItem = scrollViewPager.getCurrentItem() + 1;
        // For example, with 3 pages, item 2 gives 3, which is not below the count, so the pager
        // wraps to item 0.
        if (newCurrentItem >= scrollViewPager.adapter.getCount()) {
            newCurrentItem = 0;
        }
        scrollViewPager.setCurrentItem(newCurrentItem);
    }
}
