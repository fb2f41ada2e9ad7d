// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.imagekit.bitmap.cache.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.imagekit.bitmap.cache.ImageCacheParams;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image cache library that is not served: loads http:// and file:// images
 * into views off the main thread, through a memory cache, showing the loading image meanwhile.
 */
public class ImageFetcher {

    final LruCache<String, Bitmap> cache;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Map<ImageView, ImageLoadTask> tasks = new WeakHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    int imageSize;
    private int loadingImage;

    public ImageFetcher(Context context, ImageCacheParams params) {
        cache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void setImageSize(int size) {
        imageSize = size;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public ImageLoadTask loadImage(String url, ImageView imageView) {
        ImageLoadTask previous = tasks.get(imageView);
        if (previous != null) {
            previous.cancel();
        }
        ImageLoadTask task = new ImageLoadTask(this, url, imageView);
        tasks.put(imageView, task);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return task;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        executor.execute(task);
        return task;
    }
}
