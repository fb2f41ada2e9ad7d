/*
 * User profile read from JSON: token, nickname, avatar, gender, age, about, phone, email,
 * birthday, role and worker name. The Gender and Role enums pair each JSON string with a Chinese
 * label that toName returns, and each has a field() lookup that turns a raw string back into a
 * constant. Gson itself picks constants through their SerializedName values, not through field().
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

public class User extends Bean {

	/** 性别 */
    public enum Gender {
        /**
         * Each SerializedName string equals the constant's field value, so toField output parses
         * back to the same constant.
         */
        @SerializedName("man") MAN("man", "男"),
        @SerializedName("woman") WOMAN("woman", "女"),
        @SerializedName("unknown") UNKNOWN("unknown", "保密");

        private String field;
        private String name;

        Gender(String field, String name) {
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
         * man and woman map to their constants; every other string gives UNKNOWN, and a null
         * argument throws NullPointerException.
         */
        public static Gender field(String field) {
            switch (field) {
                case "man":
                    return MAN;
                case "woman":
                    return WOMAN;
            }
            return UNKNOWN;
        }
    }

    /** 角色 */
    public enum Role {
    	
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

    @SerializedName("token") public String token;
    /**
     * JSON key nickname fills the Java field name.
     */
    @SerializedName("nickname") public String name;
    @SerializedName("avatar") public String avatar;
    @SerializedName("gender") public Gender gender;
    @SerializedName("age") public int age;
    @SerializedName("about") public String about;
    @SerializedName("phone") public String phone;
    @SerializedName("email") public String email;
    /**
     * The birthday is kept as the raw JSON string; nothing here parses it.
     */
    @SerializedName("birthday") public String birthday;
    @SerializedName("role") public Role role;
    @SerializedName("worker_name") public String workerName;

}
