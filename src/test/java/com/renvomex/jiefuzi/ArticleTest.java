/*
 * Robolectric tests of the article screens against the API stub: the community list, article
 * details with its reply bottom sheet, praise, reply and collect, the user's own article lists,
 * and rebinding of picture rows. Most tests log in by writing the account preferences, start the
 * app through App.start, switch the drawer item, and then wait until an ArticleListFragment list
 * holds an exact row count. Clicks that start activities are followed by building the activity
 * from the intent the shadow recorded. Outcomes are checked both in the views and in the stub's
 * /state JSON: its replies and users arrays.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.model.Article;
import com.renvomex.jiefuzi.ui.ArticleDetailsActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.MyArticleActivity;
import com.renvomex.jiefuzi.ui.adapter.ArticleListAdapter;
import com.renvomex.jiefuzi.ui.adapter.CoverViewHolder;
import com.renvomex.jiefuzi.ui.adapter.PicViewHolder;
import com.renvomex.jiefuzi.ui.fragment.ArticleListFragment;
import com.renvomex.jiefuzi.ui.widget.ReplyDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void communityArticleShowsRepliesTakesPraiseReplyAndCollect() throws Exception {
        login();
        MainActivity main = startAt(R.id.nav_article);
        // Waits until the first article list has exactly 10 rows from the stub.
        RecyclerView list = rows(main, 0, 10);
        // newest first: covers, no replies (label hidden); 学员故事 has no cover: a picture row
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof CoverViewHolder);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fragment_article_list_item_reply_sum).getVisibility());
        // Position 9 is below the first screen; row scrolls to it and lays out again so its holder
        // exists.
        View row = row(list, 9);
        assertTrue(list.findViewHolderForAdapterPosition(8) instanceof PicViewHolder);
        assertEquals("1个评论", text(row, R.id.fragment_article_list_item_reply_sum));

        // Clicking the row only records an intent under Robolectric; open builds the details
        // activity from it.
        ArticleDetailsActivity details = open(main, row);
        assertEquals("RecyclerView 技巧", text(details, R.id.activity_article_details_item_title));
        // The expected text comes from the app's own formatTime, so it follows the same pattern
        // and time zone as the screen.
        assertEquals(JieFuZi.getInstance().formatTime(1485100000000L), text(details, R.id.activity_article_details_item_time));
        assertEquals("200", text(details, R.id.activity_article_details_item_sum_preview));
        assertEquals("1", text(details, R.id.activity_article_details_item_sum_reply));
        assertEquals("李讲师", text(details, R.id.activity_article_details_item_name));
        assertEquals("讲师", text(details, R.id.activity_article_details_item_role));
        WebView html = (WebView) details.findViewById(R.id.activity_article_details_item_html);
        // The shadow records the last loadDataWithBaseURL call, which lets the test read the HTML
        // passed to the WebView.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("复用 ViewHolder"));

        View reply = reply(details, 1);
        assertEquals("学到了", text(reply, R.id.fragment_lesson_reply_list_item_content));
        View bar = details.findViewById(R.id.reply_title_layout);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(details.findViewById(R.id.bottom_sheet));
        // The first click on the reply title bar expands the sheet and changes its title; a second
        // click collapses it. Each idle lets the sheet settle before its state is read.
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("向下滑动,关闭评论", ((Toolbar) bar).getTitle());
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        reply.findViewById(R.id.fragment_lesson_reply_list_item_praise_sum).performClick();
        // The row is fetched again on every poll, since the list may rebind after the praise
        // response and the earlier view could be stale; afterwards the button stays disabled so
        // the same reply cannot be praised twice.
        App.waitFor(() -> "1".equals(text(reply(details, 1), R.id.fragment_lesson_reply_list_item_praise_sum)));
        assertFalse(reply(details, 1).findViewById(R.id.fragment_lesson_reply_list_item_praise_sum).isEnabled());

        details.findViewById(R.id.activity_article_details_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.public_reply_dialog_input)).setText("写得好");
        // The reply is sent here but checked on the server only later, once the stub lists two
        // replies.
        dialog.findViewById(R.id.public_reply_dialog_btn_send).performClick();

        // The not-collected icon shows before the menu action; after it the icon switches once the
        // collect response arrives.
        assertEquals(R.mipmap.collection_cancel, collectIcon(details));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_collection));
        App.waitFor(() -> collectIcon(details) == R.mipmap.collection);

        // replies lists newest first: index 0 is the reply just sent, index 1 is the seed reply,
        // now praised by user 1.
        App.waitFor(() -> replies("2").size() == 2);
        assertEquals("写得好", replies("2").get(0).getString("content"));
        assertEquals("[\"1\"]", replies("2").get(1).getJSONArray("praised_by").toString());
        // Article 2 is appended to user 1's collection after the seeded article 1.
        assertEquals("[\"1\",\"2\"]", user1().getJSONArray("collect_articles").toString());
    }

    /** A picture row bound again to an article with fewer pictures hides the slots it does not fill. */
    @Test
    public void recycledPictureRowHidesUnusedSlots() {
        ArrayList<Article> articles = new ArrayList<>();
        articles.add(new Gson().fromJson("{\"title\":\"三张\",\"pics\":[\"a.png\",\"b.png\",\"c.png\"],\"user\":{}}", Article.class));
        articles.add(new Gson().fromJson("{\"title\":\"一张\",\"pics\":[\"a.png\"],\"user\":{}}", Article.class));
        ArticleListAdapter adapter = new ArticleListAdapter();
        adapter.setArticles(articles);
        // Inflation needs a themed context, hence the FrameLayout parent wrapped in AppTheme; the
        // holder made for position 0's view type is then bound to position 1 as well, the way
        // RecyclerView reuses a recycled holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.fragment_article_list_item_pic_c).getVisibility());
        // Rebinding with one picture must turn slots b and c INVISIBLE, even though the first bind
        // made them visible.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.fragment_article_list_item_pic_a).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.fragment_article_list_item_pic_b).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.fragment_article_list_item_pic_c).getVisibility());
    }

    @Test
    public void myArticlesListCollectedAndReplied() {
        login();
        MainActivity main = startAt(R.id.nav_my_article);
        // The my-articles drawer item starts MyArticleActivity instead of swapping a fragment, so
        // it is built from the recorded intent.
        MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // MyArticleActivity holds two article lists; each must settle at exactly one row before
        // its first child is read.
        assertEquals("春季班开课", text(rows(mine, 0, 1).getChildAt(0), R.id.fragment_article_list_item_title));
        assertEquals("RecyclerView 技巧", text(rows(mine, 1, 1).getChildAt(0), R.id.fragment_article_list_item_title));
    }

    /** A reply the user praised before comes praised: its count shown, its praise button disabled. */
    @Test
    public void praiseOnce() {
        login();
        MainActivity main = startAt(R.id.nav_my_article);
        MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first row of the first list is opened; its seed reply already carries user 1's
        // praise.
        ArticleDetailsActivity details = open(mine, rows(mine, 0, 1).getChildAt(0));
        View reply = reply(details, 1);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.fragment_lesson_reply_list_item_praise_status).getVisibility());
        assertFalse(reply.findViewById(R.id.fragment_lesson_reply_list_item_praise_sum).isEnabled());
        assertEquals("1", text(reply, R.id.fragment_lesson_reply_list_item_praise_sum));
    }

    /** Logged out: reply and praise open login and send nothing; the refused collect leaves the icon. */
    @Test
    public void replyAndPraiseNeedLoginCollectFollowsTheServer() throws Exception {
        // Nothing is written to the account preferences here, so the app runs logged out.
        MainActivity main = startAt(R.id.nav_article);
        ArticleDetailsActivity details = open(main, row(rows(main, 0, 10), 9));
        details.findViewById(R.id.activity_article_details_fab).performClick();
        // The latest dialog must not be a ReplyDialog; the floating button starts LoginActivity
        // instead.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReplyDialog);
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        reply(details, 1).findViewById(R.id.fragment_lesson_reply_list_item_praise_sum).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet(false, x) writes x only while the flag is false, so it becomes true on the
        // first finished request ending in /collect and stays true after that; requests finishing
        // before it leave it false.
        ApiClient.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered.compareAndSet(false, r.getUrl().endsWith("/collect")));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_collection));
        App.waitFor(answered::get);
        // The icon is read only after the /collect request has finished, and it must still show
        // not-collected.
        assertEquals(R.mipmap.collection_cancel, collectIcon(details));
        // The praise tap sent nothing: the seed reply's praised_by is still empty.
        assertEquals("[]", replies("2").get(0).getJSONArray("praised_by").toString());
    }

    private static void login() {
        // Writes the token and name straight into the account preferences instead of using
        // App.login; commit is synchronous, so the app reads them on its next start.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("token", "seed-token-1").putString("name", "小明").commit();
    }

    private static MainActivity startAt(int navId) {
        // Marked before App.start, so the app already sees the flag set while it starts up.
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        // Calls the drawer's selection callback directly with the menu item, as a tap in the
        // drawer would.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(navId));
        return main;
    }

    /** The index-th article list of the activity, laid out once the stub's rows have come. */
    private static RecyclerView rows(AppCompatActivity activity, int index, int count) {
        // Both conditions are needed: the fragment's view must exist, and its adapter count must
        // equal count exactly, so an empty or half-filled list keeps the wait going.
        App.waitFor(() -> lists(activity).size() > index
                && App.list(lists(activity).get(index), R.id.public_list).getAdapter().getItemCount() == count);
        return App.list(lists(activity).get(index), R.id.public_list);
    }

    private static List<View> lists(AppCompatActivity activity) {
        List<View> views = new ArrayList<>();
        // Only fragments whose view has been created count, taken in the order the fragment
        // manager returns them, which is what index refers to.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleListFragment && f.getView() != null) views.add(f.getView());
        }
        return views;
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll; laying out the parent again through App.list
        // makes the holder at that position exist before it is read.
        list.scrollToPosition(position);
        App.list((View) list.getParent(), R.id.public_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ArticleDetailsActivity open(Activity from, View row) {
        row.performClick();
        return Robolectric.buildActivity(ArticleDetailsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static View reply(ArticleDetailsActivity details, int count) {
        // Waits for exactly count replies in the bottom sheet's list and then returns its first
        // child, the top row, not the count-th one.
        App.waitFor(() -> App.list(details.findViewById(R.id.bottom_sheet), R.id.list).getAdapter().getItemCount() == count);
        return App.list(details.findViewById(R.id.bottom_sheet), R.id.list).getChildAt(0);
    }

    private static int collectIcon(ArticleDetailsActivity details) {
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.public_toolbar);
        // The drawable shadow reports the resource id the icon was created from, so the test can
        // tell which mipmap is shown.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_collection).getIcon()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JSONObject state() throws Exception {
        return new JSONObject(App.stub("http://api.service.example/state", "GET", null));
    }

    /** The stub's replies to the article, newest first. */
    private static List<JSONObject> replies(String article) throws Exception {
        JSONArray all = state().getJSONArray("replies");
        List<JSONObject> found = new ArrayList<>();
        // Walks the stub's array backwards so later entries come first; optString gives "" for a
        // missing article field, which never matches an id.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (article.equals(all.getJSONObject(i).optString("article"))) found.add(all.getJSONObject(i));
        }
        return found;
    }

    private static JSONObject user1() throws Exception {
        // The first entry of the stub's users array stands for user 1, the user logged in with
        // seed-token-1.
        return state().getJSONArray("users").getJSONObject(0);
    }
}
