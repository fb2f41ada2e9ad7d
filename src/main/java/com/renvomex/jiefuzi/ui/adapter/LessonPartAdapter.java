/*
 * Drives an expandable list whose parents are LessonPart items and whose children are their
 * LessonHour items, creating and binding LessonPartViewHolder and LessonHourViewHolder rows.
 * Selection is kept as a map from part index to hour index. It starts at the first hour of the
 * first part and is rewritten by LessonHourViewHolder on a tap, and isSelected reads it whenever
 * child rows bind. setVideoSelectedListener stores the listener and at once reports the first
 * hour's video, so the initial selection and the first video reported agree.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.LessonHour;
import com.renvomex.jiefuzi.model.LessonPart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonPartAdapter extends ExpandableRecyclerAdapter {

    VideoSelectedListener videoSelectedListener;

    // group index -> index of the selected hour in that group
    Map<Integer, Integer> selectedIndices = new HashMap<>();

    /**
     * groups must hold LessonPart objects, since every lookup here casts parent items to
     * LessonPart.
     */
    public LessonPartAdapter(List groups) {
        super(groups);

        // the first hour of the first part is selected initially
        selectedIndices.clear();
        selectedIndices.put(0, 0);
    }

    /**
     * Finds the part and index of the first hour whose hashCode equals the given one and answers
     * whether the map selects that index in that part. With map {0=0}, the second hour of part 0
     * gives false. An hour found in no part also gives false.
     */
    boolean isSelected(LessonHour hour) {
        for (int g = 0; g < getParentItemList().size(); g++) {
            LessonPart part = (LessonPart) getParentItemList().get(g);

            for (int c = 0; c < part.hours.size(); c++) {
                LessonHour h = part.hours.get(c);
                if (h.hashCode() == hour.hashCode()) {
                    // containsKey guards the unboxing of get(g), which would throw for a part with
                    // no entry.
                    if (selectedIndices.containsKey(g) &&
                            selectedIndices.get(g) == c) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        return createGroupViewHolder(parent);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder,
                  int childIndex, Object child) {
        bindChild((LessonHourViewHolder) holder, childIndex, child);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder,
                  int flatPosition,
                  ParentListItem group) {
        bindGroup((LessonPartViewHolder) holder, flatPosition, group);
    }

    public void bindChild(LessonHourViewHolder holder, int childIndex,
                          Object child) {
        holder.bind((LessonHour) child, childIndex);
    }

    public void setVideoSelectedListener(VideoSelectedListener listener) {
        this.videoSelectedListener = listener;

        // The first video is reported only when there is at least one part and that part has a
        // non-null, non-empty hour list.
        if (getParentItemList().size() >= 1) {
            LessonPart part = (LessonPart) getParentItemList().get(0);
            if (part.hours != null && part.hours.size() >= 1) {
                listener.onVideoSelected(part.hours.get(0).video);
            }
        }
    }

    public void bindGroup(LessonPartViewHolder holder, int flatPosition,
                          ParentListItem group) {
        holder.bind((LessonPart) group);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return createChildViewHolder(parent);
    }

    public LessonPartViewHolder createGroupViewHolder(ViewGroup parent) {
        return new LessonPartViewHolder(this,
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_lesson_part_list_item_group, parent, false));
    }

    public LessonHourViewHolder createChildViewHolder(ViewGroup parent) {
        return new LessonHourViewHolder(this,
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_lesson_part_list_item_child, parent, false));
    }
}
