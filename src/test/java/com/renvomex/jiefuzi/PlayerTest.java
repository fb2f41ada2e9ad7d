/*
 * Robolectric tests of the lesson player screen. Opening a lesson plays its first hour, tapping an
 * hour row selects and plays that hour, and the media controller's seek bar, play button,
 * fullscreen button and back key act on the player and the orientation. Helpers reach the
 * ExoPlayer by reflection. They wait by advancing the main looper in 50 ms steps, with short real
 * sleeps so the player's own thread can deliver results. Hour rows are found by flat position in
 * the lesson page's list, where part rows and hour rows are interleaved.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvomex.jiefuzi.media.controller.MediaControllerView;
import com.renvomex.jiefuzi.ui.PlayerFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The ExoPlayer that the lesson screen plays through now. */
    static ExoPlayer exo(PlayerFullScreenActivity player) {
        // Two reflection hops are needed: the activity's "player" field holds an object whose own
        // "player" field is the ExoPlayer. Renaming either field breaks every test here that reads
        // playback state.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "player");
    }

    /** Waits, with the clock running for the player's thread, until the player plays this video loaded from the stub. */
    static void waitPlaying(PlayerFullScreenActivity player, String video, long durationMs) {
        // Both the URI and the duration must match. This keeps the loop waiting while the new item
        // is set but its duration is not yet known.
        waitFor(() -> exo(player).getCurrentMediaItem().localConfiguration.uri.toString().equals(video)
                && exo(player).getDuration() == durationMs);
    }

    /**
     * Polls the condition for up to 10 seconds of wall time. Each pass runs 50 ms of the main
     * looper's fake time and sleeps 20 ms of real time, so background work can post its results
     * and the queued messages then run. A condition that throws fails the test at once as an
     * AssertionError; it is not retried.
     */
    static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The timeout's AssertionError is an Error, not an Exception, so it passes through
                // the catch below unwrapped.
                assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        // Both events share one timestamp and the point (1,1) near the view's corner. The view
        // therefore sees a zero-length press inside its bounds, which its touch handling turns
        // into a click.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The page at index 0 of the screen's pager holds the list of parts and their hours.
     */
    static RecyclerView parts(PlayerFullScreenActivity player) {
        return LessonTest.rows(LessonTest.page(player, R.id.activity_player_view_pager, 0), R.id.public_list);
    }

    /** The hour rows (flat positions) shown in the selected colour. */
    static String selected(RecyclerView parts) {
        App.list((View) parts.getParent(), R.id.public_list);
        StringBuilder rows = new StringBuilder();
        // A row counts as selected only by its text colour: its child title must be drawn in
        // colorPrimary. Rows without that title view give null and are skipped. With rows 0 part
        // 1, 1 hour 1-1, 2 hour 1-2, 3 part 2, 4 hour 2-1, selecting the first hour gives "1".
        int primary = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < parts.getAdapter().getItemCount(); i++) {
            TextView title = LessonTest.row(parts, i).findViewById(R.id.fragment_lesson_part_list_item_child_title);
            if (title != null && title.getCurrentTextColor() == primary) rows.append(i);
        }
        return rows.toString();
    }

    static void tapHour(RecyclerView parts, int row) {
        App.list((View) parts.getParent(), R.id.public_list);
        // Clicks the hour's container, not its title, then idles the main looper so work posted by
        // the click runs before the asserts.
        LessonTest.row(parts, row).findViewById(R.id.fragment_lesson_part_list_item_child_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstHourPlaysAndTappedHourIsSelectedAndPlayed() {
        PlayerFullScreenActivity player = LessonTest.openLesson(0).get();
        RecyclerView parts = parts(player);
        // part 1, its hours 1-1 and 1-2, part 2, its hour 2-1
        assertEquals("安装 Android Studio", ((TextView) LessonTest.row(parts, 1)
                .findViewById(R.id.fragment_lesson_part_list_item_child_title)).getText().toString());
        // Row 1, the first hour, is highlighted on open. The player must then load 1-1 with a
        // duration of 300000 ms (05:00).
        assertEquals("1", selected(parts));
        waitPlaying(player, "http://media.example/video/1/1-1.m3u8", 300000);

        tapHour(parts, 2);
        assertEquals("2", selected(parts));
        waitPlaying(player, "http://media.example/video/1/1-2.m3u8", 420000);
    }

    @Test
    public void oneSelectedHourAcrossParts() {
        PlayerFullScreenActivity player = LessonTest.openLesson(0).get();
        RecyclerView parts = parts(player);
        tapHour(parts, 2);
        // Tapping hour 2-1 at row 4 in part 2 must clear hour 1-2 at row 2 in part 1, leaving only
        // "4".
        tapHour(parts, 4);
        assertEquals("4", selected(parts));
        waitPlaying(player, "http://media.example/video/1/2-1.m3u8", 600000);
    }

    /** The buffered share shows on the seek bar's millisecond scale; time moves on after pause and play. */
    @Test
    public void controllerShowsBufferAndResumesProgressAfterPause() {
        PlayerFullScreenActivity player = LessonTest.openLesson(0).get();
        // Single-element arrays let the anonymous control read values the test changes later,
        // because captured locals must be effectively final.
        int[] position = {0};
        boolean[] playing = {true};
        // Swapping in this fake detaches the controller from ExoPlayer, so the asserts check only
        // the controller's own arithmetic and button handling.
        MediaControllerView controller = ReflectionHelpers.getField(player, "mediaController");
        controller.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override public void start() { playing[0] = true; }
            @Override public void pause() { playing[0] = false; }
            @Override public int getDuration() { return 300000; }
            @Override public int getCurrentPosition() { return position[0]; }
            @Override public void seekTo(int pos) { }
            @Override public boolean isPlaying() { return playing[0]; }
            @Override public int getBufferPercentage() { return 50; }
            @Override public boolean canPause() { return true; }
            @Override public boolean canSeekBackward() { return true; }
            @Override public boolean canSeekForward() { return true; }
            @Override public int getAudioSessionId() { return 0; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Secondary progress is the buffer share on the millisecond scale: 50% of 300000 gives
        // 150000.
        assertEquals(150000, ((SeekBar) player.findViewById(R.id.public_media_controller_seek)).getSecondaryProgress());

        View playButton = player.findViewById(R.id.public_media_controller_btn_player);
        tap(playButton);
        assertFalse(playing[0]);
        // One second passes while paused with the position unchanged. The position then jumps to
        // 61000 ms before play is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        position[0] = 61000;
        tap(playButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 61000 ms must show as 01:01 within 100 ms of resuming, so the controller's progress
        // updates must restart on play.
        assertEquals("01:01", ((TextView) player.findViewById(R.id.public_media_controller_second_now)).getText().toString());
    }

    @Test
    public void controllerDrivesPlayerAndFullscreenTogglesOrientation() {
        ActivityController<PlayerFullScreenActivity> controller = LessonTest.openLesson(0);
        PlayerFullScreenActivity player = controller.get();
        View loading = player.findViewById(R.id.public_media_controller_loading);
        // the player's load callbacks reach the screen: they drive its loading bar
        waitFor(() -> loading.getVisibility() == View.GONE);
        waitPlaying(player, "http://media.example/video/1/1-1.m3u8", 300000);
        waitFor(() -> "05:00".equals(((TextView) player.findViewById(R.id.public_media_controller_second_all)).getText().toString()));

        SeekBar seek = player.findViewById(R.id.public_media_controller_seek);
        assertEquals(300000, seek.getMax());
        // Calling the listener with fromUser true stands in for a drag. It must seek the ExoPlayer
        // to 60000 ms at once and set the current time text to 01:00.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        assertEquals(60000, exo(player).getCurrentPosition());
        assertEquals("01:00", ((TextView) player.findViewById(R.id.public_media_controller_second_now)).getText().toString());

        View playButton = player.findViewById(R.id.public_media_controller_btn_player);
        tap(playButton);
        assertFalse(exo(player).getPlayWhenReady());
        tap(playButton);
        assertTrue(exo(player).getPlayWhenReady());

        tap(player.findViewById(R.id.public_media_controller_btn_full));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Robolectric does not rotate the screen when an orientation is requested. The test
        // therefore switches to landscape qualifiers and delivers the configuration change itself;
        // the video layout must then fill the whole display.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        View video = player.findViewById(R.id.activity_player_video_layout);
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, video.getLayoutParams().height);

        // In fullscreen, the first back press only returns to portrait; the second one finishes
        // the activity.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
