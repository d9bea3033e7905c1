/*
 * Rewrites image URLs to go through a proxy when GIFs are disabled and leaves them as they are
 * otherwise.
 */
package com.telrarex.vkapp.util;

import common.core.app.config.ServerConfig;
import common.text.util.StringUtil;

public class ImageUrlProxy {
    public static String toProxiedUrl(String imageUrl, boolean isGifDisabled) {
        // With GIFs disabled, document URLs use the app's configured proxy and all others use
        // weserv; with GIFs enabled, the URL is returned unchanged.
        return isGifDisabled ? DocUrlUtils.isDocUrl(imageUrl) ? buildApiProxyUrl(imageUrl) : buildWeservUrl(imageUrl) : imageUrl;
    }

    private static String buildApiProxyUrl(String imageUrl) {
        // The whole original URL is encoded into the query parameter.
        return ServerConfig.getImageProxyUrl() + "?url=" + StringUtil.encode(imageUrl);
    }

    private static String buildWeservUrl(String imageUrl) {
        if (imageUrl.startsWith("http://")) {
            return "https://images.weserv.nl/?url=" + (imageUrl.replace("http://", ""));
        } else {
            return "https://images.weserv.nl/?url=ssl:" + (imageUrl.replace("https://", ""));
        }
    }
}
