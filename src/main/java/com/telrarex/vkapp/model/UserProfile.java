/*
 * The annotations rename the JSON keys: user_id becomes id, username becomes userName and
 * avatar_key becomes avatarKey, so the author fields of a reply fill this class directly.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Another user's public profile, read from the author fields of a comment answer.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserProfile {
    @SerializedName("user_id")
    private long id;
    @SerializedName("username")
    private String userName;
    private byte gender;
    @SerializedName("avatar_key")
    private String avatarKey;
}
