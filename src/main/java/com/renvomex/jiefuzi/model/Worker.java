/*
 * Worker record holding only a name read from JSON.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Worker extends Bean {

    @SerializedName("name") public String name;
}
