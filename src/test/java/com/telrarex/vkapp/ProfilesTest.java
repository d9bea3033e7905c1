/*
 * Robolectric tests of the profile screens, run against the loopback API server that `server`
 * points at. They cover ProfileActivity showing a stored UserProfile, and MyProfileActivity
 * choosing an account, editing, saving to both the server and ProfileStorage, taking a Gravatar,
 * and filtering typed usernames. Tests drive views by id, choose dialog entries through pick, and
 * wait for background work with settle or by idling the main looper before they assert. Saved data
 * is checked twice: readProfile asks the server what it holds, and a new ProfileStorage reads what
 * the device kept.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.UserProfile;
import com.telrarex.vkapp.util.GravatarUtils;
import com.telrarex.vkapp.util.ProfileStorage;

import lib.core.common.net.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

/** Jobs 11 (user profile) and 12 (my profile), the Gravatar choice and the username filters. */
public class ProfilesTest extends AppTestBase {
    private static final String BOB = "bob@example.com";

    @Test
    public void userProfileShowsNameInGenderColourAndAvatar() {
        // The profile must be in the database before the activity starts, because the activity
        // looks it up by the id passed in user_profile_id. Gender 2 is the female case here, which
        // shows in the name colour, and the key "f_1" maps to the avatar_f_1 drawable.
        new DatabaseManager(app).getUserProfileDao().saveProfiles(Collections.singletonList(
                new UserProfile(1, "Ann", (byte) 2, "f_1")));
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("user_profile_id", 1L);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TextView name = activity.findViewById(Ids.profile_nickname);
        assertEquals("Ann", name.getText().toString());
        assertEquals(app.getColor(ColorResources.gender_female_color), name.getCurrentTextColor());
        assertEquals(DrawableIds.avatar_f_1, avatarOf(activity, Ids.profile_avatar));
    }

    @Test
    public void myProfileSelectsAccountLoadsChangesAndSavesToServer() {
        MyProfileActivity activity = open();
        AccountSelectionTest.selectAccount(activity, BOB);
        // The chosen account's profile comes from the server, so nothing can be asserted until the
        // pending work has settled.
        settle();
        assertEquals(BOB, text(activity, Ids.my_profile_email));
        assertEquals("Bob", text(activity, Ids.my_profile_username));
        assertEquals("Male", text(activity, Ids.my_profile_gender));
        assertEquals(DrawableIds.avatar_m_9, avatarOf(activity, Ids.my_profile_avatar));
        // With nothing edited yet, save stays disabled.
        assertFalse(activity.findViewById(Ids.my_profile_save_btn).isEnabled());

        ((EditText) activity.findViewById(Ids.my_profile_username)).setText("Bobby");
        activity.findViewById(Ids.my_profile_gender).performClick();
        // Entry 2 of the gender list gives "Female", and it is later saved as gender 2.
        pick(2);
        assertEquals("Female", text(activity, Ids.my_profile_gender));
        activity.findViewById(Ids.my_profile_avatar).performClick();
        // Entry 0 of the avatar menu opens the built-in library; chooseGravatar uses entry 1 for
        // the Gravatar.
        pick(0);
        GridView library = ShadowAlertDialog.getLatestAlertDialog().findViewById(Ids.avatar_library_gridview);
        // Female avatars and the neutral default.
        assertEquals(64, library.getAdapter().getCount());
        // Library position 3 becomes drawable avatar_f_3 and is saved as key "f_3".
        library.performItemClick(null, 3, 3);
        assertEquals(DrawableIds.avatar_f_3, avatarOf(activity, Ids.my_profile_avatar));
        activity.findViewById(Ids.my_profile_large_text_size).performClick();
        activity.findViewById(Ids.my_profile_disable_gif).performClick();
        activity.findViewById(Ids.my_profile_save_btn).performClick();
        assertEquals(app.getString(R.string.my_profile_saved), ShadowToast.getTextOfLatestToast());
        settle();

        // The server's record is read back to check that the save request really carried the
        // edits.
        JsonObject saved = readProfile(BOB);
        assertEquals("Bobby", saved.get("username").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals("f_3", saved.get("avatar_key").getAsString());
        ProfileStorage storage = new ProfileStorage(app);
        // A fresh ProfileStorage proves the profile and both toggles were written to the device,
        // not only held by the activity.
        assertEquals(new Profile(BOB, "Bobby", (byte) 2, "f_3"), storage.loadProfile());
        assertTrue(storage.isLargeText());
        assertTrue(storage.isGifDisabled());

        activity.findViewById(Ids.navigation_back).performClick();
        // The default is false, so the assertion passes only if the activity set reload_posts to
        // true after the toggles changed.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("reload_posts", false));
    }

    @Test
    public void gravatarIsTakenOnlyWhenItLoadsAndSaveWithoutGifChangeLeavesFeed() {
        gravatarFromServerFor(BOB);
        new ProfileStorage(app).saveProfile(new Profile(BOB, "Bob", (byte) 1, "m_9"));
        // The dialog text is formatted with the profile's email, so the BOB address must appear in
        // it.
        MyProfileActivity activity = chooseGravatar();
        assertEquals(app.getString(R.string.my_profile_gravatar_avatar_description, BOB),
                text(ShadowAlertDialog.getLatestAlertDialog(), Ids.gravatar_text));
        confirmGravatar();
        activity.findViewById(Ids.my_profile_save_btn).performClick();
        settle();
        // On save, the avatar key becomes the Gravatar key that GravatarUtils derives from the
        // email.
        assertEquals(GravatarUtils.toGravatarKey(BOB), readProfile(BOB).get("avatar_key").getAsString());
        activity.finish();
        // The default here is true, so this passes only if reload_posts is present and false,
        // meaning the feed is not reloaded when the GIF setting is unchanged.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("reload_posts", true));

        // No Gravatar for kim: the error shows and the default avatar is taken.
        new ProfileStorage(app).saveProfile(new Profile("kim@example.com", "kim***", (byte) 0, "m_2"));
        activity = chooseGravatar();
        assertEquals(app.getString(R.string.my_profile_gravatar_avatar_error),
                ShadowToast.getTextOfLatestToast());
        confirmGravatar();
        // Confirming after the failed load falls back to avatar_d_1.
        assertEquals(DrawableIds.avatar_d_1, avatarOf(activity, Ids.my_profile_avatar));
    }

    @Test
    public void usernameFiltersDropQuotesLeadingSpaceAndEmojiAndCutAt30() {
        // An empty avatar key is enough here, because only the username field is exercised.
        new ProfileStorage(app).saveProfile(new Profile("kim@example.com", "kim***", (byte) 0, ""));
        EditText name = open().findViewById(Ids.my_profile_username);
        // A lone leading space is rejected, so the field stays empty.
        name.setText(" ");
        assertEquals("", name.getText().toString());
        name.setText("\"");
        assertEquals("", name.getText().toString());
        // An apostrophe inside the name is kept, but the appended quote characters are dropped,
        // leaving "O'Neil".
        name.setText("O'Neil");
        name.append("'");
        name.append("\"");
        assertEquals("O'Neil", name.getText().toString());
        name.append(" K");
        // Appending a surrogate pair is refused and the earlier text survives.
        name.append("\uD83D\uDE00");
        assertEquals("O'Neil K", name.getText().toString());
        // When setText brings the surrogate pair in with other text, the whole input is rejected,
        // not just the pair.
        name.setText("Kim \uD83D\uDE00");
        assertEquals("", name.getText().toString());
        name.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        // A 36-character input keeps its first 30 characters.
        assertEquals("abcdefghijklmnopqrstuvwxyz0123", name.getText().toString());
    }

    private MyProfileActivity open() {
        // Every test opens the screen with the app_id extra set to "vkapp".
        Intent intent = new Intent(app, MyProfileActivity.class).putExtra("app_id", "vkapp");
        return Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
    }

    private MyProfileActivity chooseGravatar() {
        MyProfileActivity activity = open();
        // The stored profile has to load before the avatar click, or the menu would act on an
        // empty screen.
        settle();
        activity.findViewById(Ids.my_profile_avatar).performClick();
        pick(1);
        // Waiting here lets the Gravatar image request finish, so the dialog shows success or the
        // error toast before the caller checks it.
        settle();
        return activity;
    }

    private static void confirmGravatar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so the avatar view
        // is updated before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of the latest dialog's list. */
    private static void pick(int position) {
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        shadowOf(list).performItemClick(position);
    }

    private static JsonObject readProfile(String email) {
        // The server is asked with the email and its hashSecret key, so the answer reflects what
        // the server stored for that email.
        return JsonParser.parseString(CommentsTest.api(ApiUrls.getProfileUrl(),
                "email", email, "key", ProfileStorage.hashSecret(email))).getAsJsonObject();
    }

    /**
     * Stands in for the Gravatar service: its image urls load from the loopback server, which has
     * an image for the given email's hash only.
     */
    private void gravatarFromServerFor(String email) {
        // The key returned by toGravatarKey starts with "gravatar:"; removing that prefix leaves
        // the hash that the image urls contain.
        final String hash = GravatarUtils.toGravatarKey(email).substring("gravatar:".length());
        final String base = server.getBaseUrl();
        // prepend puts this loader ahead of Glide's registered loaders for GlideUrl, so it is
        // consulted first.
        Glide.get(app).getRegistry().prepend(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width,
                                    int height, Options options) {
                                // Only urls containing the email's hash are sent to 1.png; any
                                // other email is sent to none.png, and that load fails.
                                GlideUrl local = new GlideUrl(base + "/images/"
                                        + (url.toStringUrl().contains(hash) ? "1.png" : "none.png"));
                                // HttpUrlFetcher is given a 2500 ms timeout for the local fetch.
                                return new LoadData<>(local, new HttpUrlFetcher(local, 2500));
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Urls on other hosts return false here, so Glide passes them on
                                // to the next loader.
                                return url.toStringUrl().startsWith("https://www.gravatar.com/");
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    private static int avatarOf(android.app.Activity activity, int id) {
        // Robolectric's shadow records the resource id the drawable was created from, and the
        // tests compare that id with DrawableIds constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
