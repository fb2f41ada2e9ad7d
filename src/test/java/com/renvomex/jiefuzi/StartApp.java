/*
 * Runs the app to its home list and prints what appears there. It waits until the home list's job
 * pager has at least one page. It then writes the toolbar title, the drawer header text, each
 * drawer menu title and each attached home row's visible text to standard output, and asserts
 * nothing. texts flattens a view tree, depth first, into the text of its visible TextViews.
 */
package com.renvomex.jiefuzi;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): opens the app in Robolectric from WelcomeActivity and prints what
 * MainActivity shows once the stub servers have answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        final RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        // findViewById on the list searches all attached rows, so the wait ends once the row
        // holding the job pager is bound and has pages.
        App.waitFor(() -> {
            ViewPager jobs = (ViewPager) home.findViewById(R.id.fragment_home_list_item_job_viewpager);
            return jobs != null && jobs.getAdapter().getCount() > 0;
        });
        App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        StringBuilder out = new StringBuilder("\n== MainActivity ==\ntitle: ");
        out.append(((Toolbar) main.findViewById(R.id.public_toolbar)).getTitle()).append("\ndrawer:");
        NavigationView nav = (NavigationView) main.findViewById(R.id.activity_main_nav_view);
        out.append(" [").append(texts(nav.getHeaderView(0)).trim()).append("]");
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            out.append(" | ").append(menu.getItem(i).getTitle());
        }
        out.append("\nhome rows:");
        // Only rows currently attached as children are printed, which can be fewer than the
        // adapter's item count.
        for (int i = 0; i < home.getChildCount(); i++) {
            out.append("\n  ").append(i + 1).append(". ").append(texts(home.getChildAt(i)).trim());
        }
        System.out.println(out.append("\n"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden or gone text views add nothing. Each visible one adds a leading space, which
            // the callers trim.
            return view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(texts(group.getChildAt(i)));
            }
        }
        return text.toString();
    }
}
