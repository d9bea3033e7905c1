/*
 * Robolectric tests of the feed's update: they change the server's data through api(), start
 * PostActivity, call settle() before reading toasts or the database, and check what the update
 * brought. The first test follows the auto update at start, then marks every post seen and sends
 * two manual updates in a row, the second of which the request throttle refuses. The second test
 * uses an unreachable base url and then sets the two gates kept in Prefs: next_update for the
 * half-hourly auto update and next_update_request for the request limit. The third test drives
 * each RequestThrottle check directly against its Prefs key.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.util.RequestThrottle;

import common.core.app.util.Prefs;
import lib.core.app.util.HttpClient;
import lib.core.common.net.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 4 (update) and the rules it rests on: the request throttle, the auto update's checks. */
public class UpdateTest extends AppTestBase {

    @Test
    public void updateBringsNewPostsAndCountsThenLimitsAndSawAllAsksAgain() {
        // The server's data changes before the activity starts, so the first update has to bring
        // post 1's like and post 2's comment.
        api(ApiUrls.getLikeUrl(), "post_id", "1", "value", "1");
        api(ApiUrls.addCommentUrl(), "post_id", "2", "email", "kim@example.com", "username", "kim",
                "text", "Hi");
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        settle();
        // showedToast looks at every toast shown so far, while getTextOfLatestToast below sees
        // only the last one.
        assertTrue(ShadowToast.showedToast("Updating posts…"));

        // The start's auto update brought posts 6-8 and the current counts of the others.
        assertEquals("New posts loaded", ShadowToast.getTextOfLatestToast());
        TextView showNew = feed.findViewById(R.id.btn_show_new);
        // Worked number: the database held 5 posts before this update (the second test keeps 5
        // after a failed one), and 8 after it, so 8 - 5 = 3 new posts.
        assertEquals("Show 3 new posts", showNew.getText().toString());
        PostDao posts = new DatabaseManager(app).getPostDao();
        assertEquals(8, posts.count());
        assertEquals(1, posts.getPost(1).getLike());
        assertEquals(1, posts.getPost(2).getComment());
        showNew.performClick();
        // The three new posts lead the list, newest first.
        assertTrue(FeedTest.shown(feed).startsWith("8 7 6 "));
        assertEquals(View.GONE, showNew.getVisibility());

        // All seen: the list is one group with the "saw all" label and its update button.
        List<PostFlag> seen = new ArrayList<>();
        // A flag of 1 for each of ids 1 to 8 marks every post, and the all-posts menu item then
        // reloads the list with those flags.
        for (long id = 1; id <= 8; id++) {
            seen.add(new PostFlag(id, 1));
        }
        new DatabaseManager(app).getPostFlagDao().insertFlags(seen);
        feed.findViewById(Ids.menu_item_all_posts).performClick();
        assertEquals("G8 ad", FeedTest.shown(feed));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.label_saw_all_posts).getVisibility());
        // Post 7 now has 2 likes on the server, so only an update that reaches the server can
        // change the stored count.
        api(ApiUrls.getLikeUrl(), "post_id", "7", "value", "2");
        // A zero time opens the request gate for the button's update, which sets the next allowed
        // time 5 seconds ahead, so the menu update right after is refused.
        new Prefs(app).put("next_update_request", 0);
        feed.findViewById(R.id.btn_update_posts).performClick();
        feed.findViewById(Ids.menu_item_update).performClick();
        // The refusal is the latest toast only until settle() lets the first update finish.
        assertEquals("Please wait a few seconds before the next update", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("No new posts", ShadowToast.getTextOfLatestToast());
        // The count arrives even though no new posts do.
        assertEquals(2, posts.getPost(7).getLike());
    }

    @Test
    public void autoUpdateRunsHalfHourlyOutsideTheRequestLimitAndSurvivesAnUnreachableServer() {
        // The system property sets the API base, and a base under an unknown path makes the
        // start's update fail.
        System.setProperty("vkapp.api.base", server.getBaseUrl() + "/gone");
        Robolectric.buildActivity(PostActivity.class).setup();
        settle();
        assertEquals("Server is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(5, new DatabaseManager(app).getPostDao().count());
        assertEquals("5", new Prefs(app).get("last_post_id"));

        // Within the half hour, and past it but within the request limit: no request.
        System.setProperty("vkapp.api.base", server.getBaseUrl());
        // Any update that runs shows at least "Updating posts…", so an unchanged toast count
        // proves that neither start below sent a request.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(PostActivity.class).setup();
        // next_update at 0 opens the half-hourly gate, while next_update_request a minute ahead
        // keeps the request gate shut.
        new Prefs(app).put("next_update", 0);
        new Prefs(app).putLong("next_update_request", System.currentTimeMillis() + 60000);
        Robolectric.buildActivity(PostActivity.class).setup();
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With both gates open, this start updates and brings posts 6 to 8.
        new Prefs(app).put("next_update", 0);
        new Prefs(app).put("next_update_request", 0);
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        settle();
        assertEquals("Show 3 new posts", ((TextView) feed.findViewById(R.id.btn_show_new)).getText().toString());
        assertEquals("8", new Prefs(app).get("last_post_id"));
    }

    @Test
    public void throttleAllowsEachRequestOncePerItsInterval() {
        RequestThrottle throttle = new RequestThrottle(app);
        Prefs prefs = new Prefs(app);
        // The arrays run in parallel: checks[i] reads and writes keys[i] and waits intervals[i] ms
        // (5 s, 5 s, 1 min, 30 min, 1 day).
        String[] keys = {"next_update_request", "next_comments_request", "next_subscription_load",
                "next_update", "next_post_clean"};
        long[] intervals = {5000, 5000, 60000, 1800000, 86400000};
        BooleanSupplier[] checks = {throttle::shouldRequestUpdate, throttle::shouldRequestComments,
                throttle::shouldLoadSubscription, throttle::shouldUpdate, throttle::shouldCleanPosts};
        for (int i = 0; i < keys.length; i++) {
            // Taking the time before the check bounds the stored time, e.g. for 5000 ms it must
            // lie between before + 5000 and now + 5000.
            long before = System.currentTimeMillis();
            assertTrue(keys[i], checks[i].getAsBoolean());
            long next = Long.parseLong(prefs.get(keys[i]));
            assertFalse(keys[i], checks[i].getAsBoolean());
            assertTrue(keys[i], next >= before + intervals[i] && next <= System.currentTimeMillis() + intervals[i]);
            // A time one second ahead still blocks, and a stored time that has already been
            // reached lets the check pass.
            prefs.putLong(keys[i], System.currentTimeMillis() + 1000);
            assertFalse(keys[i], checks[i].getAsBoolean());
            prefs.putLong(keys[i], System.currentTimeMillis());
            assertTrue(keys[i], checks[i].getAsBoolean());
        }
    }

    /** Posts to the server as the app does (app_id added); fails unless it answers. */
    private static void api(String url, String... keysAndValues) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("app_id", "vkapp"));
        // Keys and values are read in pairs after app_id, so an odd number of arguments throws on
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.add(new Pair<>(keysAndValues[i], keysAndValues[i + 1]));
        }
        // Only an answer that begins with the "!@%" marker counts as a server answer.
        assertTrue(HttpClient.post(url, params).startsWith("!@%"));
    }
}
