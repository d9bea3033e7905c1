/*
 * Configures Glide at start-up with a disk cache in the app's internal cache directory and an
 * in-memory LRU cache, both capped at the same byte count.
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class CustomCachingGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        final int MEGABYTE = 1024 * 1024;
        // 30 × 1,048,576 gives 31,457,280 bytes, about 30 MB.
        final long DISK_CACHE_SIZE_BYTES = 30 * MEGABYTE;

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE_BYTES));

        // the same size is used for the second cache
        builder.setMemoryCache(new LruResourceCache(DISK_CACHE_SIZE_BYTES));
    }
}
