/*
 * Overlay view that shows play/pause, fullscreen, a seek bar, elapsed and total time, a cover and
 * a loading spinner for a MediaPlayerControl, and fades in and out with an alpha animation.
 * setMediaPlayer must come first: it stores the player and calls show(), which queues a progress
 * refresh and fades in. Progress ticks (message 2) re-post themselves, aligned to whole seconds,
 * while the view is visible and the player plays. Hides are Runnables on a separate handler,
 * scheduled by fade and touch handling and cleared by show. The visible flag is shared by fade,
 * the tick loop and the cover toggle, and fullscreen and visibility changes go to the optional
 * ControllerListener.
 */
package com.renvomex.jiefuzi.media.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.widget.FullscreenButton;
import com.renvomex.jiefuzi.ui.widget.OnToggleListener;
import com.renvomex.jiefuzi.ui.widget.PlayerButton;
import com.renvomex.jiefuzi.ui.widget.ToggleImageButton;

/**
 * 媒体播放器控制器界面
 */
public class MediaControllerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnToggleListener {

    /** 隐藏延迟时间（毫秒） */
    protected long hideDelay = -1;
    /** 自动隐藏功能是否启用 */
    protected boolean autoHideEnabled = true;
    /** 是否可见 */
    protected boolean visible = true;

    /**
     * Hide runnables use their own Handler so show() can drop all of them with
     * removeCallbacksAndMessages(null) without touching progress messages. Both Handlers bind to
     * the Looper of the thread that builds the view.
     */
    private final Handler hideHandler = new Handler();
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 1 arms a hide in 2000 ms. Message 2 refreshes the time texts and seek bar,
            // and keeps ticking only while the view is visible and playing.
            switch (message.what) {
                case 1:
                    scheduleHide(2000);
                    break;
                case 2:
                    int position = updateProgress();
                    if (visible && mediaPlayer.isPlaying()) {
                        // Aligns the next tick to the next whole second of playback, e.g. at 3400
                        // ms it waits 600 ms. The loop stops once the controller is hidden or
                        // playback pauses, and the play button starts it again.
                        sendMessageDelayed(obtainMessage(2), 1000 - (position % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * Optional; every call through it is null-checked.
     */
    private ControllerListener listener;
    /**
     * Null until setMediaPlayer. updateProgress, seeking and the play button all dereference it,
     * so it must be set before ticks run or the view is touched.
     */
    MediaController.MediaPlayerControl mediaPlayer;

    private FullscreenButton fullscreenButton;
    private PlayerButton playerButton;
    private SeekBar seekBar;
    private ImageView coverView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ContentLoadingProgressBar loadingBar;

    public MediaControllerView(Context context) {
        super(context);
        setup(context);
    }

    /**
     * 设置控制器界面与监听器
     */
    private void setup(Context context) {
        // Inflates into this view itself, so the layout's widgets become its children. Each cast
        // below assumes the layout declares that widget class under that id.
        View.inflate(context, R.layout.public_media_controller, this);
        fullscreenButton = (FullscreenButton) findViewById(R.id.public_media_controller_btn_full);
        playerButton = (PlayerButton) findViewById(R.id.public_media_controller_btn_player);
        seekBar = (SeekBar) findViewById(R.id.public_media_controller_seek);
        coverView = (ImageView) findViewById(R.id.public_media_controller_cover);
        currentTimeText = (TextView) findViewById(R.id.public_media_controller_second_now);
        totalTimeText = (TextView) findViewById(R.id.public_media_controller_second_all);
        loadingBar = (ContentLoadingProgressBar) findViewById(R.id.public_media_controller_loading);
        // This view is the listener for both toggle buttons, the seek bar and the cover; onToggle
        // and onClick tell the sources apart.
        fullscreenButton.setOnToggleListener(this);
        playerButton.setOnToggleListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        coverView.setOnClickListener(this);
    }

    /**
     * 定时更新播放器进度
     */
    public int updateProgress() {
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        int percent = mediaPlayer.getBufferPercentage();
        setDuration(duration);
        setProgress(position);
        // The percentage becomes the seek bar's secondary progress on its scale, the duration in
        // milliseconds set just above.
        setBufferPercentage((int) ((long) percent * duration / 100));
        return position;
    }

    /**
     * 安排隐藏控制器界面
     */
    public void scheduleHide(long delay) {
        hideDelay = delay;
        // A negative delay or disabled auto-hide posts nothing. Earlier pending hides are not
        // removed here, so each one still fires unless show() clears them.
        if (delay >= 0 && autoHideEnabled) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fade(false);
                }
            }, delay);
        }
    }

    /**
     * 绑定到父布局
     */
    public void attachTo(View view) {
        // A view that is not a ViewGroup is ignored.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this);
        }
    }

    /**
     * 设置加载进度条是否可视
     */
    public void setLoading(boolean loading) {
        // ContentLoadingProgressBar applies its own minimum delay before showing and minimum time
        // on screen, so the change may lag.
        if (loading) {
            loadingBar.show();
        } else {
            loadingBar.hide();
        }
    }

    @Override
    public void onToggle(boolean state, ToggleImageButton button) {
        if (button instanceof FullscreenButton) {
            if (listener != null) {
                listener.onFullscreenToggled(state);
            }
        } else if (button instanceof PlayerButton) {
            // State false starts playback. Any queued tick is removed before a new one is sent, so
            // only one self-rescheduling loop runs. Pausing sends nothing, and the loop ends at
            // its next tick once isPlaying is false.
            if (!state) {
                mediaPlayer.start();
                progressHandler.removeMessages(2);
                progressHandler.sendEmptyMessage(2);
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * 显示控制器界面，自动更新进度
     */
    public void show() {
        // The message is handled after this method returns, so fade(true) below has already set
        // visible when the tick checks it.
        progressHandler.sendEmptyMessage(2); // 立刻刷新一次进度
        hideHandler.removeCallbacksAndMessages(null);
        // Cancels a fade still running before the fade-in starts.
        clearAnimation();
        fade(true);
    }

    /**
     * 切换控制器可视状态
     */
    protected void fade(boolean fadeIn) {
        // Already in the requested state: no listener call and no animation, only a new 5000 ms
        // hide.
        if (visible == fadeIn) {
            scheduleHide(5000);
            return;
        }
        if (listener != null) {
            listener.onVisibilityChanged(fadeIn);
        }
        // Fades 0 to 1 or 1 to 0 over 300 ms, and setFillAfter keeps the final alpha. View
        // visibility is unchanged, so a faded-out controller still receives touches and the cover
        // click can bring it back.
        AlphaAnimation animation = new AlphaAnimation(fadeIn ? 0 : 1, fadeIn ? 1 : 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        startAnimation(animation);
        visible = fadeIn;
        // Only a fade-in arms the 5000 ms auto-hide.
        if (visible) {
            scheduleHide(5000);
        }
    }

    @Override
    public void onClick(View view) {
        // The cover toggles the controller: it hides it when visible, otherwise shows it with a
        // fresh progress refresh.
        if (view == coverView) {
            if (visible) {
                fade(false);
            } else {
                show();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek. setProgress from the tick loop reports fromUser false, so updates never
        // feed back into seekTo. The bar's max is the duration, so progress is in milliseconds.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
            currentTimeText.setText(JieFuZi.getInstance().formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP shows the controller and resets its hide timer; ACTION_CANCEL hides it after
        // 2000 ms.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                show();
                break;
            case MotionEvent.ACTION_CANCEL:
                scheduleHide(2000);
                break;
        }
        // Returning true claims ACTION_DOWN, which lets the UP or CANCEL of the same gesture reach
        // this method.
        return true;
    }

    public void setBufferPercentage(int percentage) {
        seekBar.setSecondaryProgress(percentage);
    }

    public void setChangeListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        // Only a changed duration reformats the total text and resets the max, so once the
        // duration is known the per-second tick does no work here.
        if (duration != seekBar.getMax()) {
            totalTimeText.setText(JieFuZi.getInstance().formatDuration(duration));
            seekBar.setMax(duration);
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // The player is stored before show(), whose queued tick reads it.
        mediaPlayer = player;
        show();
    }

    public void setProgress(int progress) {
        currentTimeText.setText(JieFuZi.getInstance().formatDuration(progress));
        seekBar.setProgress(progress);
    }
}
