/*
 * Robolectric tests of the job carousel card at position 1 of the home list, the job list screen
 * it opens, and the job details screen. The @Before method starts MainActivity, keeps the carousel
 * row and its ViewPager in fields, and waits until the pager's adapter holds 4 pages, so each test
 * begins with a filled carousel. Tests click pages, rows, buttons or menu items, then read the
 * started Intent through next, which also checks its target class. Details and list screens are
 * then built with Robolectric from that Intent.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvomex.jiefuzi.model.Job;
import com.renvomex.jiefuzi.ui.ChatActivity;
import com.renvomex.jiefuzi.ui.JobDetailsActivity;
import com.renvomex.jiefuzi.ui.JobListActivity;
import com.renvomex.jiefuzi.ui.widget.ScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JobTest {

    /**
     * Set by openHome before every test. The tests read these fields and never reassign them.
     */
    private MainActivity main;
    private View carousel;
    private ViewPager pager;

    @Before
    public void openHome() {
        JieFuZi.getInstance().markFlag("100");
        main = App.start();
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        carousel = home.findViewHolderForAdapterPosition(1).itemView;
        pager = (ViewPager) carousel.findViewById(R.id.fragment_home_list_item_job_viewpager);
        // The 4 pages match the 4 indicator children and the job ids asserted below: id 4 on page
        // 0 and id 3 on page 1.
        App.waitFor(() -> pager.getAdapter().getCount() == 4);
        App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
    }

    /**
     * Pops the next started Intent and fails unless its component is the expected class. If
     * nothing was started, the null Intent throws a NullPointerException.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void carouselAndListOpenDetailsAndChat() {
        // Newest job first on page 0.
        View page = pager.getChildAt(0);
        assertEquals("Java 后端工程师", text(page, R.id.fragment_job_list_item_title));
        assertEquals(4, ((ViewGroup) carousel.findViewById(R.id.fragment_home_list_item_job_indicator)).getChildCount());
        page.performClick();
        // Clicking page 0 opens details for job 4, and the chat button on page 1 opens chat for
        // job 3, in newest-first order.
        assertEquals("4", ((Job) next(main, JobDetailsActivity.class).getSerializableExtra("job")).id);
        pager.getChildAt(1).findViewById(R.id.fragment_job_list_item_btn_chat).performClick();
        assertEquals("3", ((Job) next(main, ChatActivity.class).getSerializableExtra("job")).id);

        carousel.findViewById(R.id.fragment_home_list_item_job_more).performClick();
        // The list screen is built from the started Intent, so whatever extras the click put in
        // reach it.
        JobListActivity list = Robolectric.buildActivity(JobListActivity.class, next(main, JobListActivity.class)).setup().get();
        // The list is looked up inside the lambda, so each check sees the current child count.
        App.waitFor(() -> App.list(list.getWindow().getDecorView(), R.id.activity_job_list).getChildCount() == 4);
        // Pull to refresh loads what the stub has now.
        App.stub("http://api.service.example/reset", "POST", "{\"jobs\":[{\"id\":\"9\",\"title\":\"测试工程师\","
                + "\"desc\":\"上海\",\"small_cover\":\"cover/1.png\",\"large_cover\":\"cover/1.png\",\"lessons\":[],\"time\":1}]}");
        // onRefresh is called directly instead of by a swipe. The list must drop from 4 rows to
        // the single stubbed job.
        list.onRefresh();
        RecyclerView rows = App.list(list.getWindow().getDecorView(), R.id.activity_job_list);
        App.waitFor(() -> App.list(list.getWindow().getDecorView(), R.id.activity_job_list).getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("测试工程师", text(row, R.id.fragment_job_list_item_title));
        row.performClick();
        // The stubbed JSON has no page URL, so the Job's appUrl comes from its id: 9 gives
        // job/9.html.
        assertEquals("http://api.service.example/job/9.html",
                ((Job) next(list, JobDetailsActivity.class).getSerializableExtra("job")).appUrl);
        row.findViewById(R.id.fragment_job_list_item_btn_chat).performClick();
        next(list, ChatActivity.class);
    }

    @Test
    public void carouselAdvancesAndWrapsToFirstPage() {
        // The timer moves page 0 to 1 on its own. After page 3, the last of 4, is set by hand, the
        // next advance wraps to page 0.
        App.waitFor(() -> pager.getCurrentItem() == 1);
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        App.waitFor(() -> pager.getCurrentItem() == 0);
    }

    /** The carousel's timer stops off the window and with no delay, and starts again back on it. */
    @Test
    public void carouselTimerFollowsWindowAndDelay() throws Exception {
        ScrollViewPager scroll = (ScrollViewPager) pager;
        // The private timer field is read through reflection. Detaching the pager must null it,
        // and re-adding it at the same index must set it again.
        Field timer = ScrollViewPager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ViewGroup parent = (ViewGroup) pager.getParent();
        int index = parent.indexOfChild(pager);
        parent.removeView(pager);
        assertNull(timer.get(pager));
        parent.addView(pager, index);
        assertNotNull(timer.get(pager));
        // A play delay of 0 must null the timer even while the pager is attached.
        scroll.setPlayDelay(0);
        assertNull(timer.get(pager));
        scroll.setAdapter(null);
    }

    @Test
    public void jobDetailsShowsPageAndActsOnIt() {
        // Page 0 is job 4, so the details screen loads job/4.html.
        pager.getChildAt(0).performClick();
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                next(main, JobDetailsActivity.class)).setup().get();
        String url = "http://api.service.example/job/4.html";
        WebView web = (WebView) details.findViewById(R.id.activity_career_info_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View progress = details.findViewById(R.id.activity_career_info_loading);
        // Progress 100 reported through the WebChromeClient must set the loading view to GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Refresh must reload the WebView once, open must start ACTION_VIEW on the page URL, and
        // share must wrap an ACTION_SEND carrying the URL as EXTRA_TEXT in a chooser Intent.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_open));
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        // The support button opens chat. The title check only needs "Java" in it, which job 4's
        // title has.
        details.findViewById(R.id.activity_career_info_btn_support).performClick();
        next(details, ChatActivity.class);
        assertTrue(details.getTitle().toString().contains("Java"));
    }
}
