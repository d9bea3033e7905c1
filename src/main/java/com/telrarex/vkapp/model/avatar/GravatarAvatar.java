/*
 * Avatar whose key carries a Gravatar prefix; getGravatarHash returns the key with GravatarUtils
 * stripping that prefix.
 */
package com.telrarex.vkapp.model.avatar;

import com.telrarex.vkapp.util.GravatarUtils;

public class GravatarAvatar extends Avatar {
    public GravatarAvatar(String key) {
        super(key);
    }

    public String getGravatarHash(){
        return GravatarUtils.stripGravatarPrefix(getKey());
    }
}
