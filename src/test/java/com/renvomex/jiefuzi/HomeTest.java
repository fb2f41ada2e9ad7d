/*
 * Robolectric tests of the main screen: the navigation drawer header and menu, the home list's
 * cards, the Back key, and the hint row at the top of the home list. Each test calls
 * markFlag("100") on the JieFuZi singleton and then starts MainActivity through App.start. Between
 * steps, the login state is switched with AccountTest.loginAs. The helpers work together: text
 * reads a TextView by id, hintRow takes row 0 of the home list once its text no longer begins with
 * the logged-out prefix, and click taps a view in that row and returns the Intent the activity
 * started next.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvomex.jiefuzi.ui.AccountActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.MyCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Home (drawer, cards, back) and its hint row. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Casts the view found by id to TextView and returns its text as a String. A missing id or a
     * view that is not a TextView throws here instead of returning null.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerHeaderMoreToggleCardsAndBack() {
        // The flag is marked before the first activity of the test is started.
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        NavigationView nav = (NavigationView) main.findViewById(R.id.activity_main_nav_view);
        // Logged out, the header shows the login prompt and hides avatar and role as INVISIBLE, so
        // both still keep their layout space.
        assertEquals("点击登陆", text(main.findViewById(R.id.activity_main_nav_view), R.id.activity_main_user_name));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_user_avatar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_user_role).getVisibility());

        // main is not rebuilt here, so the header of the already running activity must follow the
        // login of this seed number.
        AccountTest.loginAs("13800000001");
        assertEquals("小明", text(main.findViewById(R.id.activity_main_nav_view), R.id.activity_main_user_name));
        assertEquals("学生", text(main.findViewById(R.id.activity_main_nav_view), R.id.activity_main_user_role));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_user_avatar).getVisibility());
        // The more row toggles the drawer menu. The first click swaps in a menu that has
        // nav_logout and lacks nav_home. The second click brings back the main menu with nav_home
        // checked.
        View more = main.findViewById(R.id.activity_main_more_layout);
        more.performClick();
        Menu menu = nav.getMenu();
        assertNotNull(menu.findItem(R.id.nav_logout));
        assertNull(menu.findItem(R.id.nav_home));
        more.performClick();
        assertNull(nav.getMenu().findItem(R.id.nav_logout));
        assertTrue(nav.getMenu().findItem(R.id.nav_home).isChecked());

        // Cards 2 and 3 of the home list switch the container to the lesson and community screens.
        // The looper is idled after each click so the switch and the toolbar title update have run
        // before the asserts.
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        home.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.public_toolbar);
        assertEquals("课程", toolbar.getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_lesson).isChecked());
        home.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("社区", toolbar.getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_article).isChecked());

        // Back closes an open drawer first, with no exit prompt.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.activity_main_drawer_layout);
        // The drawer is opened without animation, then measured and laid out at 1080x1920 so it
        // has real bounds before isDrawerOpen is checked.
        drawer.openDrawer(Gravity.START, false);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 1920);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first Back goes to the open drawer. The looper then runs one second of time so the
        // close slide can advance.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what a drawing pass does: moves the drawer to where its slide has come
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // After the first Back no exit prompt may be in the window. Only the second Back, sent
        // with the drawer closed, shows it.
        assertNull(AccountTest.find(main.getWindow().getDecorView(), "再按一次退出"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AccountTest.shown(main, "再按一次退出");
    }

    /** The hint row of a home list, once the job search reply has filled it. */
    static View hintRow(MainActivity main) {
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        View row = home.findViewHolderForAdapterPosition(0).itemView;
        // The lambda re-reads the row's text on each check, so the wait ends as soon as the text
        // stops beginning with this prefix. The row view itself is looked up once, before waiting.
        App.waitFor(() -> !text(row, R.id.fragment_home_list_item_notify_content).startsWith("登陆后"));
        return row;
    }

    /**
     * Returns null if the click started nothing. getNextStartedActivity removes what it returns,
     * so two clicks in a row give two separate Intents.
     */
    static Intent click(MainActivity main, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hintRowFollowsUserAndOpensItsScreen() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        View row = hintRow(main);
        assertEquals("注册后即可收藏课程、参与讨论", text(row, R.id.fragment_home_list_item_notify_content));
        // Logged out, the login button carries flag 110 and the register button flag 120. Only the
        // login Intent's target class is checked.
        Intent login = click(main, row, R.id.fragment_home_list_item_notify_btn_login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(110, login.getIntExtra("flag", 0));
        assertEquals(120, click(main, row, R.id.fragment_home_list_item_notify_btn_register).getIntExtra("flag", 0));

        // Each login is followed by a newly built MainActivity and a hint row read from it.
        // markFlag is not repeated. Seed 13800000004 gets a profile prompt: register hidden, login
        // relabelled and opening AccountActivity.
        AccountTest.loginAs("13800000004");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row = hintRow(main);
        assertEquals("完善昵称和生日，让老师更了解你", text(row, R.id.fragment_home_list_item_notify_content));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.fragment_home_list_item_notify_btn_register).getVisibility());
        assertEquals("立即完善", text(row, R.id.fragment_home_list_item_notify_btn_login));
        assertEquals(AccountActivity.class.getName(), click(main, row,
                R.id.fragment_home_list_item_notify_btn_login).getComponent().getClassName());

        // The row's text for seed 13800000001 counts 1 unused coupon, and its button opens
        // MyCouponActivity.
        AccountTest.loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row = hintRow(main);
        assertEquals("你有 1 个红包未使用", text(row, R.id.fragment_home_list_item_notify_content));
        assertEquals("立即查看", ((Button) row.findViewById(R.id.fragment_home_list_item_notify_btn_login)).getText());
        assertEquals(MyCouponActivity.class.getName(), click(main, row,
                R.id.fragment_home_list_item_notify_btn_login).getComponent().getClassName());
    }
}
