/*
 * Tests votes and the per-post menu on the feed built by PostsTestBase, checking the row, the
 * local flags and database, and the server's like counts after settle. vote clicks one button on
 * post 4's row and checks all of these in one go. The flags use kind 2 for a like and kind 3 for a
 * dislike. The menu tests pick items by position, and the same position means a different action
 * on posts with different menus.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.telrarex.vkapp.activity.ApiActivity;
import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.util.ProfileStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.core.common.net.ApiUrls;

/**
 * Jobs 5 (like / dislike) and 8 (post actions), with the vote deltas and the post menu's mapping.
 */
public class PostActionsTest extends PostsTestBase {

    /**
     * Text of a TextView inside a bound row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the latest dialog has no message, as list dialogs do.
     */
    private static String latestDialogMessage() {
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message == null ? null : message.toString();
    }

    /**
     * A saved profile lets a complaint be sent without asking to pick an account.
     */
    private void saveProfile() {
        new ProfileStorage(app).saveProfile(new Profile("ann@example.com", "ann", (byte) 2, "f_1"));
    }

    @Test
    public void likeChangesCountAtOnceKeepsFlagAndTheNextUpdateReportsIt() {
        PostActivity feed = startFeed();
        View row = row(feed, 5);

        row.findViewById(R.id.post_btn_like).performClick();
        // The count rises from 12 to 13 and the button is selected before settle, so neither waits
        // for the server.
        assertEquals("13", text(row, R.id.post_like_count));
        assertTrue(row.findViewById(R.id.post_btn_like).isSelected());
        settle();
        // After settle the like is stored as flag kind 2 for post 5.
        assertTrue(db.getPostFlagDao().hasFlag(new PostFlag(5, 2)));
        assertEquals(app.getString(R.string.msg_like), ShadowToast.getTextOfLatestToast());

        feed.findViewById(R.id.menu_item_update).performClick();
        settle();
        // An update keeps the posts in descending id order, 8 down to 1.
        assertEquals(Arrays.asList(8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L), db.getPostDao().getAllIds());
        // The server's count after the update already includes the like, so the stored and shown
        // counts stay 13.
        assertEquals(13, db.getPostDao().getPost(5).getLike());
        assertEquals("13", text(row(feed, 5), R.id.post_like_count));
    }

    /** Clicks a vote button of post 4's row and checks the count, buttons, flags and server. */
    private void vote(View row, int button, int count, boolean liked, boolean disliked) {
        row.findViewById(button).performClick();
        assertEquals(String.valueOf(count), text(row, R.id.post_like_count));
        assertEquals(liked, row.findViewById(R.id.post_btn_like).isSelected());
        assertEquals(disliked, row.findViewById(R.id.post_btn_dislike).isSelected());
        settle();
        assertEquals(count, db.getPostDao().getPost(4).getLike());
        assertEquals(liked, db.getPostFlagDao().hasFlag(new PostFlag(4, 2)));
        assertEquals(disliked, db.getPostFlagDao().hasFlag(new PostFlag(4, 3)));
        assertEquals(count, (int) serverLikes().get(4L));
    }

    @Test
    public void voteDeltasFollowTheFlags() {
        View row = row(startFeed(), 4);
        assertEquals("7", text(row, R.id.post_like_count));
        // Trace from 7: a like gives 8. A dislike of a liked post gives 6 (−1 for the like, −1 for
        // the dislike). A like then gives 8 (+1, +1). A repeated like takes itself back, giving 7.
        // A dislike gives 6, and a repeated dislike takes itself back, giving 7.
        vote(row, R.id.post_btn_like, 8, true, false);
        // A dislike of a liked post takes the like back too, and the other way round.
        vote(row, R.id.post_btn_dislike, 6, false, true);
        vote(row, R.id.post_btn_like, 8, true, false);
        vote(row, R.id.post_btn_like, 7, false, false);
        vote(row, R.id.post_btn_dislike, 6, false, true);
        vote(row, R.id.post_btn_dislike, 7, false, false);
    }

    @Test
    public void postMenuSharesTextAndAComplaintHidesThePost() {
        saveProfile();
        PostActivity feed = startFeed();
        View row = row(feed, 1);

        // Position 0 on a post without a picture is share, which sends the plain text.
        choosePostMenuItem(row, 0);
        Intent shared = sharedIntent(feed);
        assertEquals("text/plain", shared.getType());
        assertEquals("A short post with bold text and no picture.",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 is the complaint; confirming it sends it, then drops the post from the list
        // and from the database.
        choosePostMenuItem(row, 1);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.complaint_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(shownPostIds(feed).contains(1L));
        assertNull(db.getPostDao().getPost(1));
    }

    @Test
    public void complaintWithoutProfileOrAnswer() {
        PostActivity feed = startFeed();
        View row = row(feed, 5);
        // Without account access the app asks for it and opens nothing until it is allowed.
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        choosePostMenuItem(row, 1);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS},
                shadowOf(feed).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; nothing else, such as
        // account selection, follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(feed).getNextStartedActivity().getAction());
        assertNull(shadowOf(feed).getNextStartedActivity());

        // With access granted but no profile saved, the complaint opens account selection and the
        // post stays.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        choosePostMenuItem(row, 1);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SelectAccountActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shownPostIds(feed).contains(5L));
        assertNotNull(db.getPostDao().getPost(5));

        // An answer without the server's marker (as for a wrong key) still hides the post.
        saveProfile();
        // With the server stopped, the toast reports it as unavailable, yet the post is still
        // hidden locally and removed from the database.
        server.stop();
        choosePostMenuItem(row, 1);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.msg_server_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(shownPostIds(feed).contains(5L));
        assertNull(db.getPostDao().getPost(5));
    }

    @Test
    public void complaintWithAWrongKeyShowsServerUnavailable() {
        PostActivity feed = startFeed();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("post_id", "5"));
        params.add(new Pair<>("email", "ann@example.com"));
        // The key is hashed from a different email than the one sent, so the server does not
        // accept it.
        params.add(new Pair<>("key", ProfileStorage.hashSecret("bob@example.com")));
        // Reset so the toast checked below can only come from this request.
        ShadowToast.reset();
        // Sends the complaint request directly by reflection, with a null last argument, bypassing
        // the menu.
        ReflectionHelpers.callInstanceMethod(ApiActivity.class, feed, "sendRequest",
                ClassParameter.from(ApiActivity.class, feed),
                ClassParameter.from(String.class, ApiUrls.getComplaintUrl()),
                ClassParameter.from(ApiMethod.class, ApiMethod.COMPLAINT_POST),
                ClassParameter.from(List.class, params),
                ClassParameter.from(String.class, null));
        settle();
        assertEquals(app.getString(R.string.msg_server_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postMenuItemsMapToActionsByImageCount() {
        // Posts stored from the server's answer carry their image urls, which the menus depend on.
        storeServerPosts();
        // Saving an image to shared storage needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostActivity feed = startFeed();
        String share = app.getString(R.string.post_action_share);
        String save = app.getString(R.string.post_action_save);
        String complain = app.getString(R.string.complaint_action);
        String question = app.getString(R.string.complaint_post_confirm_question);
        // Post 7 offers share and complain, post 3 (one picture) adds save, and post 6 offers only
        // complain.
        assertEquals(Arrays.asList(share, complain), openPostMenu(row(feed, 7)));
        assertEquals(Arrays.asList(share, save, complain), openPostMenu(row(feed, 3)));
        assertEquals(Collections.singletonList(complain), openPostMenu(row(feed, 6)));

        View single = row(feed, 3);
        choosePostMenuItem(single, 0);
        Intent shared = sharedIntent(feed);
        // A post with a picture is shared as a jpeg file, with its text as the subject.
        assertEquals("image/jpeg", shared.getType());
        assertEquals("A post with a single picture.", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's path is resolved under the cache directory, and the file there is not
        // empty.
        assertTrue(new File(app.getCacheDir(), stream.getPath()).length() > 0);

        choosePostMenuItem(single, 1);
        assertEquals(app.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
        // The saved copy is named after the post id, inside a folder under the public Pictures
        // directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "VkApp/vkapp-3.jpg").length() > 0);

        // The complaint sits at position 2, 0 or 1 depending on the menu, and each time it asks
        // the confirm question.
        choosePostMenuItem(single, 2);
        assertEquals(question, latestDialogMessage());
        choosePostMenuItem(row(feed, 6), 0);
        assertEquals(question, latestDialogMessage());
        choosePostMenuItem(row(feed, 7), 1);
        assertEquals(question, latestDialogMessage());
        // None of the complaint choices started a share.
        assertNull(sharedIntent(feed));
    }
}
