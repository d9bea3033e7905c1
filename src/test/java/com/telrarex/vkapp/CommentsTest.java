/*
 * Drives the comment screen for post 5 against the local API server. Each test opens
 * CommentActivity with open, lets requests finish with settle, and then checks list rows, toasts,
 * dialogs, the local database and what the server returns. Rows are built fresh from the
 * ListView's adapter for a position, so checks do not depend on what is on screen. lastComment and
 * assertComment read the server's comment list through api, which posts the way the app does and
 * strips the answer's three-character prefix. The server's data for post 5 starts with three
 * comments.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.UserProfile;
import com.telrarex.vkapp.util.ProfileStorage;

import common.core.util.date.DateFormatter;
import common.text.util.StringUtil;
import lib.core.app.util.HttpClient;
import lib.core.common.net.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 10 (comments) and the rules it rests on: like deltas, the ban answer, a failed send. */
public class CommentsTest extends AppTestBase {

    @Test
    public void cachedCommentsShowAtOnceThenServerCommentsAndLikesLoadAndCountGoesBack() {
        // Writes through this manager form the cache that the activity shows before any request
        // answers.
        DatabaseManager db = new DatabaseManager(app);
        db.getPostDao().savePosts(Collections.singletonList(new Post(5, "Welcome", 12, 0, 1700400000000L)));
        db.getUserProfileDao().saveProfiles(Collections.singletonList(
                new UserProfile(1, "Ann", (byte) 2, "f_1")));
        db.getCommentDao().insertComments(5L, Collections.singletonList(
                new Comment(1, "Thanks, nice feed!", 1, 0, false, 1700410000000L)));

        // The cache shows even while the server cannot be reached.
        System.setProperty("vkapp.api.base", server.getBaseUrl() + "/gone");
        // The API base currently points under /gone, so every request fails and only the cached
        // comment can appear.
        CommentActivity activity = open(5);
        settle();
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Ann", text(row(activity, 0), Ids.comment_username));

        System.setProperty("vkapp.api.base", server.getBaseUrl());
        // The reload request uses the restored base address, which shows the property is read
        // again for this request.
        activity.findViewById(Ids.comments_reload).performClick();
        settle();
        // Three rows, not four: the server holds comments 1 to 3, and the cached comment 1 is
        // merged with them rather than listed twice.
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(Ids.label_no_comments).getVisibility());
        // The cached row keeps its text; its like count comes from the likes request.
        assertEquals("2", text(row(activity, 0), Ids.comment_user_comment_like_count));
        assertEquals("Ann, agreed.\nWaiting for more.", text(row(activity, 1), Ids.comment_text));
        // Expected name colours by row: female, male, default. The first author was stored with
        // gender byte 2 and gets the female colour. The third author has a masked name and gets
        // the default colour.
        int[] colours = {ColorResources.gender_female_color, ColorResources.gender_male_color,
                ColorResources.gender_default_color};
        String[] names = {"Ann", "Bob", "kim***"};
        for (int i = 0; i < 3; i++) {
            TextView name = row(activity, i).findViewById(Ids.comment_username);
            assertEquals(names[i], name.getText().toString());
            assertEquals(app.getColor(colours[i]), name.getCurrentTextColor());
        }
        // Loading likes stamps LIKES_TIME for the post; a value above zero shows the likes request
        // ran.
        assertTrue(db.getPostTimeDao().getTime(5L, "LIKES_TIME") > 0);

        // A second reload within 5 s is refused.
        activity.findViewById(Ids.comments_reload).performClick();
        // The second click comes straight after the first, inside the 5 s limit, so the only
        // result is this toast and the list is unchanged.
        assertEquals(app.getString(R.string.msg_update_request_limit),
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(Ids.navigation_back).performClick();
        assertTrue(activity.isFinishing());
        // Back finishes the activity with a result holding the post id and the new comment count.
        // The same count is written to the post row, so the feed can show 3 without a fetch.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5L, result.getLongExtra("post_id", 0));
        assertEquals(3, result.getIntExtra("comment", 0));
        assertEquals(3, db.getPostDao().getCommentCount(5L));
    }

    @Test
    public void commentWithoutProfileSelectsAccountFirstAndIsLoadedBackWithAuthorName() {
        // No profile is stored in this test, so sending has to ask for an account first.
        CommentActivity activity = open(5);
        settle();
        input(activity).setText("Hello\nworld");
        activity.findViewById(Ids.btn_send_message).performClick();

        // Finishing account selection resumes the pending send; nothing is posted before this
        // step.
        AccountSelectionTest.selectAccount(activity, "newcomer@example.com");
        settle();
        assertEquals(app.getString(R.string.add_comment_thanks), ShadowToast.getTextOfLatestToast());
        // The input is cleared only after a successful send; the failed send in the ban test keeps
        // its text.
        assertEquals("", input(activity).getText().toString());
        assertEquals(4, list(activity).getAdapter().getCount());
        View added = row(activity, 3);
        // A new author's name is the account name cut to its first five characters followed by
        // three asterisks, and it is shown at once in the added row.
        assertEquals("newco***", text(added, Ids.comment_username));
        assertEquals("Hello\nworld", text(added, Ids.comment_text));

        // Loaded back from the server by another reader, with its author's name.
        JsonObject stored = lastComment(5);
        // The line break travels to the server as <br/> and is shown again as a newline.
        assertEquals("Hello<br/>world", stored.get("text").getAsString());
        assertEquals("newco***", stored.get("username").getAsString());
    }

    @Test
    public void replyCarriesRepliedCommentAndComplaintWaitsForAccountAndAuthorProfileOpens() {
        CommentActivity activity = open(5);
        settle();

        // Complaint about kim without a profile: account selection first, then it is sent.
        commentAction(activity, 2, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the account chooser open before selectAccount tries to answer
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        AccountSelectionTest.selectAccount(activity, "bob@example.com");
        settle();
        // The complaint's outcome appears in a dialog, not a toast.
        assertEquals(app.getString(R.string.complaint_sent),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Action 1 on the same row opens the author's profile; the intent carries that author's
        // user id, 3.
        commentAction(activity, 2, 1);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3L, profile.getLongExtra("user_profile_id", 0));

        // Neither the complaint nor a sent reply makes the next comment a reply.
        send(activity, "First");
        assertFalse(lastComment(5).has("reply_comment_id"));
        commentAction(activity, 0, 0);
        // The reply action fills the input with the author's name and a comma, and remembers
        // comment 1 as the target.
        assertEquals("Ann, ", input(activity).getText().toString());
        // The new text is appended to the prefilled prefix, so the prefix is kept in the sent
        // text.
        send(activity, input(activity).getText() + "thanks");
        assertEquals(5, list(activity).getAdapter().getCount());
        JsonObject reply = lastComment(5);
        assertEquals("Ann, thanks", reply.get("text").getAsString());
        assertEquals(1, reply.get("reply_comment_id").getAsLong());
        // The author name comes from the profile saved during the earlier account selection.
        assertEquals("Bob", reply.get("username").getAsString());
        send(activity, "Second");
        // Sending the reply clears the target, so the next plain comment has no reply_comment_id.
        assertFalse(lastComment(5).has("reply_comment_id"));
    }

    /**
     * Sets the text, taps send and settles. The caller must already have a profile or must answer
     * account selection itself.
     */
    private static void send(CommentActivity activity, String text) {
        input(activity).setText(text);
        activity.findViewById(Ids.btn_send_message).performClick();
        settle();
    }

    @Test
    public void likeThenUnlikeMovesCountByOneHereStoredAndOnServer() {
        CommentActivity activity = open(5);
        settle();
        View row = row(activity, 0);
        // The count changes from 2 to 3 right away, before the request returns; the stored row and
        // the server are checked only after settle.
        row.findViewById(Ids.comment_user_comment_like).performClick();
        assertEquals("3", text(row, Ids.comment_user_comment_like_count));
        assertEquals(app.getString(R.string.msg_like), ShadowToast.getTextOfLatestToast());
        settle();
        assertComment(1, true, 3);

        // The count label is a second tap target and toggles the like back, from 3 to 2.
        row.findViewById(Ids.comment_user_comment_like_count).performClick();
        assertEquals("2", text(row, Ids.comment_user_comment_like_count));
        settle();
        assertComment(1, false, 2);
    }

    @Test
    public void bannedUserSeesUntilWhenAndFailedSendKeepsText() {
        // Saving a profile up front skips account selection. The server answers this account with
        // a ban, and the ban's end time goes through DateFormatter into the dialog text.
        new ProfileStorage(app).saveProfile(new Profile("troll@example.com", "Troll", (byte) 1, "m_10"));
        CommentActivity activity = open(5);
        settle();
        send(activity, "Spam");
        assertEquals(app.getString(R.string.add_comment_ban,
                        DateFormatter.formatDateTime("2099-12-31 23:59:59")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, list(activity).getAdapter().getCount());
        // Nothing was stored on the server either: its newest comment is still id 3.
        assertEquals(3, lastComment(5).get("id").getAsLong());

        new ProfileStorage(app).saveProfile(new Profile("kim@example.com", "kim***", (byte) 0, ""));
        // With the base under /gone this send fails. The text stays in the input for a retry, and
        // the list keeps its three rows.
        System.setProperty("vkapp.api.base", server.getBaseUrl() + "/gone");
        send(activity, "Lost?");
        assertEquals(app.getString(R.string.msg_server_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("Lost?", input(activity).getText().toString());
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    private CommentActivity open(long postId) {
        Intent intent = new Intent(app, CommentActivity.class)
                .putExtra("app_id", app.getString(R.string.app_id)).putExtra("post_id", postId);
        // setup runs create, start and resume, so the screen has already sent its first requests
        // when it is returned.
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** Taps the row's author name and picks the action (0 reply, 1 profile, 2 complain). */
    private void commentAction(CommentActivity activity, int position, int action) {
        row(activity, position).findViewById(Ids.comment_username).performClick();
        // Tapping the author name opens a list dialog; clickOnItem picks an entry by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    private void assertComment(long id, boolean liked, int likeCount) {
        // Only a stored comment with the given id is checked; if none matches, the loop asserts
        // nothing for the database.
        for (Comment comment : new DatabaseManager(app).getCommentDao().getComments(5L)) {
            if (comment.getId() == id) {
                assertEquals(liked, comment.isLiked());
                assertEquals(likeCount, comment.getLikeCount());
            }
        }
        JsonArray onServer = JsonParser.parseString(api(ApiUrls.commentsUrl(), "post_id", "5"))
                .getAsJsonArray();
        // Indexing by id - 1 relies on the server listing comments 1..n in id order.
        assertEquals(likeCount, onServer.get((int) id - 1).getAsJsonObject().get("like_count").getAsInt());
    }

    private JsonObject lastComment(long postId) {
        JsonArray comments = JsonParser.parseString(
                api(ApiUrls.commentsUrl(), "post_id", String.valueOf(postId))).getAsJsonArray();
        // The last element is the newest comment, which the tests read after each send.
        return comments.get(comments.size() - 1).getAsJsonObject();
    }

    /** Posts to the server as the app does; the answer after the marker. */
    static String api(String url, String... keysAndValues) {
        List<Pair<String, String>> params = new ArrayList<>();
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.add(new Pair<>(keysAndValues[i], StringUtil.encode(keysAndValues[i + 1])));
        }
        String answer = HttpClient.post(url, params);
        assertNotNull(answer);
        // Every answer must start with the three-character marker; substring(3) returns what
        // follows it.
        assertTrue(answer.startsWith("!@%"));
        return answer.substring(3);
    }

    private static ListView list(CommentActivity activity) {
        return activity.findViewById(Ids.comments_view);
    }

    private static View row(CommentActivity activity, int position) {
        ListView list = list(activity);
        // Passing a null convertView builds a new row on every call. A row taken earlier stays its
        // own view, and later clicks update that view.
        return list.getAdapter().getView(position, null, list);
    }

    private static EditText input(CommentActivity activity) {
        return activity.findViewById(Ids.message_text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
