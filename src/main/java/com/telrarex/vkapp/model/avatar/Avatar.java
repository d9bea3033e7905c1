/*
 * Abstract base holding an avatar key; its package-private constructor limits subclasses to this
 * package.
 */
package com.telrarex.vkapp.model.avatar;

import lombok.Data;

@Data
public abstract class Avatar {
    private String key;

    Avatar(String key) {
        this.key = key;
    }
}
