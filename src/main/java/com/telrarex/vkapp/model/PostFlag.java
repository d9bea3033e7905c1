/*
 * Built either through PostFlag.builder() or the two-argument constructor; no no-argument
 * constructor is generated.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * One POST_FLAG row: a post id and an int flag (1 seen, 2 liked, 3 disliked, 4 favourite).
 */
@Data
@Builder
@AllArgsConstructor
public class PostFlag {
    private long postId;
    private int flag;
}
