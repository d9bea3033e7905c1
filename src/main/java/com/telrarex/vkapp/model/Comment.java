/*
 * Gson maps user_id and like_count through the annotations and the rest by field name. Lombok
 * supplies a no-argument constructor and an all-argument one that takes id, text, userId,
 * likeCount, liked and date in that order.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A comment on a post; liked is whether the device user liked it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Comment {
    private long id;
    private String text;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("like_count")
    private int likeCount;
    private boolean liked;
    private long date;
}
