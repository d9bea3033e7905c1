/*
 * Drives PostActivity's interstitial and feed ad behaviour through the ads classes' static fields
 * shownCount, nextFill and nextAd, which the tests set and read directly, so each test resets them
 * first. Each test opens the feed, lets loading settle and advances the clock so the first
 * interstitial load can fill. returnFrom taps a row's comment or image view and at once cancels
 * the activity it started; the interstitial count the tests check changes on that return. The time
 * since the last interstitial is read from last_interstitial in Prefs, which the tests backdate
 * instead of waiting. SubscriptionManager sets a subscription end to check that ads stop.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telrarex.vkapp.adapter.PostAdapter;
import com.telrarex.vkapp.model.ListAd;
import com.telrarex.vkapp.model.ListItem;
import com.telrarex.vkapp.util.SubscriptionManager;

import common.core.app.util.Prefs;
import lib.common.app.config.ImageConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Job 17: the interstitial after comments and images, and the ad rows of the feed. */
public class AdsTest extends AppTestBase {
    private PostActivity activity;
    private ListView list;
    /**
     * Counts destroy() calls on the native ads built by nativeAd, so a test can see an ad released
     * when a subscription hides its row.
     */
    private int destroyed;

    @Before
    public void openFeed() {
        // Static state carries across tests, so the count and the fill flag are reset before each
        // feed opens.
        InterstitialAd.shownCount = 0;
        InterstitialAd.nextFill = true;
        activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        list = activity.findViewById(R.id.list_view);
        settle();
        // One simulated second lets the interstitial load started when the feed opened fill before
        // a test taps anything.
        advance(Duration.ofSeconds(1));
    }

    /** Lets the pending interstitial load fill. */
    private void fill() {
        InterstitialAd.nextFill = true;
        advance(Duration.ofSeconds(1));
    }

    private void lastShownAgo(long millis) {
        // Backdating the stored time by millis makes the activity see that much time since the
        // last interstitial, without waiting in real time.
        new Prefs(app).putLong("last_interstitial", System.currentTimeMillis() - millis);
    }

    /** Taps the view in the first feed row that offers it, and returns from what it started. */
    private int returnFrom(int viewId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is bound fresh with a null convertView; only a visible view with a click
            // listener is tapped, so rows where the view is hidden or has no listener are skipped.
            View view = adapter.getView(i, null, list).findViewById(viewId);
            if (view != null && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
                view.performClick();
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                // Cancelling at once delivers the result under the started request code, and the
                // interstitial count the tests check changes on this return.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                // The request code is returned so a test can check which screen the tap opened.
                return started.requestCode;
            }
        }
        throw new AssertionError("no row offers " + viewId);
    }

    @Test
    public void interstitialOncePerMinuteAfterCommentsNeverForSubscribers() {
        // The first return shows the loaded interstitial because no earlier show is recorded.
        assertEquals(20171806, returnFrom(Ids.post_btn_comment));
        assertEquals(1, InterstitialAd.shownCount);
        fill();
        // Even with a new ad filled, a second return shows nothing, because less than a minute has
        // passed since the last show.
        returnFrom(Ids.post_btn_comment);
        assertEquals(1, InterstitialAd.shownCount);
        // 61 seconds is just past the one-minute gap, so the third return shows an interstitial
        // again.
        lastShownAgo(61_000);
        returnFrom(Ids.post_btn_comment);
        assertEquals(2, InterstitialAd.shownCount);

        fill();
        // An hour of subscription blocks the show, even though the gap is long past at 600 seconds
        // and an ad is filled.
        new SubscriptionManager(app).setSubscriptionEnd(System.currentTimeMillis() + 3_600_000L);
        lastShownAgo(600_000);
        returnFrom(Ids.post_btn_comment);
        assertEquals(2, InterstitialAd.shownCount);
    }

    @Test
    public void imageReturnWaits150Seconds() {
        // 100 seconds is past the one-minute gap after comments but short of the 150-second gap
        // after images, so the image return shows nothing while the comment return just after it
        // does.
        lastShownAgo(100_000);
        assertEquals(20180502, returnFrom(Ids.post_image));
        assertEquals(0, InterstitialAd.shownCount);
        returnFrom(Ids.post_btn_comment);
        assertEquals(1, InterstitialAd.shownCount);
        fill();
        // 151 seconds clears the image gap, so the image return now shows the newly filled ad.
        lastShownAgo(151_000);
        returnFrom(Ids.post_image);
        assertEquals(2, InterstitialAd.shownCount);
    }

    private UnifiedNativeAd nativeAd(final String headline) {
        // Fixed ad content in which only the headline varies, so the test can see it reached the
        // bound row, while destroy counts releases.
        return new UnifiedNativeAd() {
            public String getHeadline() {
                return headline;
            }

            public String getBody() {
                return "Roasted today";
            }

            public String getCallToAction() {
                return "Order";
            }

            public String getPrice() {
                return null;
            }

            public String getStore() {
                return null;
            }

            public Double getStarRating() {
                return 4.5;
            }

            public String getAdvertiser() {
                return null;
            }

            public MediaContent getMediaContent() {
                return null;
            }

            public void destroy() {
                destroyed++;
            }
        };
    }

    @Test
    public void adRowsLoadNativeOrBannerAdsAndHideForSubscribers() {
        ListAdapter adapter = list.getAdapter();
        int adRow = -1;
        // Finds the first ListAd row and stops once adRow is set; adRow stays -1 if the feed has
        // no ad, so the test then fails at getItem.
        for (int i = 0; i < adapter.getCount() && adRow < 0; i++) {
            adRow = adapter.getItem(i) instanceof ListAd ? i : -1;
        }
        assertTrue(((ListAd) adapter.getItem(adRow)).isNativeAd());
        // Set before the row is bound, because the load that the bind starts completes one
        // simulated second later with this ad.
        AdLoader.nextAd = nativeAd("Fresh coffee");
        View row = adapter.getView(adRow, null, list);
        View nativeView = row.findViewById(Ids.post_ad_native);
        // The native ad view stays hidden until that load completes.
        assertEquals(View.GONE, nativeView.getVisibility());
        advance(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        assertEquals("Fresh coffee", ((TextView) row.findViewById(Ids.post_ad_native_headline)).getText());

        // A kept ad shows at once on the next bind; a load that brings none hides it.
        row = adapter.getView(adRow, row, list);
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        advance(Duration.ofSeconds(1));
        assertEquals(View.GONE, nativeView.getVisibility());

        // A one-row adapter holding new ListAd(false) tests the banner branch apart from the feed.
        PostAdapter banners = new PostAdapter(activity, new ArrayList<ListItem>(
                Collections.singletonList(new ListAd(false))), new ImageConfig("p", "f", "i"), false, false);
        View banner = banners.getView(0, null, list);
        assertEquals(View.VISIBLE, banner.findViewById(Ids.post_ad_layout).getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(Ids.post_ad_banner_layout).getVisibility());

        // Once a subscription starts, rebinding hides the ad rows: the native row releases its ad
        // exactly once, and the banner view that was already bound is hidden when it is reused.
        new SubscriptionManager(app).setSubscriptionEnd(System.currentTimeMillis() + 3_600_000L);
        assertEquals(View.GONE, adapter.getView(adRow, null, list)
                .findViewById(Ids.post_ad_layout).getVisibility());
        assertEquals(1, destroyed);
        assertEquals(View.GONE, banners.getView(0, banner, list)
                .findViewById(Ids.post_ad_layout).getVisibility());
    }
}
