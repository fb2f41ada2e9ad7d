/*
 * Power record holding a name and a route string. The nested Role enum pairs JSON strings with
 * Chinese labels, and field() turns a raw string back into a constant.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class Power extends Bean {

    public enum Role {

        /**
         * SerializedName makes Gson read and write each constant as its lowercase string, the same
         * value toField returns.
         */
        @SerializedName("student") STUDENT("student", "学生"),
        @SerializedName("teacher") TEACHER("teacher", "老师"),
        @SerializedName("lecturer") LECTURER("lecturer", "讲师"),
        @SerializedName("other") OTHER("other", "其他");

        private String field;
        private String name;

        Role(String field, String name) {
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
         * Matches student, teacher and lecturer; any other string returns STUDENT, and a null
         * argument throws NullPointerException.
         */
        public static Role field(String field) {
            switch (field) {
                case "student":
                    return STUDENT;
                case "teacher":
                    return TEACHER;
                case "lecturer":
                    return LECTURER;
            }
            return STUDENT;
        }
        
    }

    @SerializedName("name") public String name;
    @SerializedName("route") public String route;


}
