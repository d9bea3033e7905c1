/*
 * Robolectric tests of PostActivity's lists and search, using the posts that PostsTestBase
 * provides. A bookmark toggles a favourite both in the view and in the post flag table, and the
 * menu switches between all posts, favourites and liked posts. A search runs through the menu
 * dialog over the list being shown; the applied-search banner reports the query and hit count, and
 * back or a click on the banner restores the list. searchLimits saves 150 extra posts so the
 * 100-hit cap, the short-query advice, the query length limits and the empty result can all be
 * checked.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostFlag;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 6 (favourites and lists) and 7 (search), with the search limits.
 */
public class SearchAndListsTest extends PostsTestBase {

    /** Types the query into the menu's search dialog and presses its find button. */
    private static void search(PostActivity feed, String query) {
        feed.findViewById(R.id.menu_item_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(query);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the search result and its toasts land before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String banner(PostActivity feed) {
        TextView banner = feed.findViewById(R.id.search_btn_applied_text);
        // null stands for a hidden banner, meaning no search is applied.
        return banner.getVisibility() == View.VISIBLE ? banner.getText().toString() : null;
    }

    @Test
    public void bookmarkTogglesFavouriteAndMenuSwitchesLists() {
        PostActivity feed = startFeed();
        View bookmark = row(feed, 4).findViewById(R.id.post_btn_favorite);
        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        // The flag is checked in the database as well as the button's selected state.
        assertTrue(db.getPostFlagDao().hasFlag(new PostFlag(4, 4)));
        assertEquals(app.getString(R.string.msg_favorite_added), ShadowToast.getTextOfLatestToast());
        row(feed, 5).findViewById(R.id.post_btn_like).performClick();
        // The like goes through work that must settle before the "my likes" list can show post 5.
        settle();

        feed.findViewById(R.id.menu_item_favorites).performClick();
        assertEquals(Collections.singletonList(4L), shownPostIds(feed));
        feed.findViewById(R.id.menu_item_my_likes).performClick();
        assertEquals(Collections.singletonList(5L), shownPostIds(feed));
        feed.findViewById(R.id.menu_item_all_posts).performClick();
        // The full list is ordered with the highest id first.
        assertEquals(Arrays.asList(5L, 4L, 3L, 2L, 1L), shownPostIds(feed));

        bookmark = row(feed, 4).findViewById(R.id.post_btn_favorite);
        assertTrue(bookmark.isSelected());
        bookmark.performClick();
        assertFalse(bookmark.isSelected());
        assertFalse(db.getPostFlagDao().hasFlag(new PostFlag(4, 4)));
        assertEquals(app.getString(R.string.msg_favorite_removed), ShadowToast.getTextOfLatestToast());
        feed.findViewById(R.id.menu_item_favorites).performClick();
        assertTrue(shownPostIds(feed).isEmpty());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.label_no_posts).getVisibility());
    }

    @Test
    public void searchFindsPostsOfTheShownListAndBackOrBannerRestoresIt() {
        PostActivity feed = startFeed();
        search(feed, "POST");
        // Matching ignores case, and post 2 is left out because it lacks the query; the banner
        // shows the typed query and the count, 4.
        assertEquals(Arrays.asList(5L, 4L, 3L, 1L), shownPostIds(feed));
        assertEquals(app.getString(R.string.search_applied_text, "POST", 4), banner(feed));
        // With a search applied, back only clears it: the full list returns and the activity does
        // not finish.
        feed.onBackPressed();
        assertEquals(null, banner(feed));
        assertEquals(Arrays.asList(5L, 4L, 3L, 2L, 1L), shownPostIds(feed));
        assertFalse(feed.isFinishing());

        row(feed, 4).findViewById(R.id.post_btn_favorite).performClick();
        row(feed, 2).findViewById(R.id.post_btn_favorite).performClick();
        feed.findViewById(R.id.menu_item_favorites).performClick();
        search(feed, "post");
        // Searching in favourites looks only at posts 4 and 2, and returns just 4, so search is
        // limited to the list being shown.
        assertEquals(Collections.singletonList(4L), shownPostIds(feed));
        feed.findViewById(R.id.search_btn_applied_text).performClick();
        assertEquals(null, banner(feed));
        // Clicking the banner drops the search and restores the favourites list as it was.
        assertEquals(Arrays.asList(4L, 2L), shownPostIds(feed));
    }

    @Test
    public void searchLimits() {
        List<Post> posts = new ArrayList<>();
        for (long id = 1; id <= 150; id++) {
            posts.add(post(id, "Note " + id + " about cats"));
        }
        db.getPostDao().savePosts(posts);
        PostActivity feed = startFeed();

        search(feed, "CATS");
        List<Long> found = shownPostIds(feed);
        // All 150 posts match, but only 100 are shown, newest first, so the shown ids run from 150
        // down to 51.
        assertEquals(100, found.size());
        assertEquals(Arrays.asList(150L, 51L), Arrays.asList(found.get(0), found.get(99)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.search_limit_100)));
        assertEquals(app.getString(R.string.search_applied_text, "CATS", 100), banner(feed));

        // Queries of one or two characters with more than 10 hits (13, 113, 130–139) get advice.
        search(feed, "13");
        assertEquals(12, shownPostIds(feed).size());
        assertEquals(app.getString(R.string.search_limit_advice), ShadowToast.getTextOfLatestToast());

        // The input keeps 20 characters; the banner shows 15 of them.
        search(feed, "note 150 about cats and dogs");
        // The shortened query still matches only post 150.
        assertEquals(Collections.singletonList(150L), shownPostIds(feed));
        // Fifteen characters are kept ("note 150 about ", where the 15th is the space), then "..."
        // is added.
        assertEquals(app.getString(R.string.search_applied_text, "note 150 about ...", 1), banner(feed));

        search(feed, "dogs");
        assertTrue(shownPostIds(feed).isEmpty());
        // With no hits, a toast says nothing was found, and the banner still shows the query with
        // a count of 0.
        assertEquals(app.getString(R.string.search_nothing_found), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.search_applied_text, "dogs", 0), banner(feed));
    }
}
