/*
 * Runs the subscription purchase screen. It binds to the Play in-app billing service, asks it for
 * the four subscription products and shows their prices on radio options. The pay button either
 * plays a rewarded ad for the short-time option or starts a paid purchase. A paid purchase is
 * tracked through pendingProductId and pendingPayload, which are set when the buy task starts and
 * must match the purchase data returned to onActivityResult before time is granted through
 * SubscriptionManager. An account must exist first; otherwise the account picker opens, and the
 * screen closes if nothing is picked.
 */
package com.telrarex.vkapp;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telrarex.vkapp.activity.SubscriptionActivity;
import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.task.PaymentTask;
import com.telrarex.vkapp.util.SubscriptionManager;
import com.telrarex.vkapp.util.ProfileStorage;
import com.android.vending.billing.IInAppBillingService;
import common.core.util.date.DateFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends SubscriptionActivity {

    /**
     * Null until the billing connection is made and again after it drops; onDestroy relies on this
     * to decide whether to unbind.
     */
    private IInAppBillingService billingService;
    private String appId;
    private ProfileStorage accountManager;
    private SubscriptionManager subscriptionManager;

    private TextView titleView;
    private ImageView backButton;
    private TextView yourSubsLabel;
    private RadioButton optionShortTime;
    private RadioButton optionOneWeek;
    private RadioButton optionOneMonth;
    private RadioButton optionThreeMonths;
    private RadioButton optionSixMonths;
    private Button payButton;

    private RewardedAd rewardedAd;

    /**
     * Hold the token and sku of the purchase in progress; resetPendingPurchase fills both with a
     * sentinel, so a returned purchase can only match after the pay button has stored real values.
     */
    private String pendingPayload;
    private String pendingProductId;

    /**
     * Called at the end of onCreate and after a purchase is granted, so the same product and
     * payload pair cannot grant time twice.
     */
    private void resetPendingPurchase() {
        pendingProductId = "just_nothing";
        pendingPayload = "just_nothing";
    }

    private ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // As soon as billing is available, a GET_SKU task is started with the four product ids
            // so the options can show prices; a progress dialog is handed to the task while it
            // runs.
            billingService = IInAppBillingService.Stub.asInterface(iBinder);
            PaymentTask paymentTask = new PaymentTask(PaymentActivity.this,
                    PaymentActivity.this.billingService, getPackageName(), "GET_SKU");
            ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this);
            progressDialog.setTitle(StringResources.payment_load_available_subs);
            progressDialog.show();
            paymentTask.setProgressDialog(progressDialog);
            Bundle skuBundle = createSkuBundle();
            paymentTask.execute(skuBundle);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            billingService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.payment);
        // The app id comes from the launching intent's "app_id" extra and is passed to
        // requestSubscription and checkPendingOrder.
        appId = getIntent().getStringExtra("app_id");

        accountManager = new ProfileStorage(getApplicationContext());
        subscriptionManager = new SubscriptionManager(getApplicationContext());

        titleView = findViewById(Ids.payment_title);
        backButton = findViewById(Ids.navigation_back);

        yourSubsLabel = findViewById(Ids.payment_your_subs_label);

        // The short-time option starts enabled and checked; the paid options are only enabled
        // later by applySkuDetails, once their prices arrive.
        optionShortTime = findViewById(Ids.payment_option_short_time);
        optionShortTime.setEnabled(true);
        optionShortTime.setChecked(true);

        // Built once with the ad unit key from string resources; it is loaded only when the user
        // asks for an ad.
        rewardedAd = new RewardedAd(this, getString(StringResources.admob_rewarded_key));

        optionOneWeek = findViewById(Ids.payment_option_one_week);
        optionOneMonth = findViewById(Ids.payment_option_one_month);
        optionThreeMonths = findViewById(Ids.payment_option_three_months);
        optionSixMonths = findViewById(Ids.payment_option_six_months);

        // Runs after every option view is looked up, because onSubscriptionUpdated may check
        // optionOneMonth; payButton must be assigned before setupClickListeners.
        ensureAccountSelected();
        onSubscriptionUpdated();

        payButton = findViewById(Ids.payment_pay_btn);

        bindBillingService();
        setupClickListeners();
        // Done last so the pending fields already hold the sentinel before any purchase result can
        // arrive.
        resetPendingPurchase();
    }

    private void bindBillingService() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, billingConnection, BIND_AUTO_CREATE);
    }

    private void ensureAccountSelected() {
        Profile acc = accountManager.loadProfile();
        if (acc == null) {
            Intent intent = new Intent(getApplicationContext(), SelectAccountActivity.class);
            // Request code matched in onActivityResult, where a cancelled pick closes this screen.
            startActivityForResult(intent, 20180311);
        } else {
            requestSubscription(appId, acc);
            checkPendingOrder(appId, acc);
        }
    }

    private void loadRewardedAd() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                showToast(getString(StringResources.payment_rewarded_ad_loading_fail));
            }

            @Override
            public void onRewardedAdLoaded() {
                // Calls showRewardedAd again, which now finds the ad loaded and shows it; a failed
                // load only shows a toast, so the user has to press pay again.
                showRewardedAd();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, adLoadCallback);
    }

    /**
     * Builds the ITEM_ID_LIST query with the week, month, three-month and six-month product ids,
     * in that order.
     */
    private Bundle createSkuBundle() {
        ArrayList<String> itemsList = new ArrayList<>();
        itemsList.add(SubscriptionManager.oneWeekSku);
        itemsList.add(SubscriptionManager.oneMonthSku);
        itemsList.add(SubscriptionManager.threeMonthsSku);
        itemsList.add(SubscriptionManager.sixMonthsSku);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", itemsList);
        return query;
    }

    /**
     * A bundle without RESPONSE_CODE reads as -10 and falls to the error dialog. Only code 0
     * together with a BUY_INTENT launches the purchase UI, under request code 4523, which
     * onActivityResult handles.
     */
    public void launchPurchaseFlow(Bundle buyIntentBundle) {
        int response = buyIntentBundle.getInt("RESPONSE_CODE", -10);
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if (response == 0 && pendingIntent != null) {
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 4523, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                showPaymentError();
                e.printStackTrace();
            }
        } else if (response == 7) {
            try {
                billingService.consumePurchase(3, getPackageName(),
                        "inapp:" + getPackageName() + ":" + SubscriptionManager.testPurchaseSku);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            showPaymentError();
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts as
     * success. With any other code the options stay as they were.
     */
    public void applySkuDetails(Bundle skuDetails) {
        if (skuDetails.getInt("RESPONSE_CODE") == 0) {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList != null) {
                for (String responseObject : responseList) {
                    try {
                        // Each DETAILS_LIST entry is JSON; the matching option gets its label with
                        // the price and is enabled. Unknown product ids and malformed entries are
                        // skipped.
                        JSONObject object = new JSONObject(responseObject);
                        String productId = object.getString("productId");
                        String price = object.getString("price");
                        RadioButton optionButton = null;
                        if (SubscriptionManager.oneWeekSku.equals(productId)) {
                            optionButton = optionOneWeek;
                            optionButton.setText(getString(StringResources.payment_sub_one_week_label, price));
                        } else if (SubscriptionManager.oneMonthSku.equals(productId)) {
                            optionButton = optionOneMonth;
                            optionButton.setText(getString(StringResources.payment_sub_one_month_label, price));
                        } else if (SubscriptionManager.threeMonthsSku.equals(productId)) {
                            optionButton = optionThreeMonths;
                            optionButton.setText(getString(StringResources.payment_sub_three_months_label, price));
                        } else if (SubscriptionManager.sixMonthsSku.equals(productId)) {
                            optionButton = optionSixMonths;
                            optionButton.setText(getString(StringResources.payment_sub_six_months_label, price));
                        }
                        if (optionButton != null) {
                            optionButton.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSubscriptionUpdated() {
        if (subscriptionManager.hasActiveSubscription()) {
            if (SubscriptionManager.rewardedVideoType.equals(subscriptionManager.getOrderKey())) {
                optionShortTime.setEnabled(false);
                optionShortTime.setChecked(false);
                optionOneMonth.setChecked(true);
            }
            yourSubsLabel.setVisibility(View.VISIBLE);
            yourSubsLabel.setText(getString(StringResources.payment_your_subs_label,
                    DateFormatter.format(subscriptionManager.getSubscriptionEnd())));
        } else {
            yourSubsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the product to the values passed to recordPurchase: one week gives (6, 7), and the
     * month options give type 2 with 1, 3 or 6. Any other sku grants nothing.
     */
    private void grantSubscription(String sku, String orderId) {
        if (SubscriptionManager.oneWeekSku.equals(sku)) {
            recordPurchase(6, 7, orderId, sku);
        } else if (SubscriptionManager.oneMonthSku.equals(sku)) {
            recordPurchase(2, 1, orderId, sku);
        } else if (SubscriptionManager.threeMonthsSku.equals(sku)) {
            recordPurchase(2, 3, orderId, sku);
        } else if (SubscriptionManager.sixMonthsSku.equals(sku)) {
            recordPurchase(2, 6, orderId, sku);
        }
    }

    /**
     * Stores the purchase first, then rechecks the pending order with the stored profile, then
     * refreshes the label; the label must come last because it reads the updated subscription.
     */
    private void recordPurchase(int purchasedSubscriptionType, int amount,
                                String orderId, String sku) {
        subscriptionManager.subscribe(purchasedSubscriptionType, amount,
                orderId, sku);
        checkPendingOrder(appId, accountManager.loadProfile());
        onSubscriptionUpdated();
    }

    private void showPaymentError() {
        showMessageDialog(getString(StringResources.payment_error));
    }

    private void showRewardedAd() {
        // If the ad is not loaded yet, the else branch starts a load whose success callback comes
        // back here.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // A reward counts only when its type equals disableAdMinuteSku and its amount
                    // is positive. It is recorded as type 12 with the reward amount, and
                    // rewardedVideoType serves as both order id and sku, the same value
                    // onSubscriptionUpdated compares with getOrderKey.
                    if (SubscriptionManager.disableAdMinuteSku.equals(reward.getType())) {
                        if (reward.getAmount() > 0) {
                            recordPurchase(12, reward.getAmount(),
                                    SubscriptionManager.rewardedVideoType,
                                    SubscriptionManager.rewardedVideoType);
                        }
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            showToast(getString(StringResources.payment_rewarded_ad_loading));
            loadRewardedAd();
        }
    }

    private void setupClickListeners() {
        // The title and the back arrow both close the screen.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sku = null;
                // The checks require isEnabled, so an option whose price never loaded cannot be
                // bought. When nothing matches, sku stays null and the click does nothing.
                if (optionShortTime.isEnabled() && optionShortTime.isChecked()) {
                    showRewardedAd();
                } else {
                    if (optionOneWeek.isEnabled() && optionOneWeek.isChecked()) {
                        sku = SubscriptionManager.oneWeekSku;
                    } else if (optionOneMonth.isEnabled() && optionOneMonth.isChecked()) {
                        sku = SubscriptionManager.oneMonthSku;
                    } else if (optionThreeMonths.isEnabled() && optionThreeMonths.isChecked()) {
                        sku = SubscriptionManager.threeMonthsSku;
                    } else if (optionSixMonths.isEnabled() && optionSixMonths.isChecked()) {
                        sku = SubscriptionManager.sixMonthsSku;
                    }
                    if (sku != null) {
                        // The generated token is sent as the developer payload and kept in
                        // pendingPayload, so onActivityResult can confirm the returned purchase
                        // came from this request.
                        String token = SubscriptionManager.generateToken(getPackageName(), sku);
                        PaymentTask paymentTask = new PaymentTask(PaymentActivity.this,
                                PaymentActivity.this.billingService, getPackageName(), "BUY_SKU", sku, token);
                        // The pending values are set before the task runs, so they are in place by
                        // the time the purchase result returns.
                        PaymentActivity.this.pendingProductId = sku;
                        PaymentActivity.this.pendingPayload = token;
                        ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this);
                        progressDialog.setTitle(StringResources.payment_buy_subscription);
                        progressDialog.show();
                        paymentTask.setProgressDialog(progressDialog);
                        // The empty array is only there to run the task; the sku and token went in
                        // through the constructor.
                        paymentTask.execute(new Bundle[0]);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4523) {
            // A missing RESPONSE_CODE reads as 0, so with RESULT_OK it counts as success.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            if (resultCode == RESULT_OK && responseCode == 0) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Missing purchase data or signature returns at once, with no error dialog and no
                // consume.
                if (purchaseData == null || dataSignature == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(purchaseData);
                    String orderId = object.getString("orderId");
                    String productId = object.getString("productId");
                    String packageName = object.getString("packageName");
                    String developerPayload = object.getString("developerPayload");
                    String purchaseToken = object.getString("purchaseToken");
                    try {
                        // Time is granted only when the package name matches, the order id starts
                        // with "GPA.", and both product id and payload equal the pending values.
                        if (getPackageName().equals(packageName) && orderId.startsWith("GPA.")) {
                            if (pendingProductId.equals(productId) && pendingPayload.equals(developerPayload)) {
                                grantSubscription(productId, orderId);
                                resetPendingPurchase();
                                showMessageDialog(getString(StringResources.payment_thank_you));
                            } else {
                                showPaymentError();
                            }
                        } else {
                            showPaymentError();
                        }
                        // These returns skip the error dialog at the end of the method; the
                        // finally block still runs before leaving.
                        return;
                    } catch (Exception e) {
                        showPaymentError();
                        e.printStackTrace();
                        return;
                    } finally {
                        // The purchase is consumed whatever the outcome, so it can be bought again
                        try {
                            billingService.consumePurchase(3, getPackageName(), purchaseToken);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the user cancels, when the billing response is non-zero, or when the
            // purchase data cannot be parsed.
            showPaymentError();
        } else if (requestCode == 20180311) {
            // Only a successful pick that reports accountSelected reloads the profile and requests
            // the subscription; unlike ensureAccountSelected, checkPendingOrder is not called
            // here. Anything else closes the screen.
            if (resultCode == RESULT_OK && data.getBooleanExtra("accountSelected", false)) {
                requestSubscription(appId, accountManager.loadProfile());
            } else {
                finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while connected, because billingService is null before the connection and
        // after it drops.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }
}
