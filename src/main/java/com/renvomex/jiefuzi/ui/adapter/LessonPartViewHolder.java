/*
 * Shows a lesson part's title as a parent row of the expandable list and flips the expand/collapse
 * indicator on each tap.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.LessonPart;
import com.renvomex.jiefuzi.ui.widget.ExpandMoreLessRedButton;

public class LessonPartViewHolder extends ParentViewHolder {

    TextView title;
    ExpandMoreLessRedButton indicator;

    final LessonPartAdapter owner;

    public LessonPartViewHolder(LessonPartAdapter owner, View itemView) {
        super(itemView);

        this.owner = owner;

        title = (TextView) itemView.findViewById(R.id.fragment_lesson_part_list_item_group_title);
        indicator = (ExpandMoreLessRedButton) itemView.findViewById(R.id.fragment_lesson_part_list_item_group_indicator);
   }

    public void bind(LessonPart part) {
        title.setText(part.title);
    }

    @Override
    public void onClick(View v) {
        // The library's own parent click handling runs first. The indicator is then toggled rather
        // than set, so it stays in step only while each tap changes the expansion once.
        super.onClick(v);

        indicator.toggle();
    }
}
