/*
 * Gson fills the three lists by field name from the posts reply; a key missing from the reply
 * leaves its list null, not empty.
 */
package com.telrarex.vkapp.json;

import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.PostLike;

import java.util.List;

import lombok.Data;

/**
 * The server's posts answer: new posts, and current like and comment counts of posts.
 */
@Data
public class JsonServerResponse {
    private List<Post> posts;
    private List<PostLike> likes;
    private List<PostComment> comments;
}
