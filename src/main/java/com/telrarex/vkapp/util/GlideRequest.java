package com.telrarex.vkapp.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * A {@link RequestBuilder} whose builder methods return GlideRequest.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the target of this request.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are created only inside this package, as GlideRequestManager
     * does.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a request of another resource type starting from an existing builder; n0 below uses
     * it.
     */
    GlideRequest(Class<TranscodeType> transcodeClass,
                 RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Overrides ending in "return this" keep chaining on the same object. The others cast the
     * superclass result, which succeeds only while that result is a GlideRequest; otherwise it
     * throws ClassCastException.
     */
    @Override
    public GlideRequest<TranscodeType> g0(RequestListener<TranscodeType> requestListener) {
        super.g0(requestListener);
        return this;
    }

    /**
     * Each override here only narrows the return type, so a chain of calls keeps the GlideRequest
     * type and can still reach withThumbnail.
     */
    @Override
    public GlideRequest<TranscodeType> a(BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    /**
     * Narrows clone to GlideRequest so a copy can keep chaining with these methods.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> f(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.f(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @Override
    public GlideRequest<TranscodeType> h(DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.h(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> i(int resourceId) {
        return (GlideRequest<TranscodeType>) super.i(resourceId);
    }

    /**
     * Returns a new GlideRequest typed to File, built from this builder, rather than changing this
     * one. P is applied to that new request only.
     */
    @Override
    protected GlideRequest<File> n0() {
        return new GlideRequest<>(File.class, this)
                .a(P);
    }

    @Override
    public GlideRequest<TranscodeType> v0(Object model) {
        super.v0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> w0(String string) {
        super.w0(string);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> M() {
        return (GlideRequest<TranscodeType>) super.M();
    }

    @Override
    public GlideRequest<TranscodeType> N() {
        return (GlideRequest<TranscodeType>) super.N();
    }

    @Override
    public GlideRequest<TranscodeType> O() {
        return (GlideRequest<TranscodeType>) super.O();
    }

    @Override
    public GlideRequest<TranscodeType> R(int width, int height) {
        return (GlideRequest<TranscodeType>) super.R(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> S(int resourceId) {
        return (GlideRequest<TranscodeType>) super.S(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> T(Priority priority) {
        return (GlideRequest<TranscodeType>) super.T(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> X(Option<Y> option, Y y) {
        return (GlideRequest<TranscodeType>) super.X(option, y);
    }

    @Override
    public GlideRequest<TranscodeType> Y(com.bumptech.glide.load.g decodeFormat) {
        return (GlideRequest<TranscodeType>) super.Y(decodeFormat);
    }

    @Override
    public GlideRequest<TranscodeType> Z(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.Z(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> a0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.a0(skipMemoryCache);
    }

    /**
     * Not an override: a named wrapper that forwards the thumbnail request to C0 and returns this.
     * The thumbnail must deliver the same TranscodeType as this request.
     */
    public GlideRequest<TranscodeType> withThumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        super.C0(thumbnailRequest);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> b0(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.b0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> D0(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.D0(transitionOptions);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> f0(boolean isRequired) {
        return (GlideRequest<TranscodeType>) super.f0(isRequired);
    }

}
