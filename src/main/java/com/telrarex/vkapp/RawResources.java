/*
 * Holds one int id, raw_posts, for a raw resource.
 */
package com.telrarex.vkapp;

public final class RawResources {
    public static final int raw_posts = 2131492864;
}
