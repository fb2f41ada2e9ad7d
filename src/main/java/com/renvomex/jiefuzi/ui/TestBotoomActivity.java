/*
 * Sets up a test screen with a bottom sheet and a vertical list filled by a HomeListAdapter. The
 * sheet's slide and state callbacks are empty, so dragging the sheet triggers nothing in this
 * class.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetBehavior.BottomSheetCallback;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.HomeListAdapter;

public class TestBotoomActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_bottom_sheet);

        // BottomSheetBehavior.from needs a view whose layout params are CoordinatorLayout params
        // carrying this behavior; otherwise it throws IllegalArgumentException.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HomeListAdapter());
    }
}
