/*
 * Tests the payment screen against a fake in-app billing service that Robolectric binds in place
 * of the store. openStore wires that fake to list a one-week and a six-month product and to record
 * every developer payload and every consumed token. buy and answer play one purchase: pick an
 * option, press pay, then feed the store screen's result back with a chosen order id, sku and
 * payload. Without openStore, only the rewarded-video option is usable, and RewardedAd.nextReward
 * decides what a video grants.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telrarex.vkapp.util.SubscriptionManager;

import common.core.util.date.DateFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: the store's products, buying one, rewarded minutes, and the purchase checks. */
public class PaymentTest extends AppTestBase {
    /**
     * Milliseconds in a day. A one-week purchase started at time before must end between before +
     * 7 * DAY and now + 7 * DAY.
     */
    private static final long DAY = 86_400_000L;

    /** The store as a test plays it: lists products, hands out a buy intent, keeps what it was told. */
    private final List<String> payloads = new ArrayList<>();
    /**
     * Purchase tokens the activity asked the store to consume, in call order. The tests compare
     * the whole list, which shows that refused purchases are consumed as well as granted ones.
     */
    private final List<String> consumed = new ArrayList<>();

    /**
     * Must run before openPayment: the products are listed when the screen opens. Without it, as
     * in the video tests, every paid option stays disabled.
     */
    private void openStore() throws Exception {
        IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
                // Keeps the payload the app generated for this buy, so buy can echo the latest one
                // back and a test can send a different one.
                payloads.add(payload);
                return super.getBuyIntent(version, pkg, sku, type, payload);
            }

            @Override
            public int consumePurchase(int version, String pkg, String token) {
                consumed.add(token);
                // Zero is the success code for consumption.
                return 0;
            }
        };
        // Only the one-week and six-month products are offered, which is why the one-month option
        // is disabled in the first test.
        ArrayList<String> details = new ArrayList<>();
        details.add(new JSONObject().put("productId", SubscriptionManager.oneWeekSku)
                .put("price", "1,00 €").toString());
        details.add(new JSONObject().put("productId", SubscriptionManager.sixMonthsSku)
                .put("price", "5,00 €").toString());
        // The stub returns these bundles; code 0 means success for both the product list and the
        // buy intent.
        store.skuDetails = new Bundle();
        store.skuDetails.putInt("RESPONSE_CODE", 0);
        store.skuDetails.putStringArrayList("DETAILS_LIST", details);
        store.buyIntent = new Bundle();
        store.buyIntent.putInt("RESPONSE_CODE", 0);
        // An empty, immutable pending intent is enough: the activity only launches it for a
        // result, and the test reads the request code it used.
        store.buyIntent.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE));
        // The action and package must match the intent the app binds with, or the fake service is
        // never reached.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Chooses the option, pays, and answers the store's screen with a purchase of sku. */
    private void buy(PaymentActivity activity, int option, String orderId, String sku, String payload)
            throws Exception {
        activity.findViewById(option).performClick();
        activity.findViewById(Ids.payment_pay_btn).performClick();
        settle();
        // 4523 is the request code the activity launched the store screen with; answer returns its
        // result under the same code.
        assertEquals(4523, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A null payload means a matching purchase: it echoes the payload the app just sent to the
        // store.
        answer(activity, orderId, sku, payload == null ? payloads.get(payloads.size() - 1) : payload);
    }

    /** The store screen's result: a purchase of sku carrying the payload. */
    private void answer(PaymentActivity activity, String orderId, String sku, String payload)
            throws Exception {
        // The token is "token-" plus the order id, so the consumed list shows which orders were
        // consumed and in what order.
        String purchase = new JSONObject().put("orderId", orderId).put("productId", sku)
                .put("packageName", app.getPackageName()).put("developerPayload", payload)
                .put("purchaseToken", "token-" + orderId).toString();
        // Delivers a successful store result carrying the purchase data and a fixed signature
        // string.
        shadowOf(activity).callOnActivityResult(4523, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", "signature"));
        settle();
    }

    /**
     * Message of the most recent alert dialog, where the payment screen reports thanks or an
     * error.
     */
    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsProductsAndBuysOneWeek() throws Exception {
        openStore();
        PaymentActivity activity = SubscriptionTest.openPayment(app, "kim@example.com");
        RadioButton week = activity.findViewById(Ids.payment_option_one_week);
        assertTrue(week.isEnabled());
        // The option's label joins its duration with the price from the product list.
        assertEquals("1 week: 1,00 €", week.getText().toString());
        assertTrue(activity.findViewById(Ids.payment_option_six_months).isEnabled());
        assertFalse(activity.findViewById(Ids.payment_option_one_month).isEnabled());

        // The grant happens between before and the end of buy, so the end is checked against that
        // window.
        long before = System.currentTimeMillis();
        buy(activity, Ids.payment_option_one_week, "GPA.5555-6666", SubscriptionManager.oneWeekSku, null);
        assertEquals(app.getString(R.string.payment_thank_you), dialogText());
        // The bought week is consumed once, right after it is granted.
        assertEquals(Arrays.asList("token-GPA.5555-6666"), consumed);
        long end = new SubscriptionManager(app).getSubscriptionEnd();
        assertTrue(end >= before + 7 * DAY && end <= System.currentTimeMillis() + 7 * DAY);
        TextView label = activity.findViewById(Ids.payment_your_subs_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(app.getString(R.string.payment_your_subs_label, DateFormatter.format(end)),
                label.getText().toString());
        // The server's subscription for the account ends at the same time, compared in whole
        // seconds.
        assertEquals(end / 1000,
                SubscriptionTest.endMillis(SubscriptionTest.serverSubscription("kim@example.com")) / 1000);
    }

    @Test
    public void unpaidStoreOffersOnlyVideoWhichFailsToLoad() {
        // With no reward set, the rewarded video fails to load, as the second toast shows.
        RewardedAd.nextReward = null;
        PaymentActivity activity = SubscriptionTest.openPayment(app, "kim@example.com");
        for (int option : new int[] {Ids.payment_option_one_week, Ids.payment_option_one_month,
                Ids.payment_option_three_months, Ids.payment_option_six_months}) {
            assertFalse(activity.findViewById(option).isEnabled());
        }
        // With no paid product available, the short-time (video) option is the one preselected.
        assertTrue(((RadioButton) activity.findViewById(Ids.payment_option_short_time)).isChecked());
        activity.findViewById(Ids.payment_pay_btn).performClick();
        assertEquals(app.getString(R.string.payment_rewarded_ad_loading), ShadowToast.getTextOfLatestToast());
        // A second of simulated time lets the load attempt finish and report its failure.
        advance(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.payment_rewarded_ad_loading_fail),
                ShadowToast.getTextOfLatestToast());
        assertFalse(new SubscriptionManager(app).hasActiveSubscription());
        assertEquals(View.GONE, activity.findViewById(Ids.payment_your_subs_label).getVisibility());
    }

    /**
     * A bare RewardItem with the given type and amount, standing for what a finished video pays
     * out.
     */
    private static RewardItem reward(final String type, final int amount) {
        return new RewardItem() {
            public String getType() {
                return type;
            }

            public int getAmount() {
                return amount;
            }
        };
    }

    @Test
    public void rewardedVideoGrantsMinutesOnlyForItsReward() {
        PaymentActivity activity = SubscriptionTest.openPayment(app, "kim@example.com");
        SubscriptionManager manager = new SubscriptionManager(app);
        View pay = activity.findViewById(Ids.payment_pay_btn);
        // A reward of another type, or of the right type with amount 0, grants nothing; the order
        // key stays as it was.
        for (RewardItem other : new RewardItem[] {reward("coins", 5),
                reward(SubscriptionManager.disableAdMinuteSku, 0)}) {
            RewardedAd.nextReward = other;
            pay.performClick();
            advance(Duration.ofSeconds(1));
            assertEquals("", manager.getOrderKey());
        }

        // Thirty units of the right reward give thirty minutes, checked against the same
        // before/now window as a purchase.
        RewardedAd.nextReward = reward(SubscriptionManager.disableAdMinuteSku, 30);
        long before = System.currentTimeMillis();
        pay.performClick();
        advance(Duration.ofSeconds(1));
        long end = manager.getSubscriptionEnd();
        assertTrue(end >= before + 30 * 60_000L && end <= System.currentTimeMillis() + 30 * 60_000L);
        assertEquals(View.VISIBLE, activity.findViewById(Ids.payment_your_subs_label).getVisibility());
        // Once minutes are granted, the video option is disabled and the one-month option becomes
        // the checked one.
        assertFalse(activity.findViewById(Ids.payment_option_short_time).isEnabled());
        assertTrue(((RadioButton) activity.findViewById(Ids.payment_option_one_month)).isChecked());
        settle();
        // Rewarded minutes stay local: the server holds no valid subscription for the account.
        assertFalse(SubscriptionTest.serverSubscription("kim@example.com").isValid());
    }

    @Test
    public void purchaseNotMatchingThePendingOneIsRefused() throws Exception {
        openStore();
        PaymentActivity activity = SubscriptionTest.openPayment(app, "kim@example.com");
        SubscriptionManager manager = new SubscriptionManager(app);
        // A payload other than the one the app sent is refused with the error dialog.
        buy(activity, Ids.payment_option_one_week, "GPA.1", SubscriptionManager.oneWeekSku, "forged");
        assertEquals(app.getString(R.string.payment_error), dialogText());
        // The one-week option was chosen but a six-month sku comes back, so this one is refused
        // too.
        buy(activity, Ids.payment_option_one_week, "GPA.2", SubscriptionManager.sixMonthsSku, null);
        // An order id of another form than the granted ones is also refused.
        buy(activity, Ids.payment_option_one_week, "XYZ.3", SubscriptionManager.oneWeekSku, null);
        assertFalse(manager.hasActiveSubscription());
        // Each refused purchase is still consumed, in order, so none stays pending at the store.
        assertEquals(Arrays.asList("token-GPA.1", "token-GPA.2", "token-XYZ.3"), consumed);

        // Clearing old dialogs makes dialogText read the dialog raised by this result.
        ShadowAlertDialog.reset();
        // A cancelled store screen also shows the error dialog.
        shadowOf(activity).callOnActivityResult(4523, Activity.RESULT_CANCELED, new Intent());
        assertEquals(app.getString(R.string.payment_error), dialogText());

        // A purchase is granted once: the same result again is refused.
        buy(activity, Ids.payment_option_six_months, "GPA.4", SubscriptionManager.sixMonthsSku, null);
        long end = manager.getSubscriptionEnd();
        // Six months is well over 150 days, so the lower bound shows the longer product was
        // granted.
        assertTrue(end > System.currentTimeMillis() + 150 * DAY);
        ShadowAlertDialog.reset();
        // The same order and payload sent a second time is refused and leaves the end date
        // unchanged.
        answer(activity, "GPA.4", SubscriptionManager.sixMonthsSku, payloads.get(payloads.size() - 1));
        assertEquals(app.getString(R.string.payment_error), dialogText());
        assertEquals(end, manager.getSubscriptionEnd());
    }
}
