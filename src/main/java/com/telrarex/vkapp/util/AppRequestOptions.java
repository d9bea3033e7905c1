package com.telrarex.vkapp.util;

import android.graphics.Bitmap;

/**
 * Each override only calls super and narrows the return type, so chained calls stay
 * AppRequestOptions. The casts assume super returns this object or another instance of this class;
 * otherwise they throw ClassCastException.
 */
public final class AppRequestOptions extends com.bumptech.glide.r.h implements Cloneable {
    @Override
    public AppRequestOptions Y(com.bumptech.glide.load.g key) {
        return (AppRequestOptions) super.Y(key);
    }

    @Override
    public AppRequestOptions Z(float value) {
        return (AppRequestOptions) super.Z(value);
    }

    @Override
    public AppRequestOptions a0(boolean flag) {
        return (AppRequestOptions) super.a0(flag);
    }

    @Override
    public AppRequestOptions b0(com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestOptions) super.b0(transformation);
    }

    @Override
    public AppRequestOptions f0(boolean flag) {
        return (AppRequestOptions) super.f0(flag);
    }

    @Override
    public AppRequestOptions a(com.bumptech.glide.r.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public AppRequestOptions f(com.bumptech.glide.load.o.j strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public AppRequestOptions g() {
        return (AppRequestOptions) super.g();
    }

    @Override
    public AppRequestOptions h(com.bumptech.glide.load.q.d.m strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public AppRequestOptions i(int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    /**
     * Unlike the other overrides, this ignores super's result and returns this instance, so no
     * cast can fail here.
     */
    @Override
    public AppRequestOptions L() {
        super.L();
        return this;
    }

    @Override
    public AppRequestOptions M() {
        return (AppRequestOptions) super.M();
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions R(int width, int height) {
        return (AppRequestOptions) super.R(width, height);
    }

    @Override
    public AppRequestOptions S(int resourceId) {
        return (AppRequestOptions) super.S(resourceId);
    }

    @Override
    public AppRequestOptions T(com.bumptech.glide.g priority) {
        return (AppRequestOptions) super.T(priority);
    }

    @Override
    public <Y> AppRequestOptions X(com.bumptech.glide.load.h<Y> option, Y value) {
        return (AppRequestOptions) super.X(option, value);
    }
}
