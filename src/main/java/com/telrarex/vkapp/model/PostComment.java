/*
 * Lombok gives a no-argument constructor for Gson and one that takes id and then comment; comment
 * is a count, not text.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A post's comment count by post id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PostComment {
    private long id;
    private int comment;
}
