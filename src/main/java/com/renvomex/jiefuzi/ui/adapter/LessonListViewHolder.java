/*
 * Holds the cover image and the four text views of one lesson list row. They are looked up once
 * from the inflated fragment_lesson_list_item layout, so LessonListAdapter can fill them on each
 * bind without searching the view tree again.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class LessonListViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView desc;
    TextView partSum;
    TextView playSum;
    ImageView cover;

    public LessonListViewHolder(View itemView) {
        super(itemView);

        cover = (ImageView) itemView.findViewById(R.id.fragment_lesson_list_item_cover);
        title = (TextView) itemView.findViewById(R.id.fragment_lesson_list_item_title);
        desc = (TextView) itemView.findViewById(R.id.fragment_lesson_list_item_desc);
        partSum = (TextView) itemView.findViewById(R.id.fragment_lesson_list_item_part_sum);
        playSum = (TextView) itemView.findViewById(R.id.fragment_lesson_list_item_preview_sum);
    }
}
