/*
 * Hint record with cover, title, content and a Type. Type pairs each JSON string with a Chinese
 * display label that toName returns.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Hint extends Bean {

    public enum Type {

        /**
         * SerializedName tells Gson which JSON string selects each constant, matching the field
         * value passed to the constructor.
         */
        @SerializedName("register") REGISTER("register", "注册"),
        @SerializedName("profile") PROFILE("profile", "完善资料"),
        @SerializedName("coupon") COUPON("coupon", "有红包未使用");

        private String field;
        private String name;

        Type(String field, String name) {
            this.field = field;
            this.name = name;
        }

        public String toField() {
            return field;
        }

        public String toName() {
            return name;
        }

        /**
         * Maps register, profile and coupon to their constants, and any other string falls back to
         * REGISTER. A null argument throws NullPointerException, as every switch on a String does.
         */
        public static Type field(String field) {
            switch (field) {
                case "register":
                    return REGISTER;
                case "profile":
                    return PROFILE;
                case "coupon":
                    return COUPON;
            }
            return REGISTER;
        }
    }

    @SerializedName("cover") public String cover;
    @SerializedName("title") public String title;
    @SerializedName("content") public String content;
    @SerializedName("type") public Type type;

}
