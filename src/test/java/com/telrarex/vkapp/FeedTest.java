/*
 * Tests the feed list in PostActivity: filling an empty database, row binding, folding seen posts
 * into group rows, and ad placement. Posts are stored with savePosts, seen flags go through
 * PostFlagDao, and the activity is built with Robolectric. shown renders the adapter as one line
 * of post ids, "G" plus group sizes, and "ad", so each expected layout is a single string.
 * holdAutoUpdate moves the next update an hour ahead, so a start does not fetch and disturb the
 * counts.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.model.ListPost;
import com.telrarex.vkapp.model.ListPostGroup;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.util.ProfileStorage;

import common.core.app.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 3 (the feed) and the rules it rests on: folding of seen posts, ad placement. */
public class FeedTest extends AppTestBase {

    @Test
    public void emptyDatabaseFillsFromRawPostsNewestFirstAndScrolledRowsFoldAway() {
        holdAutoUpdate(app);
        new ProfileStorage(app).setLargeText(true);
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class).setup();
        PostActivity feed = controller.get();
        PostDao posts = new DatabaseManager(app).getPostDao();
        // With nothing stored, the start fills five posts from the raw posts.
        assertEquals(5, posts.count());
        // Newest first, and this short list ends with one ad.
        assertEquals("5 4 3 2 1 ad", shown(feed));

        // Scrolling down binds every row in turn.
        View[] rows = new View[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = row(feed, i);
        }
        String full = posts.getPost(5).getText();
        TextView text = rows[0].findViewById(Ids.post_text);
        View showAll = rows[0].findViewById(Ids.post_btn_show_all_text);
        // Long text is cut to 250 characters plus "..."; show-all reveals the whole text and hides
        // its own button.
        assertEquals(full.substring(0, 250) + "...", text.getText().toString());
        // Large text means 18 sp, converted to pixels with scaledDensity.
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        showAll.performClick();
        assertEquals(full, text.getText().toString());
        assertEquals(View.GONE, showAll.getVisibility());
        assertEquals(View.GONE, rows[4].findViewById(Ids.post_btn_show_all_text).getVisibility());
        // Post 4 uses the three-image layout and post 3 the single image; post 1 has neither.
        assertEquals(View.VISIBLE, rows[1].findViewById(Ids.post_image3).getVisibility());
        assertEquals(View.GONE, rows[1].findViewById(Ids.post_image).getVisibility());
        assertEquals(View.VISIBLE, rows[2].findViewById(Ids.post_image).getVisibility());
        assertEquals(View.GONE, rows[4].findViewById(Ids.post_image).getVisibility());
        assertEquals(View.GONE, rows[4].findViewById(Ids.post_image3).getVisibility());

        // Rows scrolled past (all but the last three bound) are stored as seen and fold away.
        controller.pause().resume();
        feed.findViewById(Ids.menu_item_all_posts).performClick();
        assertEquals("G2 3 2 1 ad", shown(feed));
        TextView groupButton = row(feed, 0).findViewById(Ids.post_btn_seen_posts);
        assertEquals("Seen posts: 2. Show them", groupButton.getText().toString());
        groupButton.performClick();
        assertEquals("5 4 3 2 1 ad", shown(feed));
    }

    @Test
    public void seenPostsFoldBetweenUnseenOnesAndAGroupOpensAtMostHundred() {
        holdAutoUpdate(app);
        // Traced: posts 1 to 130, all seen except 128 and 130, so the feed shows 130, then 129
        // alone as G1, then 128, then 1 to 127 as G127.
        savePosts(app, 1, 130, "Post");
        List<PostFlag> seen = new ArrayList<>();
        for (long id = 1; id <= 129; id++) {
            if (id != 128) {
                seen.add(new PostFlag(id, 1));
            }
        }
        new DatabaseManager(app).getPostFlagDao().insertFlags(seen);
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        assertEquals("130 G1 128 G127 ad", shown(feed));

        ((TextView) row(feed, 3).findViewById(Ids.post_btn_seen_posts)).performClick();
        assertEquals("Only the first 100 seen posts are shown", ShadowToast.getTextOfLatestToast());
        StringBuilder expected = new StringBuilder("130 G1 128");
        for (long id = 127; id > 27; id--) {
            expected.append(' ').append(id);
        }
        // Ads are removed before comparing, since ads placed inside the opened posts would shift
        // the string.
        assertEquals(expected + " G27", shown(feed).replace(" ad", ""));
    }

    @Test
    public void adsFollowEveryEighthPostOrSeventhAfterLongTextsAndEndShortLists() {
        holdAutoUpdate(app);
        savePosts(app, 1, 20, "Short");
        new DatabaseManager(app).getPostFlagDao().insertFlag(new PostFlag(10, 1));
        PostActivity feed = Robolectric.buildActivity(PostActivity.class).setup().get();
        // The group row does not count as a post.
        assertEquals("20 19 18 17 16 15 14 13 ad 12 11 G1 9 8 7 6 5 4 ad 3 2 1", shown(feed));

        // Three long texts among the first ten posts make it every seventh.
        savePosts(app, 21, 23, new String(new char[126]).replace('\0', 'x'));
        feed.findViewById(Ids.menu_item_all_posts).performClick();
        assertEquals("23 22 21 20 19 18 17 ad 16 15 14 13 12 11 G1 9 ad 8 7 6 5 4 3 2 ad 1", shown(feed));

        // An empty list still gets its one ad under the no-posts label.
        feed.findViewById(Ids.menu_item_favorites).performClick();
        // The favourites list is empty, yet it still shows one ad, and the no-posts label is
        // visible.
        assertEquals("ad", shown(feed));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.label_no_posts).getVisibility());
    }

    /** Keeps the half-hourly update from running on start. */
    static void holdAutoUpdate(Application app) {
        // One hour in milliseconds beyond now.
        new Prefs(app).putLong("next_update", System.currentTimeMillis() + 3600000);
    }

    /** Stores posts from..to (dated by id) with the given text. */
    static void savePosts(Application app, long from, long to, String text) {
        List<Post> posts = new ArrayList<>();
        for (long id = from; id <= to; id++) {
            // Each date is a fixed base plus the id, so newest-first order is the same as
            // descending id.
            posts.add(new Post(id, text, 0, 0, 1700000000000L + id));
        }
        new DatabaseManager(app).getPostDao().savePosts(posts);
    }

    /** The feed's rows: post ids, "G<size>" for a group of seen posts, "ad". */
    static String shown(PostActivity feed) {
        ListAdapter adapter = ((ListView) feed.findViewById(R.id.list_view)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is neither a ListPost nor a ListPostGroup is written as "ad".
            rows.append(i == 0 ? "" : " ").append(item instanceof ListPost
                    ? String.valueOf(((ListPost) item).getPostId())
                    : item instanceof ListPostGroup ? "G" + ((ListPostGroup) item).getPostIds().size() : "ad");
        }
        return rows.toString();
    }

    static View row(PostActivity feed, int position) {
        ListView list = feed.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }
}
