/*
 * Forwards a tap on a whole job page to the pager adapter's current listener, passing the page
 * index read from the view's tag.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final JobPagerAdapter adapter;

    ItemClickListener(JobPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The tag must hold an integer index, as createJobView sets it. If no listener is set,
            // the tap is ignored.
            adapter.listener.onJobClicked(Integer.valueOf(v.getTag().toString()));
        }
    }
}
