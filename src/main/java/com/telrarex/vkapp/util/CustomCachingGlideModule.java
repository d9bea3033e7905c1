package com.telrarex.vkapp.util;

import android.content.Context;

public class CustomCachingGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        final int MEGABYTE = 1024 * 1024;
        // 30 * 1024 * 1024 = 31,457,280 bytes, computed in int, then widened; both caches use it.
        final long DISK_CACHE_SIZE_BYTES = 30 * MEGABYTE;

        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE_BYTES));

        // the same size is used for the second cache
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(DISK_CACHE_SIZE_BYTES));
    }
}
