/*
 * Lists jobs fetched through ApiClient.searchJobs in a RecyclerView under a SwipeRefreshLayout.
 * onCreate triggers the first load through onRefresh, and each pull repeats it. onResult stops the
 * spinner and swaps in the new jobs. A tap on the chat button opens ChatActivity; any other row
 * tap opens JobDetailsActivity for the tapped job.
 */
package com.renvomex.jiefuzi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Job;
import com.renvomex.jiefuzi.ui.adapter.JobListAdapter;

public class JobListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,ResultCallback{

    private RecyclerView jobRecycler;
    private SwipeRefreshLayout refreshLayout;

    private JobListAdapter jobAdapter;

    @Override
    public void onResult(Bean bean) {
        // The spinner stops for every response; the job list changes only on status 200 with
        // non-null data and jobs, otherwise the previous list stays.
        refreshLayout.setRefreshing(false);
        if(bean.status == 200 && bean.data != null && bean.data.jobs != null){
            jobAdapter.setJobs(bean.data.jobs);
        }
    }

    @Override
    public void onRefresh() {
        // Set explicitly because onCreate also calls this method directly, where no swipe has
        // started the spinner.
        refreshLayout.setRefreshing(true);
        ApiClient.getInstance().searchJobs(this, true, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fragment_job_list_item_btn_chat){
            startActivity(new Intent(this, ChatActivity.class));
        }else{
            // Any other clicked view must carry its job's list index as its tag text; for example,
            // tag "2" selects the third job in the adapter's list.
            Job job = jobAdapter.getJobs().get(Integer.valueOf(v.getTag().toString()));
            startActivity(new Intent(this, JobDetailsActivity.class).putExtra("job",job));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);

        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_clear_white_24dp);
        }

        jobRecycler = (RecyclerView) findViewById(R.id.activity_job_list);
        jobRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Divider of color 0, which is transparent in ARGB, sized by the vertical margin
        // dimension, so rows are separated by empty space.
        jobRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0).sizeResId(R.dimen.activity_vertical_margin).build());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_job_list_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorIcons);

        jobAdapter = new JobListAdapter();
        // This activity receives row clicks, handled in onClick above.
        jobAdapter.setOnItemClickListener(this);
        jobRecycler.setAdapter(jobAdapter);

        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
