/*
 * Shows a pull-to-refresh list of collected lessons. Once the view exists, it wires a
 * LessonListAdapter into the RecyclerView and requests a page through ApiClient, with this
 * fragment as the callback. onResult stops the spinner and replaces the adapter's lessons when the
 * reply carries a list. Tapping a row opens PlayerFullScreenActivity with that lesson.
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
import com.renvomex.jiefuzi.model.Lesson;
import com.renvomex.jiefuzi.ui.PlayerFullScreenActivity;
import com.renvomex.jiefuzi.ui.adapter.LessonListAdapter;

@SuppressWarnings("unused")
public class LessonListFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback {
    private SwipeRefreshLayout refreshLayout;
    private LessonListAdapter adapter;
    /**
     * Sent as a string, and nothing here changes it, so every refresh asks for page 1.
     */
    private int page = 1;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_lesson_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_lesson_list_refresh);
        refreshLayout.setOnRefreshListener(this);

        adapter = new LessonListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Starts the first load right away; the spinner is not switched on here, only switched off
        // in onResult.
        onRefresh();
    }

    @Override
    public void onResult(Bean bean) {
        refreshLayout.setRefreshing(false);
        // A reply that fails any of these checks leaves the current list on screen.
        if (bean.status == 200 && bean.data != null && bean.data.lessonList != null) {
            adapter.setLessons(bean.data.lessonList);
        }
    }

    @Override
    public void onRefresh() {
        ApiClient.getInstance().getCollectedLessons(String.valueOf(page), getActivity(), true, this);
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold the row position as text; for example, tag "3"
        // picks the fourth lesson, and a non-numeric tag throws NumberFormatException.
        Lesson lesson = adapter.getLessons().get(Integer.valueOf(v.getTag().toString()));
        getActivity().startActivity(new Intent(getActivity(), PlayerFullScreenActivity.class).putExtra("lesson", lesson));
    }
}
