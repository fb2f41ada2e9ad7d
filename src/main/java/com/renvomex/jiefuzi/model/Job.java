/*
 * Job record with title, description, small and large cover strings, and an app_url string read
 * from JSON.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Job extends Bean {

    @SerializedName("title") public String title;
    @SerializedName("desc") public String desc;
    @SerializedName("small_cover") public String smallCover;
    @SerializedName("large_cover") public String largeCover;
    @SerializedName("app_url") public String appUrl;

}
