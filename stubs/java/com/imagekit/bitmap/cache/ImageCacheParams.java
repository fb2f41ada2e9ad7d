// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.imagekit.bitmap.cache;

import android.content.Context;

/**
 * Stand-in for the image cache library that is not served: the settings of the memory cache.
 */
public class ImageCacheParams {

    public final String name;
    public int memCacheSize = 4 * 1024 * 1024;

    public ImageCacheParams(Context context, String name) {
        this.name = name;
    }

    /**
     * Sizes the memory cache as a part (0.01 to 0.8) of the memory this VM may use.
     */
    public void setMemCacheSizePercent(float percent) {
        if (percent < 0.01f || percent > 0.8f) {
            throw new IllegalArgumentException("percent must be between 0.01 and 0.8");
        }
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
    }
}
