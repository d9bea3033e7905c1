/*
 * Lombok's equals compares the id lists element by element, so two groups with the same ids in the
 * same order are equal.
 */
package com.telrarex.vkapp.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A feed row folding consecutive seen posts, by id.
 */
@Data
@AllArgsConstructor
public class ListPostGroup implements ListItem {
    private List<Long> postIds;
}
