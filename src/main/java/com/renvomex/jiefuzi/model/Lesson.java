/*
 * Lesson record with cover, title, description, play, part and reply counts, a nested User and a
 * details string, each read from the JSON key in its SerializedName.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Lesson extends Bean {

    @SerializedName("cover") public String cover;
    @SerializedName("title") public String title;
    @SerializedName("desc") public String desc;
    @SerializedName("play_sum") public int playSum;
    @SerializedName("part_sum") public int partSum;
    @SerializedName("reply_sum") public int replySum;
    @SerializedName("user") public User user;
    @SerializedName("details") public String details;

}
