/*
 * Tracks an ad-free subscription as an end time in milliseconds in preferences, together with the
 * latest order. subscribe extends the end time and records the order. hasActiveSubscription
 * compares the end time with now. loadOrder rebuilds the order with defaults for missing values.
 * The saved flag records whether an order has been saved, and the rewarded-video and review orders
 * start with it already set.
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import com.telrarex.vkapp.model.Order;

import java.util.Calendar;
import java.util.Date;

import common.core.app.util.Prefs;

public class SubscriptionManager {
    /**
     * Product ids and order types; the id and type strings are compared with equals in subscribe.
     */
    public static String testPurchaseSku = "android.test.purchased";
    public static String disableAdMinuteSku = "disable_ad_minute";
    public static String rewardedVideoType = "REWARDED_VIDEO";
    private static String reviewOrderType = "REVIEW";
    public static String oneWeekSku = "no_ads_one_week";
    public static String oneMonthSku = "no_ads_one_month";
    public static String threeMonthsSku = "no_ads_three_months";
    public static String sixMonthsSku = "no_ads_six_months";
    private Prefs preferences;

    public SubscriptionManager(Context context) {
        preferences = new Prefs(context);
    }

    public static String generateToken(String orderId, String orderType) {
        String token = orderId + new Date().toString() + orderType;
        // The date string changes each second, so the same order id and type give a different
        // token a second later.
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(token.getBytes());
    }

    private static long addToDate(long now, int unit, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        // Calendar adds calendar units, so adding one month respects month lengths in the default
        // time zone.
        calendar.add(unit, amount);
        return calendar.getTime().getTime();
    }

    private void saveOrder(Order order) {
        preferences.putString("order_key", order.getOrderId());
        preferences.putString("order_type", order.getOrderType());
        preferences.put("order_start_date", order.getStartDate());
        preferences.put("order_end_date", order.getEndDate());
        preferences.put("order_saved_flag", order.isSaved());
    }

    public void grantReviewTrial() {
        if (!hasActiveSubscription()) {
            // A 15-minute trial whose order id and type are both the review type, granted only
            // when nothing is active.
            subscribe(Calendar.MINUTE, 15, reviewOrderType, reviewOrderType);
        }
    }

    public Order loadOrder() {
        String orderId = preferences.get("order_key");
        String orderType = preferences.get("order_type");

        if (orderType.isEmpty()) {
            // Missing values fall back: the type to EMPTY, the start to now, and the end to the
            // stored subscription end.
            orderType = "EMPTY";
        }

        String orderStartDateString = preferences.get("order_start_date");
        long orderStartDate = orderStartDateString.isEmpty() ? (new Date()).getTime() : Long.parseLong(orderStartDateString);
        String orderEndDateString = preferences.get("order_end_date");
        long orderEndDate = orderEndDateString.isEmpty() ? getSubscriptionEnd() : Long.parseLong(orderEndDateString);
        String isOrderSavedString = preferences.get("order_saved_flag");
        boolean isOrderSaved = Boolean.parseBoolean(isOrderSavedString);

        return new Order(orderId, orderType, orderStartDate, orderEndDate, isOrderSaved);
    }

    public String getOrderKey() {
        return preferences.get("order_key");
    }

    public boolean isOrderSaved() {
        return Boolean.parseBoolean(preferences.get("order_saved_flag"));
    }

    public long getSubscriptionEnd() {
        String endDateString = preferences.get("subscription_key");
        // Unset means 0, which hasActiveSubscription reads as inactive.
        return endDateString.isEmpty() ? 0 : Long.parseLong(endDateString);
    }

    public void subscribe(int timeUnit, int amount, String orderId, String orderType) {
        // An active subscription is extended from its current end: one week bought while it still
        // runs until T ends at T plus one week.
        long startDate = hasActiveSubscription() ? getSubscriptionEnd() : (new Date()).getTime();
        long endDate = addToDate(startDate, timeUnit, amount);
        // The end time is stored before the order, and both are stored on every call.
        setSubscriptionEnd(endDate);

        Order order = new Order();
        order.setOrderId(orderId);
        order.setOrderType(orderType);
        order.setStartDate(startDate);
        order.setEndDate(endDate);

        // Rewarded-video and review orders are marked saved at once; other orders stay unsaved
        // until setOrderSaved(true).
        if (rewardedVideoType.equals(orderId) || reviewOrderType.equals(orderType)) {
            order.setSaved(true);
        }

        saveOrder(order);
    }

    public boolean hasActiveSubscription() {
        // Strictly later than now, so a subscription ending at exactly the current millisecond is
        // already inactive.
        return getSubscriptionEnd() > (new Date()).getTime();
    }

    public void setOrderSaved(boolean saved) {
        // Stored as "true" or "false", which loadOrder and isOrderSaved parse back.
        preferences.putString("order_saved_flag", (Boolean.valueOf(saved)).toString());
    }

    public void setSubscriptionEnd(long endDate) {
        preferences.put("subscription_key", endDate);
    }
}
