/*
 * Shows a list of jobs, each with title, description and large cover image, in one row layout. One
 * click listener, supplied by the caller, serves both the row and its chat button. The row carries
 * its index as a tag. setJobs replaces the list and redraws all rows.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Job;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View.OnClickListener clickListener;
    /**
     * Starts empty so getItemCount works before setJobs is called.
     */
    private ArrayList<Job> jobs = new ArrayList<>();

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof JobViewHolder) {
            final JobViewHolder holder = (JobViewHolder) viewHolder;
            final Job job = jobs.get(i);
            holder.title.setText(job.title);
            holder.desc.setText(job.desc);
            JieFuZi.getInstance().loadImage(job.largeCover, holder.cover);
            // Tagging the row with its index lets the shared listener find the job. Because one
            // listener serves both views, it must tell the row and the chat button apart by the
            // clicked view.
            holder.itemView.setTag(i);
            // The listener is applied on each bind, so one set after rows are bound takes effect
            // only as rows are bound again.
            holder.itemView.setOnClickListener(clickListener);
            holder.chatButton.setOnClickListener(clickListener);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setJobs(ArrayList<Job> jobs) {
        // Keeps the caller's list object, which getJobs then returns, and redraws every row.
        this.jobs = jobs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new JobViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_job_list_item, viewGroup, false));
    }

    public ArrayList<Job> getJobs() {
        return jobs;
    }
}
