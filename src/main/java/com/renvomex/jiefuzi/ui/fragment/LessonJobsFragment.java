/*
 * Lists the jobs of one lesson in a swipe-to-refresh list, with the lesson id passed in through
 * the arguments. onCreate reads the id, sends the first request and registers this fragment as the
 * adapter's click listener, all before the view exists. That is why the adapter is built along
 * with the fragment, and why every use of refreshLayout checks for null. Results come back to
 * onResult, which fills the adapter, and clicks in a row open either chat or that job's details.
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

import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Job;
import com.renvomex.jiefuzi.ui.ChatActivity;
import com.renvomex.jiefuzi.ui.JobDetailsActivity;
import com.renvomex.jiefuzi.ui.adapter.JobListAdapter;

public class LessonJobsFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback {
    private RecyclerView            recyclerView;
    private SwipeRefreshLayout      refreshLayout;
    /**
     * Read once in onCreate and sent with every request; it stays null if no arguments were set.
     */
    private String                  lessonId;
    private JobListAdapter    adapter         = new JobListAdapter();

    public static LessonJobsFragment newInstance(String lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString("lesson_id", lessonId);
        LessonJobsFragment fragment = new LessonJobsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(0).sizeResId(R.dimen.activity_vertical_margin).build());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorIcons);
    }

    @Override public void onResult(Bean result) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (result.status == 200 && result.data != null && result.data.jobs != null)
            adapter.setJobs(result.data.jobs);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no request is sent, and row clicks are never wired to this fragment.
        if (getArguments() != null) {
            lessonId = getArguments().getString("lesson_id");
            onRefresh();
            // Row clicks reach onClick: a row opens its job, the chat button opens chat.
            adapter.setOnItemClickListener(this);
        }
    }

    @Override public void onRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        ApiClient.getInstance().getLessonJobs(lessonId, getActivity(), true, this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.fragment_job_list_item_btn_chat) {
            getActivity().startActivity(new Intent(getActivity(), ChatActivity.class));
            return;
        }
        // The index is parsed from the view's tag text, so tag "0" opens the first job in the
        // adapter's current list.
        Job job = adapter.getJobs().get(Integer.valueOf(v.getTag().toString()));
        getActivity().startActivity(new Intent(getActivity(), JobDetailsActivity.class).putExtra("job", job));
    }
}
