/*
 * Reply record with content, praise count and a nested User, plus the lesson and article ids kept
 * as plain strings.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Reply extends Bean {

    @SerializedName("content") public String content;
    @SerializedName("praise_sum") public int praiseSum;
    @SerializedName("user") public User user;
    @SerializedName("lesson") public String lessonId;
    @SerializedName("article") public String articleId;

}
