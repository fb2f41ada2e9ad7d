package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.g;
import android.support.design.widget.k;
import android.support.v7.a.w;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.HomeListAdapter;

/**
 * Test screen showing a bottom sheet from test_bottom_sheet together with a list using
 * HomeListAdapter.
 */
public class TestBotoomActivity extends w {
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_bottom_sheet);

        BottomSheetBehavior myBottomSheetButton = BottomSheetBehavior.a(findViewById(R.id.bottom_sheet));
        // Both callbacks are empty, so sliding or state changes trigger nothing here.
        myBottomSheetButton.a(new g() {
            @Override
            public void a(View bottomSheet, float slideOffset) {
            }

            @Override
            public void a(View bottomSheet, int newState) {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HomeListAdapter());

        k lb = new k();
    }
}
