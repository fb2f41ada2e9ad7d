/*
 * Lesson section that the expandable RecyclerView library treats as a parent row, with its hours
 * as children.
 */
package com.renvomex.jiefuzi.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonPart extends Bean implements ParentListItem {

    @SerializedName("title") public String title;
    @SerializedName("sort") public int sort;
    @SerializedName("hour_list") public ArrayList<LessonHour> hours;

    /**
     * Returns the hour list itself, so it is null when hour_list was absent.
     */
    @Override
    public List<?> getChildItemList() {
        return hours;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every part starts expanded.
        return true;
    }
}
