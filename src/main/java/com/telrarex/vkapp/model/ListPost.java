/*
 * Holds only the id, not the Post itself, and Lombok's equals makes two rows equal when their ids
 * match.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A feed row showing one post by id.
 */
@Data
@AllArgsConstructor
public class ListPost implements ListItem {
    private long postId;
}
