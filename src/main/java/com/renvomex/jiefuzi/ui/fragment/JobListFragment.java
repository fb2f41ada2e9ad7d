/*
 * Loads a page of jobs into a swipe-to-refresh list and opens either a chat screen or a job's
 * details when something in a row is clicked. The adapter is created in onViewCreated, and the
 * first request is sent there too, so results arrive only after the view and adapter exist.
 * onResult then hands the jobs to the adapter.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Job;
import com.renvomex.jiefuzi.ui.ChatActivity;
import com.renvomex.jiefuzi.ui.JobDetailsActivity;
import com.renvomex.jiefuzi.ui.adapter.JobListAdapter;

public class JobListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback {
    private RecyclerView        recyclerView;
    private SwipeRefreshLayout  refreshLayout;
    private JobListAdapter adapter;
    private int                 page = 1;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        adapter = new JobListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        onRefresh();
    }

    @Override public void onResult(Bean result) {
        refreshLayout.setRefreshing(false);
        // Rows change only for a 200 status with non-null data and a non-null job list; otherwise
        // the old rows stay.
        if (result.status == 200 && result.data != null && result.data.jobs != null)
            adapter.setJobs(result.data.jobs);
    }


    @Override public void onRefresh() {
        ApiClient.getInstance().getJobs(String.valueOf(page), getActivity(), true, this);
    }

    @Override public void onClick(View view) {
        // The chat button is matched by id first; every other click is treated as a click on a
        // row.
        if (view.getId() == R.id.fragment_job_list_item_btn_chat) {
            getActivity().startActivity(new Intent(getActivity(), ChatActivity.class));
            return;
        }
        // The row index is read from the clicked view's tag as text, so a tag of "2" opens the
        // third job; a tag that isn't a number makes Integer.valueOf throw NumberFormatException.
        Job job = adapter.getJobs().get(Integer.valueOf(view.getTag().toString()));
        getActivity().startActivity(new Intent(getActivity(), JobDetailsActivity.class)
                .putExtra("job", job));
    }
}
