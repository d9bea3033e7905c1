/*
 * Shared base for the feed tests. Before each test it resets static caches and opens a fresh
 * database manager. startFeed opens the feed so that no automatic update is sent at start.
 * getPosts asks the test server for posts directly; its answer feeds storeServerPosts and
 * serverLikes. The row, menu and chooser helpers read the feed's list adapter and Robolectric's
 * latest dialog or started activity, and call settle after a choice so its work is done before the
 * caller checks anything.
 */
package com.telrarex.vkapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.ListPost;
import com.telrarex.vkapp.model.ListPostGroup;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostLike;
import com.telrarex.vkapp.util.JsonParser;

import common.core.app.util.Prefs;
import lib.core.app.util.HttpClient;
import lib.core.common.net.ApiUrls;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed's screens as the post, search and image tests use them.
 */
public abstract class PostsTestBase extends AppTestBase {
    /**
     * A new instance per test, made after the statics are reset.
     */
    protected DatabaseManager db;

    /** Statics outlive a test here; a new app process would start with none. */
    @Before
    public void newProcess() {
        // Drops Glide's state from the previous test.
        Glide.tearDown();
        // Clears FileProvider's static map so the provider is looked up again for this test's app.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        db = new DatabaseManager(app);
    }

    /** The feed when the half-hourly auto update has just run, so none is sent at start. */
    protected PostActivity startFeed() {
        // Sets the next update 600000 ms (ten minutes) ahead, so the feed shows only what is
        // stored.
        new Prefs(app).putLong("next_update", System.currentTimeMillis() + 600000);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The server's answer to the app's GET_POSTS request, without its marker. */
    protected String getPosts(long lastPostId) {
        // The same request the app sends: last_post_id 0 returns every post.
        String answer = HttpClient.post(ApiUrls.getPostsUrl(), Arrays.asList(
                new Pair<>("app_id", app.getString(R.string.app_id)),
                new Pair<>("last_post_id", String.valueOf(lastPostId)), new Pair<>("api", "4")));
        // Drops the first three characters, the marker, leaving the JSON for the parser.
        return answer.substring(3);
    }

    /** Stores the server's posts 1–8, their images named by server urls, as an update does. */
    protected void storeServerPosts() {
        db.getPostDao().savePosts(JsonParser.parsePosts(getPosts(0)));
    }

    /** Each post's like count as the server reports it in an update. */
    protected Map<Long, Integer> serverLikes() {
        Map<Long, Integer> likes = new HashMap<>();
        // Parses the same full answer a second time, for its like counts.
        for (PostLike like : JsonParser.parsePostLikes(getPosts(0))) {
            likes.put(like.getId(), like.getLike());
        }
        return likes;
    }

    protected static Post post(long id, String text) {
        // The last value is a fixed base plus the id, so each post gets a distinct value that
        // rises with the id.
        return new Post(id, text, 0, 0, 1700000000000L + id);
    }

    /** The ids of the posts the list holds in its order, those folded into groups included. */
    protected static List<Long> shownPostIds(PostActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A group holds several posts, so its ids are added in its own order at its place in
            // the list.
            if (adapter.getItem(i) instanceof ListPost) {
                ids.add(((ListPost) adapter.getItem(i)).getPostId());
            } else if (adapter.getItem(i) instanceof ListPostGroup) {
                ids.addAll(((ListPostGroup) adapter.getItem(i)).getPostIds());
            }
        }
        return ids;
    }

    /** The list row of the post, bound by the feed's adapter. */
    protected static View row(PostActivity activity, long postId) {
        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only single posts are matched, so a post folded into a group fails here even though
            // shownPostIds lists it.
            if (adapter.getItem(i) instanceof ListPost
                    && ((ListPost) adapter.getItem(i)).getPostId() == postId) {
                // With a null convertView the adapter builds and binds a fresh row, whose buttons
                // act through the feed's listeners.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("post " + postId + " not shown");
    }

    /** Opens the row's post menu and returns its item texts. */
    protected static List<String> openPostMenu(View row) {
        row.findViewById(R.id.post_btn_menu).performClick();
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // String.valueOf gives the item's text, or "null" when an item is null.
            texts.add(String.valueOf(items.getItem(i)));
        }
        return texts;
    }

    /** Opens the row's post menu and picks the item at the position. */
    protected static void choosePostMenuItem(View row, int position) {
        openPostMenu(row);
        // Picks the item through the dialog's list view, as a tap would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(position);
        settle();
    }

    /** The intent handed to the system chooser by the last share, or null. */
    protected static Intent sharedIntent(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each share is read once;
        // null when nothing was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static void confirm(AlertDialog dialog) {
        // Presses the dialog's positive button, then lets its work run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }
}
