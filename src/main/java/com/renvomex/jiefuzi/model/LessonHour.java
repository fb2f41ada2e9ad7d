/*
 * Lesson hour with title, video and video count; checked has no SerializedName, so its JSON key is
 * its own name.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class LessonHour extends Bean {

    @SerializedName("title") public String title;
    @SerializedName("video") public String video;
    @SerializedName("video_sum") public int videoSum;

    public boolean checked;

}
