/*
 * Callbacks through which JobPagerAdapter reports taps, by page index, either on a job page or on
 * its chat button.
 */
package com.renvomex.jiefuzi.ui.adapter;

interface JobActionListener {
    void onJobClicked(int position);

    void onChatClicked(int position);
}
