/*
 * Runs one in-app billing call off the main thread, chosen by the type string. GET_SKU queries SKU
 * details using the Bundle passed to execute. BUY_SKU requests a buy intent for the sku and
 * payload given to the longer constructor. After any progress dialog is dismissed, the returned
 * Bundle goes to PaymentActivity's applySkuDetails or launchPurchaseFlow. A RemoteException, or a
 * type matching neither string, yields null and no callback.
 */
package com.telrarex.vkapp.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.telrarex.vkapp.PaymentActivity;

public class PaymentTask extends AsyncTask<Bundle, Void, Bundle> {
    private String type;
    private String packageName;
    private String developerPayload;
    private String sku;
    private IInAppBillingService billingService;
    private PaymentActivity paymentActivity;
    private ProgressDialog progressDialog;

    /**
     * Enough for GET_SKU. sku and developerPayload stay null unless the longer constructor is
     * used.
     */
    public PaymentTask(PaymentActivity paymentActivity, IInAppBillingService billingService, String packageName, String type) {
        this.paymentActivity = paymentActivity;
        this.billingService = billingService;
        this.packageName = packageName;
        this.type = type;
    }

    public PaymentTask(PaymentActivity paymentActivity, IInAppBillingService billingService, String packageName, String type, String sku, String developerPayload) {
        this(paymentActivity, billingService, packageName, type);
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    @Override
    protected Bundle doInBackground(Bundle... bundles) {
        Bundle bundle = null;

        try {
            // 3 is the in-app billing API version
            if ("GET_SKU".equals(type)) {
                Bundle querySkus = bundles[0];
                // The service receives a clone, not the Bundle the caller passed in.
                querySkus = (Bundle) querySkus.clone();
                bundle = billingService.getSkuDetails(
                        3,
                        packageName,
                        "inapp",
                        querySkus
                );
            } else if ("BUY_SKU".equals(type)) {
                // Requests items of type "inapp", the same type queried for GET_SKU.
                bundle = billingService.getBuyIntent(
                        3,
                        packageName,
                        sku,
                        "inapp",
                        developerPayload
                );
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // With a null bundle, neither activity method is called; the only visible effect is the
        // dialog being dismissed.
        if (bundle != null) {
            if ("GET_SKU".equals(type)) {
                paymentActivity.applySkuDetails(bundle);
            } else if ("BUY_SKU".equals(type)) {
                paymentActivity.launchPurchaseFlow(bundle);
            }
        }
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
