// Stand-in for Google AdMob (Mobile Ads SDK): the status handed over when the SDK is initialized.
package com.google.android.gms.ads.initialization;

/**
 * Declares nothing; the SDK's status maps each adapter to its state.
 */
public interface InitializationStatus {
}
