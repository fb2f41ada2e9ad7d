/*
 * Callback that receives the video of the lesson hour chosen in LessonPartAdapter.
 */
package com.renvomex.jiefuzi.ui.adapter;

public interface VideoSelectedListener {
    public void onVideoSelected(String video);
}
