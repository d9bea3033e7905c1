package com.telrarex.vkapp.model;

/**
 * A row of the feed list: a post, an ad or a group of seen posts.
 */
public interface ListItem {
}
