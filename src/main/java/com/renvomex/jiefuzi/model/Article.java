/*
 * Article record with cover, title, description, praise, reply and preview counts, a picture list,
 * content and a nested User, each read from the JSON key in its SerializedName.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Article extends Bean {

    @SerializedName("cover") public String cover;
    @SerializedName("title") public String title;
    @SerializedName("desc") public String desc;
    @SerializedName("praise_sum") public int praiseSum;
    @SerializedName("reply_sum") public int replySum;
    @SerializedName("preview_sum") public int previewSum;
    @SerializedName("pics") public ArrayList<String> pics;
    @SerializedName("content") public String content;
    @SerializedName("user") public User user;

}
