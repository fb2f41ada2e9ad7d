/*
 * Supplies the pages of the home job carousel, one inflated job view per job. Each page is created
 * once, added to the pager's container, and kept there, because destroyItem removes nothing and
 * instantiateItem looks the page up by child index. Page and chat-button taps go through the
 * shared ItemClickListener and ChatClickListener. These read the page index from the view's tag
 * and call the JobActionListener held in the listener field. setJobs replaces the list and
 * notifies the pager and any registered observers.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Job;

import java.util.ArrayList;

public class JobPagerAdapter extends PagerAdapter {
    private ArrayList<Job> jobs = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private View.OnClickListener chatClickListener;
    /**
     * Package-visible so the two click listener classes can read it at tap time. It may be null,
     * in which case taps do nothing.
     */
    JobActionListener listener;

    public JobPagerAdapter() {
        // Both listeners are created here and hold this adapter, so they always see the current
        // listener field.
        chatClickListener = new ChatClickListener(this);
        itemClickListener = new ItemClickListener(this);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter result is POSITION_UNCHANGED, so on notifyDataSetChanged
        // existing pages are kept as they are.
        return super.getItemPosition(object);
    }

    public Job getJob(int position) {
        // The position comes from a view tag and is used directly as a list index.
        return jobs.get(position);
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, because instantiateItem returns the View itself, so identity
        // comparison is enough.
        return view == object;
    }

    // Pages already added to the container are reused instead of inflated again
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, for position 1 with two children already present, the second child is
        // returned and nothing is inflated. An index past the last child gives null, and a new
        // page is inflated and appended.
        View view = container.getChildAt(position);
        if (view == null) {
            view = createJobView(container, position);
            container.addView(view);
        }
        return view;
    }

    // Pages stay in the container so instantiateItem can reuse them
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public View createJobView(ViewGroup container, int position) {
        // Inflated with a null parent, so instantiateItem is the one that adds it to the
        // container. It uses the same layout and view IDs as the JobListAdapter rows.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_job_list_item, null);
        TextView title = (TextView) view.findViewById(R.id.fragment_job_list_item_title);
        TextView desc = (TextView) view.findViewById(R.id.fragment_job_list_item_desc);
        TextView chatBtn = (TextView) view.findViewById(R.id.fragment_job_list_item_btn_chat);
        ImageView cover = (ImageView) view.findViewById(R.id.fragment_job_list_item_cover);
        Job job = jobs.get(position);
        title.setText(job.title);
        desc.setText(job.desc);
        JieFuZi.getInstance().loadImage(job.largeCover, cover);
        // Both listeners are assigned in the constructor. The tags hold the page index, which the
        // listeners parse back with Integer.valueOf on its string form.
        if (itemClickListener != null) {
            view.setTag(position);
            view.setOnClickListener(itemClickListener);
        }
        if (chatClickListener != null) {
            chatBtn.setTag(position);
            chatBtn.setOnClickListener(chatClickListener);
        }
        return view;
    }

    public void setListener(JobActionListener listener) {
        this.listener = listener;
    }

    public void setJobs(ArrayList<Job> jobs) {
        this.jobs = jobs;
        // Updates getCount for the pager, and notifies registered observers such as the carousel's
        // indicator.
        notifyDataSetChanged();
    }
}
