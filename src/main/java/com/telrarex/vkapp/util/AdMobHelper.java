/*
 * Tells whether the native ad key string resource holds a value beginning with "ca-app-pub".
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import com.telrarex.vkapp.StringResources;

public class AdMobHelper {

    public static boolean hasAdMobKey(Context context){
        String key = context.getString(StringResources.admob_native_key);
        return key.startsWith("ca-app-pub");
    }
}
