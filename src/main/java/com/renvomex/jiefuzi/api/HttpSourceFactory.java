/*
 * Supplies ExoPlayerWrapper with a default player and an HLS source for a single URL. Every HTTP
 * request for the playlist and its segments carries the given user agent.
 */
package com.renvomex.jiefuzi.api;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * An HLS stream loaded over HTTP with the given user agent.
 */
public class HttpSourceFactory implements MediaSourceFactory {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HttpSourceFactory(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public ExoPlayer buildPlayer() {
        // A player with the library's default renderers and track selection, built on the stored
        // context.
        return new ExoPlayer.Builder(context).build();
    }

    @Override
    public MediaSource buildMediaSource() {
        // A new data source factory is made on each call, and the user agent set on it applies to
        // every request the HLS source makes.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        // The URL is parsed as-is; it is expected to point at an HLS playlist, because
        // HlsMediaSource reads nothing else.
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
    }
}
