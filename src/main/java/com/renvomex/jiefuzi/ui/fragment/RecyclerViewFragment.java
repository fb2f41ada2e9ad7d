/*
 * Shows a vertical RecyclerView backed by a LessonListAdapter. onCreate reads a "lesson_id"
 * argument into lessonId, the same key LessonPartsFragment.newInstance writes.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.LessonListAdapter;

@SuppressWarnings("unused")
public class RecyclerViewFragment extends Fragment {
    private String lessonId;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is created each time the view is built, so nothing it held carries over
        // when the view is recreated.
        recyclerView.setAdapter(new LessonListAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, lessonId stays null.
        if (getArguments() != null) {
            lessonId = getArguments().getString("lesson_id");
        }
    }
}
