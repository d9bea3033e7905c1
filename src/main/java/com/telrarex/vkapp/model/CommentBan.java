/*
 * Only till_datetime is read from the reply, and it is kept as the server's text without parsing.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The server's answer to a comment from a banned user: the date-time the ban lasts until.
 */
@Data
public class CommentBan {
    @SerializedName("till_datetime")
    private String tillDatetime;
}
