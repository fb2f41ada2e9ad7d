/*
 * Test support that drives the app under Robolectric and talks to the stub servers over plain
 * HTTP. start resets the API stub, grants storage, builds the welcome screen, lets its delayed
 * hand-off run, checks that it launched MainActivity and is finishing, then builds MainActivity
 * from the captured intent. waitFor is the polling loop the tests use to wait for network answers.
 * list forces a layout so view holders can be looked up. stub is the raw HTTP call used by start
 * and by the tests to reset and read stub state.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvomex.jiefuzi.model.User;
import com.renvomex.jiefuzi.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the app as Android does and talks to the stub servers.
 */
public final class App {

    private App() {
    }

    /** Resets the stub servers, grants storage and opens WelcomeActivity, then MainActivity. */
    public static MainActivity start() {
        // Reset comes first so each test begins from the stub's seed data; the empty body is
        // non-null, so it is still sent as a JSON request with zero bytes.
        stub("http://api.service.example/reset", "POST", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs main-looper tasks posted with delays of up to one second, so a delayed start of the
        // next activity has already been recorded when it is read below.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Built from the captured intent so MainActivity gets whatever extras the welcome screen
        // put in it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Logs in as seed user 1 (13800000001) the way the app stores a login. */
    public static void login() {
        User user = new User();
        user.token = "seed-token-1";
        user.phone = "13800000001";
        user.name = "小明";
        user.gender = User.Gender.MAN;
        user.role = User.Role.STUDENT;
        // Goes through saveUser, the same call the app itself uses, rather than writing
        // preferences directly.
        JieFuZi.getInstance().saveUser(user);
    }

    /** Lets the main looper run until the condition holds, while the stubs answer. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock and is checked only after the condition returns false, so a
        // condition that already holds returns at once without idling the looper.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                // Idling runs the callbacks that background requests have posted to the main
                // thread; the short sleep gives those threads time to finish between polls.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and assertion failures inside the condition pass through unchanged; any
            // other exception from the Callable is wrapped so callers need not declare it.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The RecyclerView rows shown now, laid out. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // Forcing a 1080 by 1920 measure and layout makes the RecyclerView create holders for the
        // rows that fit, so callers can use findViewHolderForAdapterPosition or getChildAt right
        // after the adapter changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Calls a stub server directly: its /state, /reset and /send endpoints. */
    public static String stub(String url, String method, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // A null body sends no request body, as for GET /state; an empty string still sets
            // JSON content type and writes nothing.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws on an HTTP error status, which lands in the catch below; the
            // whole body is returned decoded as UTF-8.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // Any connection or HTTP failure becomes an AssertionError, so a stub server that is
            // down fails the test at the call site.
            throw new AssertionError("stub server: " + e, e);
        }
    }
}
