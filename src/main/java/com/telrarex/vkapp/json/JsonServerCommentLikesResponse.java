/*
 * Gson fills this from the JSON reply: comment_likes maps onto commentLikes through the annotation
 * and time by its field name, and Lombok's @Data supplies the accessors.
 */
package com.telrarex.vkapp.json;

import com.google.gson.annotations.SerializedName;
import com.telrarex.vkapp.model.CommentLike;

import java.util.List;

import lombok.Data;

/**
 * The server's comment-likes answer: its time, sent back with the next request, and the like
 * counts of a post's comments.
 */
@Data
public class JsonServerCommentLikesResponse {
    private long time;
    @SerializedName("comment_likes")
    private List<CommentLike> commentLikes;
}
