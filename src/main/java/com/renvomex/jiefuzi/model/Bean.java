package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the models and the reply of every call: status, message and data, with the keys
 * that the models share.
 */
public class Bean implements Serializable {

    /**
     * Gson fills these from the JSON keys. A missing key leaves the Java default: null, 0 for
     * status and false for the flags, so a status check fails on it.
     */
    @SerializedName("id") public String id;
    @SerializedName("status") public int status;
    @SerializedName("message") public String message;
    @SerializedName("data") public Data data;
    /**
     * Milliseconds since the epoch.
     */
    @SerializedName("time") public long time;
    @SerializedName("is_collect") public boolean isCollect;
    @SerializedName("is_praise") public boolean isPraise;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
