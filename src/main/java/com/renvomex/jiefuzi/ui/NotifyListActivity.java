/*
 * Lists the rows of a content provider query in a RecyclerView. onCreate queries
 * PacketProvider.systemUri, wraps the cursor in a SimpleCursorAdapter and hands that to
 * NotifyListAdapter, which the RecyclerView then shows. The query runs once, in onCreate.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;
import android.widget.SimpleCursorAdapter;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.provider.PacketProvider;
import com.renvomex.jiefuzi.ui.adapter.NotifyListAdapter;

public class NotifyListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private NotifyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.activity_notify_list);
        adapter = new NotifyListAdapter();
        // A null projection, selection and sort order ask for every column of every row in
        // whatever order the provider uses. The empty from and to arrays map no columns to views.
        // Flag 0 registers no content observer, so later changes in the provider do not refresh
        // this adapter.
        adapter.setCursorAdapter(new SimpleCursorAdapter(this, R.layout.activity_notify_list_item, getContentResolver()
                .query(PacketProvider.systemUri, null, null, null, null), new String[0], new int[0], 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
