/*
 * Plays one media source with ExoPlayer. The MediaSourceFactory given to the constructor supplies
 * both the player and the source. Playback is driven either through the MediaPlayerControl from
 * getPlayerControl, for a MediaController, or through the pass-through methods. The wrapper also
 * registers itself as the player's analytics listener and forwards a chosen set of loading,
 * bandwidth and decoding events to one PlayerEventListener. The media is set at construction, but
 * nothing loads until prepare is called, and release must come last.
 */
package com.renvomex.jiefuzi.api;

import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

/**
 * ExoPlayer behind a MediaPlayerControl, reporting its events to one PlayerEventListener.
 */
public class ExoPlayerWrapper implements AnalyticsListener {

    private final ExoPlayer player;
    /**
     * Stays null until setEventListener is called; any event that arrives before then, or after
     * the listener is set back to null, is dropped.
     */
    private PlayerEventListener eventListener;

    /**
     * Maps MediaController's calls onto the player; positions and durations are milliseconds
     * narrowed to int.
     */
    private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            long duration = player.getDuration();
            // While the duration is not yet known, the player reports C.TIME_UNSET, which becomes
            // 0 so the controller shows no length.
            return duration == C.TIME_UNSET ? 0 : (int) duration;
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            player.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            // Reports the play-when-ready flag, not actual playback, so this is true while the
            // player is still buffering after start.
            return player.getPlayWhenReady();
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            // Pausing and seeking both ways are always offered to the controller.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    };

    /**
     * The player is built, then given its source, then watched. Playback still needs prepare, and
     * it starts only once play-when-ready is true.
     */
    public ExoPlayerWrapper(MediaSourceFactory factory) {
        player = factory.buildPlayer();
        player.setMediaSource(factory.buildMediaSource());
        player.addAnalyticsListener(this);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void setEventListener(PlayerEventListener listener) {
        eventListener = listener;
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /** Loads the media; does nothing while it is loaded or loading. */
    public void prepare() {
        player.prepare();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo info, MediaLoadData data) {
        if (eventListener != null) {
            // The window index is passed as the source id, and bytesLoaded (usually 0 when a load
            // starts) is passed as the length.
            eventListener.onLoadStarted(eventTime.windowIndex, info.bytesLoaded, data.dataType,
                    data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs);
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo info, MediaLoadData data) {
        if (eventListener != null) {
            // Passes the same load fields as onLoadStarted, plus the completion time and how long
            // the load took.
            eventListener.onLoadCompleted(eventTime.windowIndex, info.bytesLoaded, data.dataType,
                    data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs,
                    info.elapsedRealtimeMs, info.loadDurationMs);
        }
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        if (eventListener != null) {
            eventListener.onFramesDropped(droppedFrames, elapsedMs);
        }
    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        if (eventListener != null) {
            eventListener.onBandwidthSample(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
        }
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        if (eventListener != null) {
            // This analytics callback carries no track selection reason, so the listener always
            // receives C.SELECTION_REASON_UNKNOWN, with the playback position as the media time.
            eventListener.onVideoFormatEnabled(format, C.SELECTION_REASON_UNKNOWN, eventTime.currentPlaybackPositionMs);
        }
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (eventListener != null) {
            // The same pattern handles video only; no audio decoder event is forwarded.
            eventListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        if (eventListener != null) {
            eventListener.onAudioFormatEnabled(format, C.SELECTION_REASON_UNKNOWN, eventTime.currentPlaybackPositionMs);
        }
    }
}
