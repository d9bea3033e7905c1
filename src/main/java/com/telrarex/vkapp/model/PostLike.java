/*
 * Gson reads both fields by name; Lombok supplies a no-argument constructor and one that takes id
 * and then like.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A post's like count (or a change to it) by post id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PostLike {
    private long id;
    private int like;
}
