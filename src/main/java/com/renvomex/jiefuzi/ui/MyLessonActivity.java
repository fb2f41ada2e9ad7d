/*
 * Hosts two swipeable pages, a JobListFragment and a LessonListFragment2, behind a TabLayout, with
 * a toolbar whose up arrow acts like the back key. All wiring happens once in onCreate: pages go
 * into a TabPagerAdapter, the adapter goes into the ViewPager, and the ViewPager goes into the
 * TabLayout.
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
import com.renvomex.jiefuzi.ui.fragment.JobListFragment;
import com.renvomex.jiefuzi.ui.fragment.LessonListFragment2;

public class MyLessonActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lesson);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.activity_my_lesson_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.activity_my_lesson_table_layout);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Page order here fixes tab order: index 0 is the job list and index 1 is the lesson list.
        pagerAdapter.addTab(new JobListFragment(), "我报名的");
        pagerAdapter.addTab(new LessonListFragment2(), "我关注的");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED shows both tabs at once with a shared width instead of letting the tab strip
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow reports android.R.id.home, and treating it as back returns to
        // whatever screen sits below.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
