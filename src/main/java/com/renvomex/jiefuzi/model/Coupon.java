/*
 * Coupon record read from JSON; unlike the other models here it does not extend Bean. The JSON key
 * rule fills ruleList, a list of strings.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Coupon {

    @SerializedName("code") public String code;
    @SerializedName("name") public String name;
    @SerializedName("sum") public int sum;
    @SerializedName("rule") public ArrayList<String> ruleList;
    @SerializedName("use") public String use;
    @SerializedName("status") public String status;

}
