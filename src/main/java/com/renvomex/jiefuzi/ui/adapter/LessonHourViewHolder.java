/*
 * Shows one lesson hour as a child row of the expandable part list and turns a tap on it into the
 * single selection. bind writes the title and the formatted video length, then colours both by
 * asking the owning LessonPartAdapter whether this hour is selected. onClick searches the
 * adapter's parts for the bound hour, replaces the adapter's selection map with that part and hour
 * index, redraws every row and passes the hour's video to the listener. onClick reads the hour
 * stored by bind, so bind must have run first.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.LessonHour;
import com.renvomex.jiefuzi.model.LessonPart;

public class LessonHourViewHolder extends ChildViewHolder implements View.OnClickListener {

    FrameLayout container;
    TextView title;
    TextView videoSum;

    LessonHour hour;
    int position;

    /**
     * Adapter that created this holder; its selection map and listener are read and written
     * directly here.
     */
    final LessonPartAdapter owner;

    public LessonHourViewHolder(LessonPartAdapter owner, View itemView) {
        super(itemView);

        this.owner = owner;

        container = (FrameLayout) itemView.findViewById(R.id.fragment_lesson_part_list_item_child_container);
        container.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.fragment_lesson_part_list_item_child_title);
        videoSum = (TextView) itemView.findViewById(R.id.fragment_lesson_part_list_item_child_sum);
    }

    public void bind(LessonHour hour, int position) {
        title.setText(hour.title);
        videoSum.setText(JieFuZi.getInstance().formatDuration(hour.videoSum));

        this.position = position;
        this.hour = hour;

        // Both branches set both colours because a recycled holder may still carry the previous
        // row's colour.
        if (owner.isSelected(hour)) {
            videoSum.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            title.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            videoSum.setTextColor(itemView.getContext().getResources().getColor(R.color.colorSecondaryText));
            title.setTextColor(itemView.getContext().getResources().getColor(R.color.colorSecondaryText));
        }
    }

    @Override
    public void onClick(View view) {
        for (int g = 0; g < owner.getParentItemList().size(); g++) {
            LessonPart part = (LessonPart) owner.getParentItemList().get(g);

            for (int c = 0; c < part.hours.size(); c++) {
                LessonHour h = part.hours.get(c);
                // Hours are matched by hashCode. Clearing before put keeps one selected hour
                // across all parts: tapping the third hour of the second part leaves the map as
                // {1=2}.
                if (h.hashCode() == getHour().hashCode()) {
                    owner.selectedIndices.clear();
                    owner.selectedIndices.put(g, c);
                    owner.notifyDataSetChanged();

                    if (owner.videoSelectedListener != null) {
                        owner.videoSelectedListener.onVideoSelected(h.video);
                    }
                }
            }
        }
    }

    public LessonHour getHour() {
        return hour;
    }
}
