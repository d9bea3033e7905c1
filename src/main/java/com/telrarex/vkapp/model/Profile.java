/*
 * Gson maps avatar_key through the annotation and the rest by field name. Lombok adds a
 * four-argument constructor taking email, username, gender and avatarKey in that order, and
 * AccountSelectionTest compares a stored profile with one built that way, using equals over all
 * four fields.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The device user's own profile: account email, shown name, gender (0 none, 1 male, 2 female)
 * and avatar key.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Profile {
    private String email;
    private String username;
    private byte gender;
    @SerializedName("avatar_key")
    private String avatarKey;

    /**
     * Gender stays 0 and the avatar key null.
     */
    public Profile(String email, String username) {
        this.email = email;
        this.username = username;
    }
}
