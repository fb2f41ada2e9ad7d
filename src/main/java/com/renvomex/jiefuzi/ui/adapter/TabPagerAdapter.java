/*
 * Supplies the fragments and titles of a tabbed pager, in the order they are added through addTab.
 * Both lists grow together, so each index names one tab's fragment and its title. Every addition
 * triggers a data-set change, and getItemPosition returning POSITION_NONE makes the pager
 * reconsider every page.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept in step with titles, so index i in both lists belongs to the same tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Item position: POSITION_NONE marks every page as changed so pages are rebuilt on refresh
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Page at the given position
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addTab(Fragment fragment, String title) {
        if (fragments == null || titles == null) {
            return;
        }
        // The fragment and title are added together, which keeps getItem and getPageTitle aligned.
        // For example, the third addTab call fills index 2 in both lists.
        fragments.add(fragment);
        titles.add(title);
        // With POSITION_NONE, each call makes the pager reconsider every existing page, not just
        // the new one.
        notifyDataSetChanged();
    }
}
