// Stand-in for Google Play in-app billing (the store app's IInAppBillingService, API 3): answers
// that billing is unavailable, so nothing can be bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Unlike the store's AIDL interface, this one does not extend IInterface and declares only three
 * of its calls.
 */
public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /**
     * The service binder, registered for the store's bind intent as the store app would be.
     * getSkuDetails and getBuyIntent answer RESPONSE_CODE 3 (BILLING_UNAVAILABLE) unless a test
     * sets skuDetails or buyIntent; consumePurchase answers 0 (OK).
     */
    class Stub extends Binder implements IInAppBillingService {

        public static final int BILLING_UNAVAILABLE = 3;

        /** Set only by a test: the answer of getSkuDetails instead of BILLING_UNAVAILABLE. */
        public Bundle skuDetails;

        /** Set only by a test: the answer of getBuyIntent instead of BILLING_UNAVAILABLE. */
        public Bundle buyIntent;

        /** The service behind a binder from bindService, or null for any other binder. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // A generated asInterface wraps a remote binder in a proxy.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return skuDetails != null ? skuDetails : unavailable();
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            return buyIntent != null ? buyIntent : unavailable();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }

        private static Bundle unavailable() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
    }
}
