/*
 * Response payload holding whichever parts a request returns: a User, update fields (forced flag,
 * title, text, file), a captcha number, a Hint, and lists of jobs, lessons, lesson parts,
 * articles, powers, workers, coupons, and lesson or article replies. Fields absent from the JSON
 * keep Java defaults: null, false or 0.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data extends Bean {

    @SerializedName("user") public User user;

    @SerializedName("is_force") public boolean isForce;
    @SerializedName("update_title") public String updateTitle;
    @SerializedName("update_info") public String updateInfo;
    @SerializedName("update_file") public String updateFile;

    @SerializedName("captcha") public int captcha;

    @SerializedName("hint") public Hint hint;

    @SerializedName("job_list") public ArrayList<Job> jobs;
    @SerializedName("lesson_list") public ArrayList<Lesson> lessonList;
    @SerializedName("lesson_part_list") public ArrayList<LessonPart> lessonParts;
    @SerializedName("article_list") public ArrayList<Article> articleList;
    @SerializedName("power_list") public ArrayList<Power> powerList;
    @SerializedName("worker_list") public ArrayList<Worker> workerList;
    @SerializedName("coupon_list") public ArrayList<Coupon> couponList;

    @SerializedName("lesson_reply_list") public ArrayList<Reply> lessonReplyList;
    @SerializedName("article_reply_list") public ArrayList<Reply> articleReplyList;

    /**
     * Returns the raw captcha number, which is 0 when the JSON lacked it.
     */
    public int getCaptcha() {
        return captcha;
    }
}
