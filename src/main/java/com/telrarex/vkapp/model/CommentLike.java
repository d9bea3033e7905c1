/*
 * Gson reads id by its field name and like_count through the annotation; Lombok supplies the
 * accessors.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A comment's current like count by comment id.
 */
@Data
public class CommentLike {
    private long id;
    @SerializedName("like_count")
    private int likeCount;
}
