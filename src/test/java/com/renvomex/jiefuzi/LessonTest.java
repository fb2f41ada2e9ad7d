/*
 * Robolectric tests of the lesson screen (PlayerFullScreenActivity) and the my-lessons screen:
 * tabs, the collect menu icon, reply praise and questions, the detail tab and related jobs.
 * openLesson starts MainActivity, runs the lesson entry of the drawer, clicks a row of the
 * LessonListFragment, and builds the player from the Intent that click started. rows, page and row
 * find a list once its adapter has items, select a pager tab and return its fragment's view, and
 * return a bound row's view. state reads the stub server's stored data with a GET. answered counts
 * finished requests on the Volley queue, so a test can check the server state after the app's own
 * request is done.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.ui.ChatActivity;
import com.renvomex.jiefuzi.ui.JobDetailsActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.MyLessonActivity;
import com.renvomex.jiefuzi.ui.PlayerFullScreenActivity;
import com.renvomex.jiefuzi.ui.fragment.LessonListFragment;
import com.renvomex.jiefuzi.ui.widget.ReplyDialog;
import com.renvomex.jiefuzi.ui.widget.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /** From the start: drawer 课程, then the lesson's row opens the lesson screen. */
    static ActivityController<PlayerFullScreenActivity> openLesson(int row) {
        MainActivity main = start();
        // The drawer item is run on the menu directly. The looper is then idled so the fragment
        // switch has run before the loop looks for the lesson list.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_lesson, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only a LessonListFragment gets the click. If none is found nothing is started, and next
        // below fails on the null Intent.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LessonListFragment) {
                rows(f.getView(), R.id.public_list).findViewHolderForAdapterPosition(row).itemView.performClick();
            }
        }
        // Returns the controller after setup instead of the activity, so a test can later pause,
        // stop and destroy the same screen.
        return Robolectric.buildActivity(PlayerFullScreenActivity.class, next(main, PlayerFullScreenActivity.class)).setup();
    }

    static MainActivity start() {
        JieFuZi.getInstance().markFlag("100");
        return App.start();
    }

    static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The list of a view once the stub's rows are in it. */
    static RecyclerView rows(View root, int listId) {
        // Both a non-null adapter and a positive item count are needed. The list is looked up
        // afresh on each check and once more for the return value.
        App.waitFor(() -> App.list(root, listId).getAdapter() != null
                && App.list(root, listId).getAdapter().getItemCount() > 0);
        return App.list(root, listId);
    }

    /** Selects tab i of the activity's pager and returns that page's view. */
    static View page(FragmentActivity activity, int pagerId, int i) {
        ViewPager pager = activity.findViewById(pagerId);
        // After selecting tab i and idling, instantiateItem is asked for position i. The cast
        // needs the adapter's items to be Fragments, and the returned view is that fragment's
        // getView().
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return page.getView();
    }

    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // asking for an off-screen row throws here.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static MenuItem collect(Activity player) {
        // Idles the main looper before reading the toolbar menu, so queued UI work has run before
        // the collect item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) player.findViewById(R.id.public_toolbar)).getMenu().findItem(R.id.action_collection);
    }

    static int icon(MenuItem item) {
        // Returns the resource id that Robolectric's shadow recorded for the icon Drawable, so
        // icons can be compared to R.mipmap ids.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** The first entry of the stub's state list (users, replies) whose key has this value, as text. */
    static String state(String list, String key, String value) {
        try {
            // Each call sends a new GET to the stub, so repeated calls see later changes. Entries
            // are scanned in order: the first match is returned as JSON text, and no match gives
            // null.
            JSONArray items = new JSONObject(App.stub("http://api.service.example/state", "GET", null)).getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                if (value.equals(items.getJSONObject(i).optString(key))) return items.getJSONObject(i).toString();
            }
            return null;
        } catch (JSONException e) {
            // A malformed state reply fails the test as an AssertionError instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app has handled the answer of its next request to this URL. */
    static Runnable answered(String url) {
        // The listener must be added before the request goes out, so tests call answered first and
        // run the returned Runnable after the action. getUrl must equal the given URL exactly.
        AtomicInteger done = new AtomicInteger();
        ApiClient.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().equals(url)) done.incrementAndGet();
        });
        return () -> App.waitFor(() -> done.get() > 0);
    }

    @Test
    public void lessonListOpensLessonWithFourTabsAndCollect() {
        // Login is needed for the collect action and the user 1 state checked below.
        App.login();
        PlayerFullScreenActivity player = openLesson(0).get();
        assertEquals("Android 入门", player.getTitle().toString());
        TabLayout tabs = player.findViewById(R.id.activity_player_table_layout);
        String[] titles = {"目录", "详情", "评论", "相关培训"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // Tab 0 lists 5 items, tab 2 (replies) 2, and tab 3 (related jobs) 2. Tab 1 is read
        // elsewhere as a detail page.
        assertEquals(5, rows(page(player, R.id.activity_player_view_pager, 0), R.id.public_list).getAdapter().getItemCount());
        assertEquals(2, rows(page(player, R.id.activity_player_view_pager, 2), R.id.public_list).getAdapter().getItemCount());
        assertEquals(2, rows(page(player, R.id.activity_player_view_pager, 3), R.id.public_list).getAdapter().getItemCount());

        // The lesson starts collected, shown by the hover icon. Tapping must switch to the plain
        // icon and leave user 1's collect_lessons empty.
        MenuItem item = collect(player);
        assertEquals(R.mipmap.video_collection_hover, icon(item));
        player.onOptionsItemSelected(item);
        App.waitFor(() -> icon(item) == R.mipmap.video_collection);
        assertTrue(state("users", "id", "1").contains("\"collect_lessons\":[]"));
    }

    @Test
    public void collectIconFollowsTheServerNotALocalFlip() {
        App.login();
        PlayerFullScreenActivity player = openLesson(0).get();
        MenuItem item = collect(player);
        assertEquals(R.mipmap.video_collection_hover, icon(item));
        // another device un-collects the lesson; the app's tap collects it again at the server
        App.stub("http://api.service.example/v1/lesson/collect?token=seed-token-1&lesson_id=1", "POST", null);
        // The listener is registered before the tap so the app's own collect request is counted.
        // The icon must end as hover, matching the server's stored ["1"], not a flipped local
        // state.
        Runnable answered = answered("https://api.service.example/v1/lesson/collect");
        player.onOptionsItemSelected(item);
        answered.run();
        assertTrue(state("users", "id", "1").contains("\"collect_lessons\":[\"1\"]"));
        assertEquals(R.mipmap.video_collection_hover, icon(item));
    }

    @Test
    public void repliesListPraiseAndAsk() {
        App.login();
        PlayerFullScreenActivity player = openLesson(0).get();
        View page = page(player, R.id.activity_player_view_pager, 2);
        RecyclerView list = rows(page, R.id.public_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Praising reply row 0 must raise its count from 0 to 1. The condition looks the list up
        // again each time, and the praise status view must then be VISIBLE.
        TextView praise = row(list, 0).findViewById(R.id.fragment_lesson_reply_list_item_praise_sum);
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        App.waitFor(() -> "1".equals(((TextView) row(App.list(page, R.id.public_list), 0)
                .findViewById(R.id.fragment_lesson_reply_list_item_praise_sum)).getText().toString()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fragment_lesson_reply_list_item_praise_status).getVisibility());

        // The floating button opens the reply dialog, and sending must close it at once. The
        // stored question must carry user 1 and lesson 1.
        page.findViewById(R.id.public_btn_fab).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.public_reply_dialog_input)).setText("怎么安装 SDK？");
        dialog.findViewById(R.id.public_reply_dialog_btn_send).performClick();
        assertFalse(dialog.isShowing());
        App.waitFor(() -> state("replies", "content", "怎么安装 SDK？") != null);
        assertTrue(state("replies", "content", "怎么安装 SDK？").contains("\"user\":\"1\""));
        assertTrue(state("replies", "content", "怎么安装 SDK？").contains("\"lesson\":\"1\""));
    }

    /** The answer to a question that comes after the lesson screen is gone shows nothing. */
    @Test
    public void askAnswerAfterLeavingShowsNothing() {
        App.login();
        // The controller is kept so the screen can be destroyed while the replies fragment is
        // still held by the test.
        ActivityController<PlayerFullScreenActivity> controller = openLesson(0);
        ViewPager pager = controller.get().findViewById(R.id.activity_player_view_pager);
        page(controller.get(), R.id.activity_player_view_pager, 2);
        // The replies fragment, taken from the adapter, is used directly as a StringCallback.
        StringCallback replies = (StringCallback) pager.getAdapter().instantiateItem(pager, 2);
        controller.pause().stop().destroy();
        Runnable answered = answered("https://api.service.example/v1/lesson/ask");
        // accept runs after destroy. The question must still be stored, and handling the answer
        // for a destroyed screen must not throw.
        replies.accept("离开后才到的回答");
        answered.run();
        assertTrue(state("replies", "content", "离开后才到的回答") != null);
    }

    @Test
    public void praiseCountsOnceAndStaysShownPraised() {
        App.login();
        ActivityController<PlayerFullScreenActivity> first = openLesson(0);
        View page = page(first.get(), R.id.activity_player_view_pager, 2);
        TextView praise = row(rows(page, R.id.public_list), 0).findViewById(R.id.fragment_lesson_reply_list_item_praise_sum);
        // The count must be disabled at once, before the server answers. The server then records
        // user 1 in praised_by of reply 2, which is row 0.
        praise.performClick();
        assertFalse(praise.isEnabled());
        App.waitFor(() -> state("replies", "id", "2").contains("\"praised_by\":[\"1\"]"));
        // the lesson opened again: the server's is_praise shows the reply praised, no second praise
        PlayerFullScreenActivity again = Robolectric.buildActivity(PlayerFullScreenActivity.class, first.get().getIntent()).setup().get();
        View row = row(rows(page(again, R.id.activity_player_view_pager, 2), R.id.public_list), 0);
        TextView praised = row.findViewById(R.id.fragment_lesson_reply_list_item_praise_sum);
        assertEquals("1", praised.getText().toString());
        assertFalse(praised.isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_lesson_reply_list_item_praise_status).getVisibility());
    }

    @Test
    public void askAndPraiseLoggedOutOpenLogin() {
        // No login here. Both praise and the floating button must open LoginActivity instead of
        // acting, and reply 2 must keep an empty praised_by.
        PlayerFullScreenActivity player = openLesson(0).get();
        View page = page(player, R.id.activity_player_view_pager, 2);
        row(rows(page, R.id.public_list), 0).findViewById(R.id.fragment_lesson_reply_list_item_praise_sum).performClick();
        next(player, LoginActivity.class);
        page.findViewById(R.id.public_btn_fab).performClick();
        next(player, LoginActivity.class);
        // A null latest dialog also passes, since instanceof is false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReplyDialog);
        assertTrue(state("replies", "id", "2").contains("\"praised_by\":[]"));
    }

    @Test
    public void detailTabAndRelatedJobOpensJob() {
        PlayerFullScreenActivity player = openLesson(0).get();
        // Tab 1 shows the lesson's title, teacher name, role and description.
        View detail = page(player, R.id.activity_player_view_pager, 1);
        assertEquals("Android 入门", ((TextView) detail.findViewById(R.id.fragment_lesson_detail_title)).getText().toString());
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.fragment_lesson_detail_name)).getText().toString());
        assertEquals("老师", ((TextView) detail.findViewById(R.id.fragment_lesson_detail_role)).getText().toString());
        assertEquals("本课程讲解 Android 开发环境、Activity 与布局。",
                ((TextView) detail.findViewById(R.id.fragment_lesson_detail_content)).getText().toString());

        RecyclerView jobs = rows(page(player, R.id.activity_player_view_pager, 3), R.id.public_list);
        // In related jobs, row 1's chat button opens chat and row 0 opens details, whose title is
        // the job title.
        row(jobs, 1).findViewById(R.id.fragment_job_list_item_btn_chat).performClick();
        next(player, ChatActivity.class);
        row(jobs, 0).performClick();
        Activity job = Robolectric.buildActivity(JobDetailsActivity.class, next(player, JobDetailsActivity.class)).setup().get();
        assertEquals("Android 开发工程师", job.getTitle().toString());
    }

    @Test
    public void myLessonsListJobsAndCollectedLessons() {
        App.login();
        MainActivity main = start();
        // The my-lesson drawer entry starts MyLessonActivity, which is built from that Intent.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_my_lesson, 0);
        MyLessonActivity mine = Robolectric.buildActivity(MyLessonActivity.class, next(main, MyLessonActivity.class)).setup().get();
        // Tab 0 lists 2 jobs. Its row 1 opens chat from its button and details for the designer
        // job from a row click.
        RecyclerView jobs = rows(page(mine, R.id.activity_my_lesson_view_pager, 0), R.id.public_list);
        assertEquals(2, jobs.getAdapter().getItemCount());
        row(jobs, 1).findViewById(R.id.fragment_job_list_item_btn_chat).performClick();
        next(mine, ChatActivity.class);
        row(jobs, 1).performClick();
        assertEquals("UI 设计师", ((com.renvomex.jiefuzi.model.Job) next(mine, JobDetailsActivity.class).getSerializableExtra("job")).title);

        // Tab 1 uses a different list id and holds the one lesson that user 1 has collected in the
        // seed data.
        RecyclerView lessons = rows(page(mine, R.id.activity_my_lesson_view_pager, 1), R.id.fragment_lesson_list);
        assertEquals(1, lessons.getAdapter().getItemCount());
        assertEquals("Android 入门", ((TextView) row(lessons, 0).findViewById(R.id.fragment_lesson_list_item_title)).getText().toString());
    }
}
