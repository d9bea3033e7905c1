/*
 * Computes MD5 digests as lowercase hex for GravatarUtils.
 */
package com.telrarex.vkapp.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Hasher {
    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing with 0x100 forces three hex digits, and the substring drops the leading 1;
            // byte 0x0A gives 10a, which becomes 0a.
            result.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return result.toString();
    }

    static String md5(String value) {
        try {
            // The text is encoded as CP1252 before hashing; null is returned if MD5 or that
            // charset is unavailable.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("CP1252"));
            return toHex(digest);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
