/*
 * Home list row that shows a swipeable carousel of jobs with a dot indicator and a button leading
 * to the full job list. The constructor wires the pager, indicator and button, then starts a job
 * search. onResult puts the returned jobs into the pager. Taps on a page or its chat button come
 * back through JobActionListener with a page index, and open the details or chat screen with that
 * Job. The more button opens the job list screen.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.ChatActivity;
import com.renvomex.jiefuzi.ui.JobDetailsActivity;
import com.renvomex.jiefuzi.ui.JobListActivity;
import com.renvomex.jiefuzi.ui.widget.ScrollViewPager;

import me.relex.circleindicator.CircleIndicator;

public class JobCarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ResultCallback, JobActionListener {

    final HomeListAdapter homeAdapter;
    /**
     * Created with the holder, so the carousel has an empty adapter until onResult fills it.
     */
    JobPagerAdapter pagerAdapter = new JobPagerAdapter();
    ScrollViewPager viewPager;
    CircleIndicator indicator;
    TextView moreButton;
    /**
     * Taken from the row view and used to start every screen launched from this row.
     */
    Context context;

    public JobCarouselViewHolder(HomeListAdapter homeAdapter, View itemView) {
        super(itemView);
        this.homeAdapter = homeAdapter;
        context = itemView.getContext();
        viewPager = (ScrollViewPager) itemView.findViewById(R.id.fragment_home_list_item_job_viewpager);
        // The listener must be set before any page is tapped, because the click listeners read it
        // from the adapter at tap time.
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        indicator = (CircleIndicator) itemView.findViewById(R.id.fragment_home_list_item_job_indicator);
        indicator.setViewPager(viewPager);
        // Registering the indicator's observer makes its dots follow page-count changes from
        // setJobs.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        moreButton = (TextView) itemView.findViewById(R.id.fragment_home_list_item_job_more);
        moreButton.setOnClickListener(this);
        // A null query with false is sent as soon as the holder is built, and the reply arrives in
        // onResult.
        ApiClient.getInstance().searchJobs(null, false, this);
    }

    @Override
    public void onResult(Bean bean) {
        // The pages change only on a 200 status with a non-null job list. Any other reply leaves
        // the carousel as it was.
        if (bean.status == 200 && bean.data != null && bean.data.jobs != null) {
            pagerAdapter.setJobs(bean.data.jobs);
            // Also marks the whole home list as changed, so every row of HomeListAdapter is bound
            // again.
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onJobClicked(int position) {
        // The position is the page index from the view tag, looked up in the current job list. The
        // Job is passed under the key "job", and ChatActivity receives it under the same key.
        context.startActivity(new Intent(context, JobDetailsActivity.class)
                .putExtra("job", pagerAdapter.getJob(position)));
    }

    @Override
    public void onChatClicked(int position) {
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("job", pagerAdapter.getJob(position)));
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, JobListActivity.class));
    }
}
