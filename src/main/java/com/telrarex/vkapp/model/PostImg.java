/*
 * Holds one post image's URLs and sort order, with Gson names for the snake_case fields. Lombok
 * @Data supplies the accessors, except the hand-written getUrlSmall.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;
import com.telrarex.vkapp.util.DocUrlUtils;

import lombok.Data;

@Data
public class PostImg {
    private String url = "";
    @SerializedName("url_small")
    private String urlSmall = "";

    @SerializedName("sort_order")
    private int sortOrder;

    public PostImg() {
    }

    public PostImg(String url, String urlSmall, int sortOrder) {
        this.url = url;
        this.urlSmall = urlSmall;
        this.sortOrder = sortOrder;
    }

    public boolean hasUrlSmall() {
        return urlSmall != null && !urlSmall.isEmpty();
    }

    public String getUrlSmall() {
        // Falls back to the full URL when no small URL is set, so callers always get one to show.
        return hasUrlSmall() ? urlSmall : url;
    }

    public boolean isGif() {
        // Decided only by whether DocUrlUtils treats the full URL as a doc URL.
        return DocUrlUtils.isDocUrl(url);
    }
}
