/*
 * Receives what ExoPlayerWrapper forwards while it plays: loads starting and completing, dropped
 * frames, bandwidth samples, changes of video and audio input format, and video decoder setup.
 */
package com.renvomex.jiefuzi.api;

import com.google.android.exoplayer2.Format;

/**
 * What ExoPlayerWrapper reports of loading, bandwidth and decoding while it plays.
 */
public interface PlayerEventListener {

    void onFramesDropped(int count, long elapsedMs);

    /**
     * ExoPlayerWrapper passes the window index as sourceId and the bytes loaded so far as length.
     */
    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                       long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                         long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    /**
     * ExoPlayerWrapper always passes C.SELECTION_REASON_UNKNOWN as trigger, here and in
     * onAudioFormatEnabled.
     */
    void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

    void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);
}
