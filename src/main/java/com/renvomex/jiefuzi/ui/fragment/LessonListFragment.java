/*
 * Loads a page of lessons into a swipe-to-refresh list, passing "all" for both string filters of
 * searchLessons. A row click opens PlayerFullScreenActivity with that lesson. The first request
 * and the click wiring both happen in onCreate, before the view exists, so refreshLayout is
 * null-checked in both onRefresh and onResult.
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
import com.renvomex.jiefuzi.model.Lesson;
import com.renvomex.jiefuzi.ui.PlayerFullScreenActivity;
import com.renvomex.jiefuzi.ui.adapter.LessonListAdapter;

public class LessonListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Built along with the fragment, so onCreate can set its listener and the adapter can receive
     * results before any view exists.
     */
    private LessonListAdapter adapter=new LessonListAdapter();
    private int page=1;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.activity_vertical_margin).build());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                                              R.color.colorPrimaryDark, R.color.colorIcons);
    }

    @Override public void onResult(Bean result) {
        if (refreshLayout!=null) refreshLayout.setRefreshing(false);
        // Only a 200 status with non-null data and a non-null lesson list replaces the rows; any
        // other result keeps the current ones.
        if (result.status == 200&&result.data!=null&&result.data.lessonList!=null) adapter.setLessons(result.data.lessonList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen needs no arguments, so the first load always starts when the fragment is
        // created.
        adapter.setOnItemClickListener(this);
        onRefresh();
    }

    @Override public void onRefresh() {
        if (refreshLayout!=null) refreshLayout.setRefreshing(true);
        ApiClient.getInstance().searchLessons(String.valueOf(page), "all", "all", getActivity(), true, this);
    }

    @Override public void onClick(View view) {
        // The tag's text is the row index, so tag "1" opens the second lesson; the whole Lesson
        // object goes into the intent under "lesson".
        Lesson lesson = adapter.getLessons().get(Integer.valueOf(view.getTag().toString()));
        getActivity().startActivity(new Intent(getActivity(), PlayerFullScreenActivity.class)
                .putExtra("lesson", lesson));

    }
}
