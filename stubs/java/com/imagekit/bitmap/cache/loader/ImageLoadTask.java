// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.imagekit.bitmap.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Stand-in for the image cache library that is not served: loads one image off the main thread
 * and hands it to its view, unless the view was given another image meanwhile.
 */
public class ImageLoadTask implements Runnable {

    private final ImageFetcher fetcher;
    private final String url;
    private final WeakReference<ImageView> view;
    private volatile boolean cancelled;

    ImageLoadTask(ImageFetcher fetcher, String url, ImageView view) {
        this.fetcher = fetcher;
        this.url = url;
        this.view = new WeakReference<>(view);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = url.startsWith("file://")
                ? new java.io.FileInputStream(url.substring("file://".length()))
                : new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            android.util.Log.w("ImageLoadTask", "cannot load " + url + ": " + e);
        }
        if (bitmap != null) {
            fetcher.cache.put(url, bitmap);
        }
        final Bitmap result = bitmap;
        fetcher.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = view.get();
                if (!cancelled && result != null && imageView != null && fetcher.tasks.get(imageView) == ImageLoadTask.this) {
                    imageView.setImageBitmap(result);
                }
            }
        });
    }
}
