/*
 * Turns server JSON into model objects with Gson, and each call makes a new Gson. The methods
 * handle bad input in different ways. parsePosts catches only syntax errors, parsePostComments and
 * parsePostLikes catch every exception, and the remaining methods let exceptions reach the caller.
 * The list parsers return a LinkedList, empty when nothing usable was found.
 */
package com.telrarex.vkapp.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.telrarex.vkapp.json.JsonServerCommentLikesResponse;
import com.telrarex.vkapp.json.JsonServerResponse;
import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.CommentBan;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.PostLike;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.Subscription;
import com.telrarex.vkapp.model.UserProfile;

import java.util.LinkedList;
import java.util.List;

public class JsonParser {
    public static CommentBan parseCommentBan(String json) {
        // Not guarded: malformed JSON throws an unchecked JsonSyntaxException to the caller.
        return new Gson().fromJson(json, CommentBan.class);
    }

    public static List<Post> parsePosts(String json) {
        List<Post> posts = new LinkedList<>();

        try {
            // Posts come inside a wrapper response object, not as a top-level array.
            JsonServerResponse response = new Gson().fromJson(json, JsonServerResponse.class);

            if (response != null && response.getPosts() != null) {
                // The response's own list is returned in place of the empty default, not a copy of
                // it.
                posts = response.getPosts();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return posts;
    }

    public static Profile parseProfile(String json) {
        return new Gson().fromJson(json, Profile.class);
    }

    public static JsonServerCommentLikesResponse parseCommentLikesResponse(String json) {
        return new Gson().fromJson(json, JsonServerCommentLikesResponse.class);
    }

    public static List<Comment> parseComments(String json) {
        List<Comment> comments = new LinkedList<>();
        // Expects a top-level JSON array; each element is then decoded into a Comment separately.
        JsonArray jsonArray = new Gson().fromJson(json, JsonArray.class);
        if (jsonArray.size() > 0) {
            for (JsonElement jsonElement : jsonArray) {
                Comment comment = new Gson().fromJson(jsonElement, Comment.class);
                comments.add(comment);
            }
        }
        return comments;
    }

    public static List<PostComment> parsePostComments(String json) {
        List<PostComment> postComments = new LinkedList<>();
        try {
            JsonServerResponse response = new Gson().fromJson(json, JsonServerResponse.class);
            // A null response makes this line throw, and the catch below turns that into the empty
            // list.
            if (response.getComments() != null) {
                postComments.addAll(response.getComments());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postComments;
    }

    public static List<PostLike> parsePostLikes(String json) {
        List<PostLike> postLikes = new LinkedList<>();
        try {
            JsonServerResponse response = new Gson().fromJson(json, JsonServerResponse.class);
            // Same wrapper and handling as parsePostComments, reading the likes field.
            if (response.getLikes() != null) {
                postLikes.addAll(response.getLikes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postLikes;
    }

    public static List<UserProfile> parseUserProfiles(String json) {
        List<UserProfile> userProfiles = new LinkedList<>();
        // Same element-by-element decoding as parseComments, also with no exception handling.
        JsonArray jsonArray = new Gson().fromJson(json, JsonArray.class);
        if (jsonArray.size() > 0) {
            for (JsonElement jsonElement : jsonArray) {
                UserProfile profile = new Gson().fromJson(jsonElement, UserProfile.class);
                userProfiles.add(profile);
            }
        }
        return userProfiles;
    }

    public static Subscription parseSubscription(String json) {
        return new Gson().fromJson(json, Subscription.class);
    }
}
