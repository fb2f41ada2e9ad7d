package com.renvomex.jiefuzi.ui.adapter;

import android.support.v4.b.ad;
import android.support.v4.b.p;
import android.support.v4.b.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tab pages together with their titles, kept at matching positions.
 */
public class TabPagerAdapter extends ad {

    private List<p> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(x fm) {
        super(fm);
    }

    // Item position: -2 marks every page as changed so pages are rebuilt on refresh
    @Override
    public int a(Object object) {
        return -2;
    }

    // Page at the given position
    @Override
    public p a(int position) {
        return fragments.get(position);
    }

    // Page count
    @Override
    public int b() {
        return fragments.size();
    }

    // Page title
    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

    /**
     * Pages and titles are added as a pair so that position i refers to the same tab in both
     * lists.
     */
    public void addTab(p fragment, String title) {
        if (fragments == null || titles == null) {
            return;
        }
        fragments.add(fragment);
        titles.add(title);
        // Tells the pager that its data has changed so the new tab appears.
        c();
    }
}
