/*
 * The key is passed to Avatar's constructor. Because callSuper is true, equals and hashCode first
 * use Avatar's own versions and then compare resourceId and gender.
 */
package com.telrarex.vkapp.model.avatar;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An avatar from the app's drawables; gender 0 suits everyone, 1 male, 2 female.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LibraryAvatar extends Avatar {
    private Integer resourceId;
    private byte gender;

    public LibraryAvatar(String key, Integer resourceId, byte gender) {
        super(key);
        this.resourceId = resourceId;
        this.gender = gender;
    }
}
