/*
 * Shows a two-page swipeable screen under a toolbar with an up arrow. Each page is a fresh
 * RecyclerViewFragment held in a TabPagerAdapter and linked to a TabLayout, and the up arrow
 * follows the same path as the system back key.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.TabPagerAdapter;
import com.renvomex.jiefuzi.ui.fragment.RecyclerViewFragment;

public class MyDownloadActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.activity_my_download_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.activity_my_download_table_layout);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Both pages are separate instances of the same fragment with no arguments, so they differ
        // only in the label passed here.
        pagerAdapter.addTab(new RecyclerViewFragment(), "已完成");
        pagerAdapter.addTab(new RecyclerViewFragment(), "正在下载");
        viewPager.setAdapter(pagerAdapter);
        // This runs after setAdapter so the TabLayout builds one tab per adapter page, taking its
        // labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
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
