/*
 * Robolectric tests of SubscriptionManager and of PaymentActivity's exchange with the loopback API
 * server. Opening the payment screen stores a profile for the given email and lets the screen
 * fetch the subscription end, then send an order that the server has not confirmed.
 * serverSubscription asks the server directly in the same way, so tests can see what the server
 * holds. The last test works on SubscriptionManager alone: purchases stack onto an end still in
 * the future, and the review trial only applies when no time is active.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;
import com.telrarex.vkapp.model.Order;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.Subscription;
import com.telrarex.vkapp.util.JsonParser;
import com.telrarex.vkapp.util.ProfileStorage;
import com.telrarex.vkapp.util.SubscriptionManager;

import common.core.app.util.Prefs;
import common.core.util.date.DateFormatter;
import lib.core.app.util.HttpClient;
import lib.core.common.net.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

/** Job 14 (subscription end from the server, unrecorded purchases sent) and SubscriptionManager. */
public class SubscriptionTest extends AppTestBase {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 86_400_000L;
    private static final long END_2099 = DateFormatter.getTimeMillis(
            DateFormatter.parseDate("2099-12-31 23:59:59"));

    /** Opens the payment screen (a SubscriptionActivity) for the email and lets its requests end. */
    static PaymentActivity openPayment(android.app.Application app, String email) {
        // The profile must be stored first, because the screen takes the email for its requests
        // from ProfileStorage.
        new ProfileStorage(app).saveProfile(new Profile(email, "user***", (byte) 1, "m_1"));
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(app, PaymentActivity.class).putExtra("app_id", app.getString(R.string.app_id)))
                .setup().get();
        // Settling lets the subscription request and any order upload finish before the caller
        // asserts.
        settle();
        return activity;
    }

    /** The server's GET_SUBSCRIPTION answer for the email, asked as the app asks it. */
    static Subscription serverSubscription(String email) {
        // The request carries app_id, the email and its hashSecret key, as form pairs.
        String answer = HttpClient.post(ApiUrls.subscriptionUrl(), Arrays.asList(
                new Pair<>("app_id", "vkapp"), new Pair<>("email", email),
                new Pair<>("key", ProfileStorage.hashSecret(email))));
        // Parsing starts after the answer's first three characters.
        return JsonParser.parseSubscription(answer.substring(3));
    }

    static long endMillis(Subscription subscription) {
        // Turns the subscription's end-date text back into milliseconds, to compare with the
        // manager's values.
        return DateFormatter.getTimeMillis(DateFormatter.parseDate(subscription.getEndDate()));
    }

    private void allowSubscriptionRequest() {
        // Tests call this before reopening the screen when they need a fresh server answer; it
        // sets next_subscription_load to 0.
        new Prefs(app).put("next_subscription_load", 0);
    }

    @Test
    public void keepsServerEndAndSendsPurchaseServerLacks() {
        SubscriptionManager manager = new SubscriptionManager(app);
        PaymentActivity activity = openPayment(app, "bob@example.com");
        assertEquals(END_2099, manager.getSubscriptionEnd());
        TextView label = activity.findViewById(Ids.payment_your_subs_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(app.getString(R.string.payment_your_subs_label, DateFormatter.format(END_2099)),
                label.getText().toString());

        // A month bought on this device while the server was out of reach.
        manager.subscribe(Calendar.MONTH, 1, "GPA.1111-2222", SubscriptionManager.oneMonthSku);
        // The end of the local order is kept so it can be compared with what the server receives.
        long localEnd = manager.loadOrder().getEndDate();
        // Before the upload, the server has no valid subscription for the second email.
        assertFalse(serverSubscription("kim@example.com").isValid());
        openPayment(app, "kim@example.com");
        Subscription sent = serverSubscription("kim@example.com");
        assertTrue(sent.isValid());
        // The comparison is at whole seconds, because the server's date text has no milliseconds:
        // for example, 1 234 567 ms and 1 234 000 ms both become 1234.
        assertEquals(localEnd / 1000, endMillis(sent) / 1000);
        assertTrue(manager.isOrderSaved());
    }

    @Test
    public void serverAnswerRaisesEndOrClearsUnrecordedEnd() {
        SubscriptionManager manager = new SubscriptionManager(app);
        // An end the server never confirmed and no order kept: cleared.
        manager.setSubscriptionEnd(System.currentTimeMillis() + DAY);
        PaymentActivity activity = openPayment(app, "kim@example.com");
        // Here the kept end was never confirmed and no order backs it, so the server's empty
        // answer resets it to 0 and the label is hidden.
        assertEquals(0, manager.getSubscriptionEnd());
        assertEquals(View.GONE, activity.findViewById(Ids.payment_your_subs_label).getVisibility());

        // Rewarded minutes are kept although the server knows nothing of them, and never sent.
        manager.subscribe(Calendar.MINUTE, 10, SubscriptionManager.rewardedVideoType,
                SubscriptionManager.rewardedVideoType);
        long rewardedEnd = manager.getSubscriptionEnd();
        allowSubscriptionRequest();
        activity = openPayment(app, "kim@example.com");
        // Rewarded minutes survive the empty server answer, and the server still has no record of
        // them.
        assertEquals(rewardedEnd, manager.getSubscriptionEnd());
        assertEquals(View.VISIBLE, activity.findViewById(Ids.payment_your_subs_label).getVisibility());
        assertFalse(serverSubscription("kim@example.com").isValid());

        // The server's end only moves a kept end forward.
        manager.setSubscriptionEnd(END_2099 + DAY);
        allowSubscriptionRequest();
        openPayment(app, "bob@example.com");
        // A kept end a day past the server's end stays, because the server's value only ever moves
        // the end forward.
        assertEquals(END_2099 + DAY, manager.getSubscriptionEnd());
    }

    @Test
    public void unconfirmedOrderIsSentAgainExpiredOneNever() throws Exception {
        SubscriptionManager manager = new SubscriptionManager(app);
        manager.subscribe(Calendar.DAY_OF_YEAR, 7, "GPA.3333-4444", SubscriptionManager.oneWeekSku);
        server.stop();
        // With the server stopped, the upload fails and the order stays unsaved.
        openPayment(app, "ann@example.com");
        assertFalse(manager.isOrderSaved());

        // Port 0 lets the server take any free port, so vkapp.api.base is pointed at its new base
        // URL before the screen opens again.
        server = ApiServer.start(0);
        System.setProperty("vkapp.api.base", server.getBaseUrl());
        openPayment(app, "ann@example.com");
        assertTrue(manager.isOrderSaved());
        assertTrue(serverSubscription("ann@example.com").isValid());

        // An order already ended is not sent.
        manager.setOrderSaved(false);
        // An order whose end lies a minute in the past is not uploaded, so it stays unsaved and
        // the server still has nothing for that email.
        new Prefs(app).put("order_end_date", System.currentTimeMillis() - MINUTE);
        openPayment(app, "kim@example.com");
        assertFalse(manager.isOrderSaved());
        assertFalse(serverSubscription("kim@example.com").isValid());
    }

    @Test
    public void activeTimeStacksAndReviewTrialNeverExtends() {
        SubscriptionManager manager = new SubscriptionManager(app);
        manager.setSubscriptionEnd(System.currentTimeMillis() - DAY);
        long before = System.currentTimeMillis();
        manager.subscribe(Calendar.DAY_OF_YEAR, 7, "GPA.1", SubscriptionManager.oneWeekSku);
        long firstEnd = manager.getSubscriptionEnd();
        // The old end has passed, so the week counts from now; the upper bound allows for time
        // spent inside subscribe.
        assertTrue(firstEnd >= before + 7 * DAY && firstEnd <= System.currentTimeMillis() + 7 * DAY);
        assertFalse(manager.loadOrder().isSaved());

        manager.subscribe(Calendar.DAY_OF_YEAR, 7, "GPA.2", SubscriptionManager.oneWeekSku);
        // The second week stacks onto the first: its end is firstEnd plus 7 days, and the new
        // order starts at firstEnd.
        assertEquals(firstEnd + 7 * DAY, manager.getSubscriptionEnd());
        Order order = manager.loadOrder();
        assertEquals("GPA.2", order.getOrderId());
        assertEquals(firstEnd, order.getStartDate());

        manager.grantReviewTrial();
        // With time still active, the review trial neither extends the end nor replaces the order
        // key.
        assertEquals(firstEnd + 7 * DAY, manager.getSubscriptionEnd());
        assertEquals("GPA.2", manager.getOrderKey());

        manager.setSubscriptionEnd(0);
        before = System.currentTimeMillis();
        manager.grantReviewTrial();
        long trialEnd = manager.getSubscriptionEnd();
        // With the end cleared to 0, the trial gives 15 minutes from now, and the order reads as
        // saved, so it is never uploaded.
        assertTrue(trialEnd >= before + 15 * MINUTE && trialEnd <= System.currentTimeMillis() + 15 * MINUTE);
        assertTrue(manager.hasActiveSubscription());
        assertTrue(manager.loadOrder().isSaved());
    }
}
