package com.telrarex.vkapp.util;

import android.content.Context;

public class CustomCachingGlideModule extends com.bumptech.glide.p.a_2 {
    @Override
    public void b(Context context, com.bumptech.glide.d builder) {
        final int MEGABYTE = 1024 * 1024;
        // 30 * 1024 * 1024 = 31,457,280 bytes, computed in int, then widened; both caches use it.
        final long DISK_CACHE_SIZE_BYTES = 30 * MEGABYTE;

        builder.b(new com.bumptech.glide.load.o.b0.f(context, DISK_CACHE_SIZE_BYTES));

        // the same size is used for the second cache
        builder.c(new com.bumptech.glide.load.o.b0.g(DISK_CACHE_SIZE_BYTES));
    }
}
