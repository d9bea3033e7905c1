// Stand-in for Google AdMob (Mobile Ads SDK): an ad request and its builder.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /** The error code every load of these stand-ins reports: the network had no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> customEventExtras;

    private AdRequest(Builder builder) {
        customEventExtras = new HashMap<>(builder.customEventExtras);
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

        /** Attaches extras for the given custom event adapter class. */
        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            customEventExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
