/*
 * Feeds a flat RecyclerView list of lessons, one inflated item per Lesson, filling its title,
 * description, part and play counts, and cover image. setLessons swaps in a new list and redraws
 * everything. Every item view shares one click listener and carries its list index as its tag, so
 * the listener can look the lesson up through getLessons.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Lesson;

import java.util.ArrayList;

public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View.OnClickListener itemClickListener;

    private ArrayList<Lesson> lessons = new ArrayList<>();

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonListViewHolder) {
            LessonListViewHolder viewHolder = (LessonListViewHolder) holder;

            Lesson lesson = lessons.get(position);

            viewHolder.title.setText(lesson.title);
            viewHolder.desc.setText(lesson.desc);
            // The counts are ints passed through String.valueOf because setText(int) would treat
            // them as string resource ids.
            viewHolder.partSum.setText(String.valueOf(lesson.partSum));
            viewHolder.playSum.setText(String.valueOf(lesson.playSum));

            JieFuZi.getInstance().loadImage(lesson.cover, viewHolder.cover);

            viewHolder.itemView.setOnClickListener(itemClickListener);
            // The tag is the bound position, for example 3 for the fourth lesson. It is rewritten
            // on each bind so a recycled view reports its current row.
            viewHolder.itemView.setTag(position);
        }
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lesson_list_item, parent, false);

        return new LessonListViewHolder(view);
    }

    public void setLessons(ArrayList<Lesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    public ArrayList<Lesson> getLessons() {
        return lessons;
    }
}
