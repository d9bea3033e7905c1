/*
 * Returns Glide's request manager for a context or a fragment, cast to GlideRequestManager; a
 * fragment-bound manager follows that fragment's lifecycle.
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideProvider {
    public static GlideRequestManager getGlide(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getGlideFromFragment(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
