/*
 * The generated constructor takes only the nativeAd flag, so new ListAd(false) makes a banner row.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A feed row holding an ad: a native ad, or a banner when nativeAd is false.
 */
@Data
@AllArgsConstructor
public class ListAd implements ListItem {
    private boolean nativeAd;
}
