/*
 * Sets up each Robolectric test like a launch of the app, and shuts it down afterwards. Before
 * each test it starts a local API server on a port the system picks and points the app's API base
 * property at it. It also grants account access, clears the app's static database helper and
 * registers a billing binder for the store's bind intent. After each test it stops the server.
 * Subclasses call settle and advance, which pump the main looper so that results posted from
 * background threads and delayed tasks run on the test thread.
 */
package com.telrarex.vkapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import apiserver.ApiServer;
import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Runs the app as the launcher does: the API server replacement on a free loopback port with the
 * app's API setting pointed at it, and the billing stand-in bound for the store's intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Application app;
    protected IInAppBillingService.Stub billing;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the system choose a free port, so repeated runs never collide; getBaseUrl
        // then reports the port actually bound.
        server = ApiServer.start(0);
        // Tests that set this property to a bad path and back while an activity is open rely on
        // the app reading it for each request.
        System.setProperty("vkapp.api.base", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // As a user who allowed account access when the app asked.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The app's one database helper is static; each test starts with a fresh database.
        ReflectionHelpers.setStaticField(com.telrarex.vkapp.database.DatabaseManager.class, "database", null);
        // Kept in a field so subclasses can reach the binder the app gets when it binds to the
        // store's service.
        billing = new IInAppBillingService.Stub();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Lets background tasks (HTTP requests, image loads) finish and runs what they post. */
    protected static void settle() {
        // Twenty rounds of 50 ms give background work about one second in all. Each round drains
        // the main looper, so a response posted back and any follow-up it posts get handled within
        // the same call.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop still goes on and
                // drains the looper.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the app's clock on, running what falls due (throttles, ad retries). */
    protected static void advance(Duration duration) {
        // idleFor moves Robolectric's scheduler clock rather than waiting in real time, so tasks
        // delayed up to the duration run at once.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
