/*
 * Robolectric tests of start-up. With flag "100" set, the app reaches a home list of five rows.
 * Without it, MainActivity launches the five-slide GuideActivity, and finishing the guide sets the
 * flag so the next start skips it. WelcomeActivity requests permissions with code 110: a refusal
 * shows a toast and keeps the screen, and a grant opens MainActivity one second later.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvomex.jiefuzi.ui.GuideActivity;
import com.renvomex.jiefuzi.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesHomeList() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        assertEquals(5, home.getAdapter().getItemCount());
    }

    @Test
    public void guideShowsFiveSlidesOnFirstStartOnly() {
        MainActivity main = App.start();
        // Without the flag, the next activity started from MainActivity must be the guide.
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, guide).setup();
        // The guide's views are found by position in the intro layout: child 0 is the pager, and
        // child 1 is the button bar, whose second button is next.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, ((ViewPager) root.getChildAt(0)).getAdapter().getCount());
        Button next = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        // Four clicks move from slide 0 to slide 4, the last one, where next reads 完成. A fifth
        // click finishes the guide.
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        assertEquals("完成", next.getText().toString());
        next.performClick();
        assertTrue(controller.get().isFinishing());
        // The flag is checked only after destroy, so the guide may set it at any point before its
        // teardown ends.
        controller.pause().stop().destroy();
        assertTrue(JieFuZi.getInstance().getFlag("100"));

        Intent again = shadowOf(App.start()).getNextStartedActivity();
        // Either no next activity or a different one passes; only the guide is ruled out.
        assertTrue(again == null || !GuideActivity.class.getName().equals(again.getComponent().getClassName()));
    }

    @Test
    public void refusedPermissionShowsToastAndStaysUntilGranted() {
        JieFuZi.getInstance().markFlag("100");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        // The shadow records the permission request as a started activity whose action is
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        welcome.onRequestPermissionsResult(110, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有获得权限,去设置里给我权限吧", ShadowToast.getTextOfLatestToast());
        // Two seconds after a refusal, nothing has started and the screen is not finishing.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        welcome.onRequestPermissionsResult(110, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // 999 ms after the grant, nothing has started. One more millisecond reaches the 1000 ms
        // delay, and MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
