/*
 * Forwards a tap on a job page's chat button to the pager adapter's current listener, passing the
 * page index.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.view.View;

class ChatClickListener implements View.OnClickListener {
    final JobPagerAdapter adapter;

    ChatClickListener(JobPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The view's tag must hold an integer page index, as createJobView sets it. With no
            // listener the tap is dropped.
            adapter.listener.onChatClicked(Integer.valueOf(v.getTag().toString()));
        }
    }
}
