/*
 * Builds Gravatar cache keys and avatar URLs from MD5 hashes of email addresses.
 */
package com.telrarex.vkapp.util;

public class GravatarUtils {
    public static String toGravatarKey(String email) {
        return "gravatar:" + md5Hex(email);
    }

    static String buildGravatarUrl(String hash, int size) {
        // A size of 0 or less leaves out the s parameter; a size of 80 gives the query d=404&s=80.
        return String.format("https://www.gravatar.com/avatar/%s?d=404" + (size > 0 ? "&s=" + size : ""), hash);
    }

    private static String md5Hex(String value) {
        return Md5Hasher.md5(value);
    }

    public static String stripGravatarPrefix(String key) {
        // Removes every occurrence of the prefix, not only a leading one.
        return key.replace("gravatar:", "");
    }
}
