/*
 * Post fields are read by Gson, where only img_url needs an annotation, and the two constructors
 * serve code that builds posts itself. The copy constructor goes through the five-argument
 * constructor, then sets imgUrl and a new images list. Changes to the copy's list leave the
 * source's list untouched, but both lists hold the same PostImg objects.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A feed post. Text defaults to "" and images to an empty list, because readers use both
 * unguarded; imgUrl carries the single image of a bundled raw post.
 */
@Data
@NoArgsConstructor
public class Post {
    private long id;
    /**
     * Gson builds the object through the no-argument constructor, so a reply that omits text or
     * images keeps these defaults.
     */
    private String text = "";
    private int like;
    private int comment;
    private long date;
    @SerializedName("img_url")
    private String imgUrl;
    private List<PostImg> images = new ArrayList<>();

    /**
     * This constructor leaves imgUrl null and images at its empty default.
     */
    public Post(long id, String text, int like, int comment, long date) {
        this.id = id;
        this.text = text;
        this.like = like;
        this.comment = comment;
        this.date = date;
    }

    /**
     * Copies every field; the copy gets its own images list.
     */
    public Post(Post post) {
        this(post.id, post.text, post.like, post.comment, post.date);
        this.imgUrl = post.imgUrl;
        this.images = new ArrayList<>(post.images);
    }
}
