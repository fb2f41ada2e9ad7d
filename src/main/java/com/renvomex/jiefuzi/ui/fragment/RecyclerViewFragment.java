package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.v4.b.p;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.LessonListAdapter;

@SuppressWarnings("unused")
public class RecyclerViewFragment extends p {
    private String lessonId;
    private RecyclerView recyclerView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(h()));
        // Each view gets a fresh, empty adapter and nothing fills it in this class.
        recyclerView.setAdapter(new LessonListAdapter());
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Reads the id only when arguments were attached; otherwise lessonId stays null.
        super.b(savedInstanceState);
        if (g() != null) {
            lessonId = g().getString("lesson_id");
        }
    }
}
