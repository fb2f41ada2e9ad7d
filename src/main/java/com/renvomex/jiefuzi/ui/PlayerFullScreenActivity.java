/*
 * Plays a video above four lesson tabs and switches between portrait and full-screen landscape
 * when a MediaControllerView asks. onCreate reads the Lesson from the intent, builds the tabs from
 * it, attaches the controller to the video container and starts playback through playVideo, which
 * owns the one ExoPlayerWrapper. The controller calls back into onFullscreenToggled and
 * onVisibilityChanged. onBackPressed checks the requested orientation, and onConfigurationChanged
 * resizes the video for the current orientation. The menu's collection icon mirrors
 * lesson.isCollect and is updated from the server's reply.
 */
package com.renvomex.jiefuzi.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ExoPlayerWrapper;
import com.renvomex.jiefuzi.api.HttpSourceFactory;
import com.renvomex.jiefuzi.api.MediaSourceFactory;
import com.renvomex.jiefuzi.api.PlayerEventListener;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.media.controller.ControllerListener;
import com.renvomex.jiefuzi.media.controller.MediaControllerView;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Lesson;
import com.renvomex.jiefuzi.ui.adapter.TabPagerAdapter;
import com.renvomex.jiefuzi.ui.fragment.LessonDetailFragment;
import com.renvomex.jiefuzi.ui.fragment.LessonJobsFragment;
import com.renvomex.jiefuzi.ui.fragment.LessonPartsFragment;
import com.renvomex.jiefuzi.ui.fragment.LessonReplyFragment;

public class PlayerFullScreenActivity extends AppCompatActivity
        implements ControllerListener {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * This is read from the intent in onCreate and used by the tabs, the menu icon and the collect
     * request. Its isCollect flag is overwritten by successful collect replies.
     */
    Lesson lesson;

    private TabLayout tabLayout;
    /**
     * The menu is kept from onCreateOptionsMenu so the collect callback can change the icon later.
     * It is null until the menu is created.
     */
    Menu optionsMenu;

    private SurfaceView surfaceView;
    MediaControllerView mediaController;

    /**
     * At most one player exists: playVideo releases the old one before making a new one, and the
     * lifecycle methods pause, restart and release it.
     */
    private ExoPlayerWrapper player;


    private FrameLayout videoLayout;


    /**
     * Each call builds a new factory bound to one URL. The user-agent string comes from Util.getUserAgent with
     * "ExoPlayerDemo".
     */
    private MediaSourceFactory createDataSourceFactory(String url) {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        return new HttpSourceFactory(this, userAgent, url);
    }

    public void playVideo(String videoUrl) {
        // The old player is stopped and released before the next one is built, so it stops feeding
        // the shared surface before the new one takes it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        player = new ExoPlayerWrapper(createDataSourceFactory(videoUrl));
        player.setSurface(surfaceView.getHolder().getSurface());
        // Play-when-ready is set before prepare, so playback begins once enough data is buffered.
        // start() on the control is also called right away.
        player.setPlayWhenReady(true);
        player.prepare();
        player.getPlayerControl().start();


        //绑定mediaPlayer
        mediaController.setMediaPlayer(player.getPlayerControl());
        // The listener only drives the controller's loading indicator: it turns it on when a load
        // starts and off when a load completes. The other callbacks are empty.
        player.setEventListener(new PlayerEventListener() {
            @Override
            public void onFramesDropped(int count, long elapsedMs) {

            }

            @Override
            public void onLoadStarted(int sourceId, long length,
                           int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
                mediaController.setLoading(true);

            }

            @Override
            public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
                mediaController.setLoading(false);

            }

            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

            }

            @Override
            public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {

            }

            @Override
            public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {

            }
        });

    }

    @Override
    public void onFullscreenToggled(boolean isFullscreen) {
        // false asks for portrait and true asks for landscape. The sizing for each orientation is
        // applied in onConfigurationChanged.
        if (!isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // This shows and hides the action bar in step with the controller overlay, so both are
        // visible or hidden together.
        if (getSupportActionBar() != null) {
            if (isVisible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves forced landscape. If landscape was requested, for example through
        // onFullscreenToggled(true), the press only switches to portrait and the activity stays.
        // With any other requested orientation the activity finishes as usual.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape hides the status bar and makes the container and the surface fill the
            // display. On a 1920 by 1080 landscape display, both become 1920 wide and 1080 high.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().invalidate();

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            videoLayout.getLayoutParams().height = screenHeight;
            videoLayout.getLayoutParams().width = screenWidth;
            surfaceView.getLayoutParams().height = screenHeight;
            surfaceView.getLayoutParams().width = screenWidth;
        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clearing this bit in the attributes and clearing the layout-no-limits flag bring
            // back the status bar and the normal window insets.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // The portrait height comes from a dimension resource rather than from the display.
            // For example, a 1080-pixel-wide phone gets a video strip 1080 wide at that fixed
            // height, which leaves room for the tabs below.
            int screenHeight = getResources().getDimensionPixelSize(R.dimen.activity_player_video_layout_height);
            videoLayout.getLayoutParams().height = screenHeight;
            videoLayout.getLayoutParams().width = screenWidth;
            surfaceView.getLayoutParams().height = screenHeight;
            surfaceView.getLayoutParams().width = screenWidth;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_full_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //设置课程信息
        lesson = (Lesson) getIntent().getSerializableExtra("lesson");
        // The intent must carry a Lesson under the key lesson. Without it, this line fails on null
        // before any view is set up.
        setTitle(lesson.title);
        //设置tab
        viewPager = (ViewPager) findViewById(R.id.activity_player_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.activity_player_table_layout);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order is fixed here: parts, detail, replies, then related jobs. Every tab is keyed
        // by the lesson id except the detail tab, which gets the whole Lesson.
        pagerAdapter.addTab(LessonPartsFragment.newInstance(lesson.id), "目录");
        pagerAdapter.addTab(LessonDetailFragment.newInstance(lesson), "详情");
        pagerAdapter.addTab(LessonReplyFragment.newInstance(lesson.id), "评论");

        pagerAdapter.addTab(LessonJobsFragment.newInstance(lesson.id), "相关培训");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // videoLayout and surfaceView must be assigned before the controller attaches and
        // playVideo runs, and before any configuration change resizes them.
        videoLayout = (FrameLayout) findViewById(R.id.activity_player_video_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        //绑定控制器
        mediaController = new MediaControllerView(this);
        mediaController.attachTo(videoLayout);
        mediaController.setChangeListener(this);
        // Playback always starts from this fixed URL; the lesson does not choose the stream here.
        playVideo("http://media.example/aaa/aaa.m3u8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player, menu);

        optionsMenu = menu;
        optionsMenu.findItem(R.id.action_collection)
                .setIcon(lesson.isCollect ? R.mipmap.video_collection_hover : R.mipmap.video_collection);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_collection) {
            ApiClient.getInstance()
                    .collectLesson(lesson.id, this, true, new ResultCallback() {
                        @Override
                        public void onResult(Bean result) {
                            // Only status 200 changes state. The new flag comes from the reply
                            // rather than being flipped locally, so the icon shows what the server
                            // reports. Any other status leaves both the flag and the icon
                            // unchanged.
                            if (result.status == 200) {
                                lesson.isCollect = result.data.isCollect;
                                optionsMenu.findItem(R.id.action_collection).setIcon(lesson.isCollect ? R.mipmap.video_collection_hover : R.mipmap.video_collection);
                            }
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the player object alive, and onResume prepares it and starts it again.
            player.getPlayerControl().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // This runs on every resume, including the first one, right after onCreate has already
            // prepared and started the player.
            player.prepare();
            player.getPlayerControl().start();
        }
    }
}
