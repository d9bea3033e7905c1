// Stand-in for Google AdMob (Mobile Ads SDK): the media (image or video) of a native ad.
package com.google.android.gms.ads;

/**
 * Declares nothing; the SDK's MediaContent gives the aspect ratio and video controller.
 */
public interface MediaContent {
}
