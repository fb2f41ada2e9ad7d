/*
 * Shows two article lists as tabs in a ViewPager: ArticleListFragment instances built with codes
 * 110 and 119, labelled as the user's collected articles and the articles the user replied to.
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
import com.renvomex.jiefuzi.ui.fragment.ArticleListFragment;

public class MyArticleActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);

        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (ViewPager) findViewById(R.id.activity_my_plus_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.activity_my_plus_table_layout);

        // The adapter uses the activity's fragment manager, so the tab fragments follow this
        // activity's lifecycle.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addTab(ArticleListFragment.newInstance(110), "我收藏的");
        pagerAdapter.addTab(ArticleListFragment.newInstance(119), "我回复的");
        viewPager.setAdapter(pagerAdapter);

        // Builds tabs from the pager adapter's page titles and keeps tab selection and page swipes
        // in sync; fixed mode shows both tabs at once without scrolling.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else{
            // Home is consumed after going back; other items go to the superclass.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
