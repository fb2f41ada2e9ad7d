package com.renvomex.jiefuzi.api;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Builds the player and the media that ExoPlayerWrapper plays.
 */
public interface MediaSourceFactory {

    /**
     * Builds a new player on each call; ExoPlayerWrapper calls it once.
     */
    ExoPlayer buildPlayer();

    MediaSource buildMediaSource();
}
