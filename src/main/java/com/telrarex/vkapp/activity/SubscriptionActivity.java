/*
 * Keeps a locally stored subscription end time in step with the server and re-sends a stored
 * purchase order until the server confirms it. requestSubscription, and checkPendingOrder through
 * submitOrder, build form parameters and send them via ApiActivity's sendRequest with this
 * activity as the callback. onRequestDone then routes each reply by ApiMethod to
 * handleSubscription or handleOrderAdded. Shared state is pendingOrderId, set on submit and
 * matched against the ADD_ORDER reply, plus the persistent subscription end and order-saved flag
 * kept by SubscriptionManager. Subclasses override onSubscriptionUpdated to react once a
 * subscription reply has been applied.
 */
package com.telrarex.vkapp.activity;

import android.util.Pair;

import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.model.Order;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.Subscription;
import com.telrarex.vkapp.util.JsonParser;
import com.telrarex.vkapp.util.ProfileStorage;
import com.telrarex.vkapp.util.RequestThrottle;
import com.telrarex.vkapp.util.SubscriptionManager;

import lib.core.common.net.ApiUrls;
import common.core.util.date.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscriptionActivity extends ApiActivity {

    /**
     * Id of the last order sent by submitOrder. It starts null and is set to "" once the server
     * confirms it, so submitOrder must run before an ADD_ORDER reply reaches handleOrderAdded.
     */
    private String pendingOrderId;

    /**
     * The server reply is compared with the whole submitted order id. Only an exact match sets the
     * persistent order-saved flag and clears the pending id.
     */
    private void handleOrderAdded(String response) {
        if(pendingOrderId.equals(response)) {
            SubscriptionManager subscriptionManager = new SubscriptionManager(getApplicationContext());
            subscriptionManager.setOrderSaved(true);
            pendingOrderId = "";
        }
    }

    /**
     * An empty reply leaves the stored end untouched and does not call onSubscriptionUpdated.
     */
    private void handleSubscription(String response) {
        if(response.isEmpty())
            return;

        Subscription subscription = JsonParser.parseSubscription(response);
        // The end date string is turned into epoch milliseconds, so it can be compared with the
        // current time and with the stored end.
        long subscriptionEndDate = DateFormatter.getTimeMillis(DateFormatter.parseDate(subscription.getEndDate()));
        SubscriptionManager subscriptionManager = new SubscriptionManager(getApplicationContext());
        // The stored end only moves forward: the reply must be valid, in the future, and later
        // than what is stored. Example: stored 1000, now 500, reply 800 is rejected and falls to
        // the else branch.
        if(subscription.isValid() && subscriptionEndDate > new Date().getTime()
                && subscriptionEndDate > subscriptionManager.getSubscriptionEnd()) {
            subscriptionManager.setSubscriptionEnd(subscriptionEndDate);
        } else if(! new SubscriptionManager(getApplicationContext()).isOrderSaved()) {
            subscriptionEndDate = 0;
            subscriptionManager.setSubscriptionEnd(subscriptionEndDate);
        }
        // Runs after either branch, and also when neither branch changed anything.
        onSubscriptionUpdated();
    }
    
    /**
     * Sends the profile identity and the order fields in one ADD_ORDER request. The order id is
     * remembered so handleOrderAdded can match the reply. Start and end dates go through
     * DateFormatter.toDate and getTimestamp and are sent as decimal strings.
     */
    private void submitOrder(String appId, Profile profile, Order order) {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("app_id", appId));
        params.add(new Pair<String, String>("email", profile.getEmail()));
        params.add(new Pair<String, String>("username", profile.getUsername()));
        // The key is derived from the email with ProfileStorage.hashSecret, the same way
        // requestSubscription builds it.
        params.add(new Pair<String, String>("key", ProfileStorage.hashSecret(profile.getEmail())));

        params.add(new Pair<String, String>("order_id", order.getOrderId()));
        pendingOrderId = order.getOrderId();
        params.add(new Pair<String, String>("order_type", order.getOrderType()));
        params.add(new Pair<String, String>("order_start_date", String.valueOf(
                DateFormatter.getTimestamp(DateFormatter.toDate(order.getStartDate())))));
        params.add(new Pair<String, String>("order_end_date", String.valueOf(
                DateFormatter.getTimestamp(DateFormatter.toDate(order.getEndDate())))));

        sendRequest(ApiUrls.addOrderUrl(), ApiMethod.ADD_ORDER, params);
    }

    private void sendRequest(String url, ApiMethod method, List<Pair<String, String>> params) {
        super.sendRequest(this, url, method, params, null);
    }

    @Override
    public void onRequestDone(ApiMethod method, String response) {
        // Replies for any other ApiMethod are ignored here.
        switch (method) {
            case GET_SUBSCRIPTION:
                handleSubscription(response);
                break;
            case ADD_ORDER:
                handleOrderAdded(response);
                break;
            default:
                break;
        }
    }

    // Hook for subclasses, called after the subscription response was handled.
    public void onSubscriptionUpdated() {

    }

    /**
     * When RequestThrottle declines, nothing is sent, so no reply arrives and
     * onSubscriptionUpdated is not called.
     */
    protected void requestSubscription(String appId, Profile profile) {
        if(new RequestThrottle(getApplicationContext()).shouldLoadSubscription()) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("app_id", appId));
            params.add(new Pair<String, String>("email", profile.getEmail()));
            params.add(new Pair<String, String>("key", ProfileStorage.hashSecret(profile.getEmail())));

            sendRequest(ApiUrls.subscriptionUrl(), ApiMethod.GET_SUBSCRIPTION, params);
        }
    }

    protected void checkPendingOrder(String appId, Profile profile) {
        SubscriptionManager subscriptionManager = new SubscriptionManager(getApplicationContext());
        Order pendingOrder = subscriptionManager.loadOrder();
        // A missing order, or one with an empty id, means there is nothing to resend.
        if(pendingOrder == null || pendingOrder.getOrderId().isEmpty())
            return;

        // getEndDate is compared with the current time in milliseconds. Only orders that have not
        // yet expired and are not marked saved are submitted again.
        if(pendingOrder.getEndDate() > new Date().getTime() && ! pendingOrder.isSaved())
            submitOrder(appId, profile, pendingOrder);
    }
    
}
