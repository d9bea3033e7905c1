package com.telrarex.vkapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestManager that hands out {@link GlideRequest} builders and applies {@link AppRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> d(Class<ResourceType> resourceClass) {
        // Hands out GlideRequest instead of a plain RequestBuilder. The casts in f, k and q below
        // throw ClassCastException if a builder does not come from here.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequest<Bitmap> f() {
        return (GlideRequest<Bitmap>) super.f();
    }

    @Override
    public GlideRequest<Drawable> k() {
        return (GlideRequest<Drawable>) super.k();
    }

    @Override
    public GlideRequest<Drawable> q(String string) {
        return (GlideRequest<Drawable>) super.q(string);
    }

    @Override
    protected void v(RequestOptions requestOptions) {
        // Options that are already AppRequestOptions pass unchanged. Any other options are applied
        // onto a fresh AppRequestOptions, so the stored options are always of that type.
        super.v(requestOptions instanceof AppRequestOptions
                ? requestOptions
                : new AppRequestOptions().a(requestOptions));
    }
}
