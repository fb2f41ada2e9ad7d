/*
 * Robolectric tests of screens opened from the drawer while logged in: coupons, downloads and
 * feedback. The file also covers failure answers from ApiClient and two screens that only show
 * their layout. startLoggedIn marks the flag, logs in and starts MainActivity. open then selects a
 * drawer item through onNavigationItemSelected and builds the requested activity from the Intent
 * it started. Server data comes from the stub service, which App.stub can reset to new contents
 * before a refresh. The feedback tests check what was sent by watching the Volley RequestQueue or
 * reading the stub's stored state.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.ApplyInfoActivity;
import com.renvomex.jiefuzi.ui.FeedbackActivity;
import com.renvomex.jiefuzi.ui.MyCouponActivity;
import com.renvomex.jiefuzi.ui.MyDownloadActivity;
import com.renvomex.jiefuzi.ui.TestBotoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Starts the app as seed student 13800000001, logged in earlier. */
    static MainActivity startLoggedIn() {
        // The login runs before App.start, so the activity starts already logged in.
        JieFuZi.getInstance().markFlag("100");
        App.login();
        return App.start();
    }

    static <T extends Activity> T open(MainActivity main, int menuId, Class<T> cls) {
        main.onNavigationItemSelected(new RoboMenuItem(menuId));
        // The started Intent's target is not checked. The activity built is always of class cls,
        // carrying that Intent's extras.
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String snackbar(View root) {
        View text = root.findViewById(R.id.snackbar_text);
        // Returns null while no Snackbar text view is in the tree, so callers can wait for it to
        // appear.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    @Test
    public void couponsShowRulesAndRefresh() {
        MyCouponActivity coupons = open(startLoggedIn(), R.id.nav_my_coupon, MyCouponActivity.class);
        View root = coupons.getWindow().getDecorView();
        // User 1 has two seed coupons. The first has two rule lines and the second has one.
        App.waitFor(() -> App.list(root, R.id.activity_my_coupon_list).getChildCount() == 2);
        View row = App.list(root, R.id.activity_my_coupon_list).getChildAt(0);
        assertEquals("新人红包", text(row, R.id.activity_my_coupon_list_item_name));
        assertEquals("50", text(row, R.id.activity_my_coupon_list_item_sum));
        assertEquals("限：全场", text(row, R.id.activity_my_coupon_list_item_use));
        assertEquals("JFZ-0001", text(row, R.id.activity_my_coupon_list_item_code));
        ViewGroup rules = (ViewGroup) row.findViewById(R.id.activity_my_coupon_list_item_role_layout);
        assertEquals(2, rules.getChildCount());
        // Child 1 of the first coupon's rules is the dated rule. Child 0's text is not checked.
        assertEquals("・有效期至 2030-12-31", ((TextView) rules.getChildAt(1)).getText().toString());
        ViewGroup rules2 = (ViewGroup) App.list(root, R.id.activity_my_coupon_list).getChildAt(1)
                .findViewById(R.id.activity_my_coupon_list_item_role_layout);
        assertEquals(1, rules2.getChildCount());

        // Pull to refresh binds the rows again: the rules are replaced, not piled up.
        coupons.onRefresh();
        // The wait needs both 2 rows and a stopped refresh indicator, so the counts below are read
        // after the rows are bound again.
        App.waitFor(() -> App.list(root, R.id.activity_my_coupon_list).getChildCount() == 2
                && !((SwipeRefreshLayout) root.findViewById(R.id.activity_my_coupon_refresh)).isRefreshing());
        RecyclerView list = App.list(root, R.id.activity_my_coupon_list);
        // Still 2 and 1 children. Rules appended on rebind instead of replaced would give 4 and 2.
        assertEquals(2, ((ViewGroup) list.getChildAt(0).findViewById(R.id.activity_my_coupon_list_item_role_layout)).getChildCount());
        assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.activity_my_coupon_list_item_role_layout)).getChildCount());

        // A row bound again to a coupon without rules shows none of the earlier ones.
        App.stub("http://api.service.example/reset", "POST", "{\"coupons\":[{\"code\":\"JFZ-0009\",\"owner\":\"1\","
                + "\"name\":\"无门槛\",\"sum\":5,\"rule\":[],\"use\":\"全场\",\"status\":\"unused\"}]}");
        // With one stubbed coupon whose rule list is empty, the reused row's rule layout must have
        // 0 children.
        coupons.onRefresh();
        App.waitFor(() -> App.list(root, R.id.activity_my_coupon_list).getChildCount() == 1);
        assertEquals(0, ((ViewGroup) App.list(root, R.id.activity_my_coupon_list).getChildAt(0)
                .findViewById(R.id.activity_my_coupon_list_item_role_layout)).getChildCount());
    }

    /** A request that fails at the HTTP level, or before it is sent, still answers its caller. */
    @Test
    public void failedRequestsStillAnswerTheCaller() {
        // Both calls add their Bean to the same list. The test waits for 2 answers and needs every
        // status to differ from 200.
        List<Bean> answers = new ArrayList<>();
        ApiClient.getInstance().sendRequestFlagged(null, "https://api.service.example/v1/none", "", true, true,
                new HashMap<>(), answers::add);
        // The avatar path names no file, so this request fails before it is sent. The first
        // request fails at the HTTP level.
        ApiClient.getInstance().updateProfile(null, "/no/such/avatar.png", null, null, null, null, answers::add);
        App.waitFor(() -> answers.size() == 2);
        for (Bean answer : answers) assertNotEquals(200, answer.status);
    }

    @Test
    public void downloadsShowTwoEmptyTabs() {
        MyDownloadActivity downloads = open(startLoggedIn(), R.id.nav_my_download, MyDownloadActivity.class);
        TabLayout tabs = (TabLayout) downloads.findViewById(R.id.activity_my_download_table_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("已完成", tabs.getTabAt(0).getText().toString());
        assertEquals("正在下载", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) downloads.findViewById(R.id.activity_my_download_view_pager);
        // Each tab is selected and idled so its page exists. Page i is taken as pager child i, and
        // both lists must be empty.
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.fragment_recycler_view_list);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void feedbackIsSentWithDeviceAndSystem() {
        FeedbackActivity feedback = open(startLoggedIn(), R.id.nav_feedback, FeedbackActivity.class);
        View root = feedback.getWindow().getDecorView();
        // The expected device line is the manufacturer and model joined by one space.
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        assertEquals(device, text(root, R.id.activity_feedback_info_device_name));
        ((EditText) feedback.findViewById(R.id.activity_feedback_input)).setText(" 视频卡顿 ");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        App.waitFor(() -> snackbar(root) != null);
        assertEquals("感谢您的反馈", snackbar(root));
        String state = App.stub("http://api.service.example/state", "GET", null);
        // The expected JSON fragment fixes both field order and values: content, device_name,
        // system_name as "Android " plus the release, and user 1.
        assertTrue(state, state.contains("\"content\":\"视频卡顿\",\"device_name\":\"" + device
                + "\",\"system_name\":\"Android " + Build.VERSION.RELEASE + "\",\"user\":\"1\""));
    }

    @Test
    public void blankFeedbackSendsNothing() {
        FeedbackActivity feedback = open(startLoggedIn(), R.id.nav_feedback, FeedbackActivity.class);
        List<String> sent = new ArrayList<>();
        RequestQueue queue = ApiClient.getInstance().getRequestQueue();
        // Records each request URL on REQUEST_QUEUED. The listener sits on the shared queue, so
        // the finally block removes it after the test.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request.getUrl());
            }
        };
        queue.addRequestEventListener(listener);
        try {
            ((EditText) feedback.findViewById(R.id.activity_feedback_input)).setText("   ");
            feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sent.toString(), sent.isEmpty());
            ((EditText) feedback.findViewById(R.id.activity_feedback_input)).setText("好");
            feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
            // No idle is needed before this check, because the URL is recorded as soon as the send
            // queues the request. Exactly one request, to the feedback URL, must have been queued.
            assertEquals("[https://api.service.example/v1/assist/feedback]", sent.toString());
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        // Both activities are built directly, without MainActivity, after the flag is marked.
        JieFuZi.getInstance().markFlag("100");
        TestBotoomActivity sheet = Robolectric.buildActivity(TestBotoomActivity.class).setup().get();
        // The bottom-sheet screen's list must hold 5 items with its sheet VISIBLE. The apply
        // screen is checked only for its toolbar title.
        assertEquals(5, App.list(sheet.getWindow().getDecorView(), R.id.list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_sheet).getVisibility());
        ApplyInfoActivity apply = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        assertEquals("报名信息", ((Toolbar) apply.findViewById(R.id.public_toolbar)).getTitle().toString());
    }
}
