/*
 * Keeps the signed-in profile and display settings in preferences and rebuilds a Profile from
 * them. Stored values are read back as strings and parsed, with an empty string standing for a
 * missing value. An account without a username gives a masked profile, and no account at all gives
 * null. hashSecret is a separate static helper that needs no instance.
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import com.telrarex.vkapp.model.Profile;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import common.core.app.util.Prefs;

public class ProfileStorage {
    /**
     * Preference key names; changing one makes values stored under the old name unreachable.
     */
    private static String accountKey = "profile_account";
    private static String usernameKey = "profile_username";
    private static String genderKey = "profile_gender";
    private static String avatarKey = "profile_avatar";
    private static String textSizeKey = "profile_text_size";
    private static String disableGifKey = "profile_disable_gif";
    private Prefs preferences;

    public ProfileStorage(Context context) {
        preferences = new Prefs(context);
    }

    public static String hashSecret(String originSecret) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The fixed text before and after the secret is hashed with it, encoded as UTF-8.
            md.update(("SALT_PREFIX" + originSecret + "SALT_SUFFIX").getBytes("UTF-8"));
            byte[] messageDigest = md.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            // BigInteger with sign 1 treats the digest as positive, and %064x pads with zeros to
            // 64 hex digits, so leading zero bytes are kept.
            return String.format("%064x", number);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught.
        return "";
    }

    public Profile loadProfile() {
        String account = preferences.get(accountKey);
        if (!account.isEmpty()) {
            String username = preferences.get(usernameKey);
            if (username.isEmpty()) {
                return createMaskedProfile(account);
            } else {
                String genderString = preferences.get(genderKey);
                // Gender defaults to 0 when unset; a stored value that is not a byte throws
                // NumberFormatException.
                byte gender = genderString.isEmpty() ? 0 : Byte.parseByte(genderString);
                // This local shadows the static field of the same name, so the field has to be
                // named through the class.
                String avatarKey = preferences.get(ProfileStorage.avatarKey);
                if (avatarKey.isEmpty()) {
                    avatarKey = AvatarUtils.defaultAvatar().getKey();
                }
                return new Profile(account, username, gender, avatarKey);
            }
        }
        return null;
    }

    public Profile createMaskedProfile(String account) {
        String username;
        String[] accountParts = account.split("@");
        if (accountParts.length > 0 && accountParts[0] != null) {
            String accountFirstPart = accountParts[0];
            String maskedUsername = accountFirstPart
                    .substring(0, Math.min(5, accountFirstPart.length() - 1));
            username = maskedUsername
                    + "***";
        } else {
            username = account;
        }
        return new Profile(account, username);
    }

    public int getTextSize() {
        // Sizes in sp, chosen by the large-text flag.
        return isLargeText() ? 18 : 16;
    }

    public boolean isGifDisabled() {
        // parseBoolean is true only for "true", ignoring case, so an unset key reads as false.
        return Boolean.parseBoolean(preferences.get(ProfileStorage.disableGifKey));
    }

    public boolean isLargeText() {
        return Boolean.parseBoolean(preferences.get(ProfileStorage.textSizeKey));
    }

    public void setGifDisabled(boolean disableGif) {
        preferences.put(ProfileStorage.disableGifKey, disableGif);
    }

    public void setLargeText(boolean largeText) {
        preferences.put(ProfileStorage.textSizeKey, largeText);
    }

    public void saveProfile(Profile profile) {
        preferences.putString(accountKey, profile.getEmail());
        preferences.putString(usernameKey, profile.getUsername());
        // Gender goes through put, and loadProfile reads it back with Byte.parseByte.
        preferences.put(genderKey, profile.getGender());
        preferences.putString(avatarKey, profile.getAvatarKey());
    }
}
