/*
 * Names the API operations; HttpPostTask passes the chosen value back to its callback together
 * with the server's response.
 */
package com.telrarex.vkapp.api;

public enum ApiMethod {
    GET_POSTS, COMPLAINT_POST, LIKE_POST, LIKE_REMOVE_POST, DISLIKE_POST, DISLIKE_REMOVE_POST,
    GET_COMMENTS, ADD_COMMENT, GET_COMMENTS_LIKES, LIKE_COMMENT, DISLIKE_COMMENT, COMPLAINT_USER,
    GET_PROFILE, UPDATE_PROFILE, GET_SUBSCRIPTION, ADD_ORDER
}
