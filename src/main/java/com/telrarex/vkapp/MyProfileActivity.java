/*
 * Lets the signed-in user view and edit their profile (username, gender, avatar) and two local
 * display settings, then returns to the caller with a flag saying whether posts need reloading.
 * onCreate finds the views, loadProfile either shows the stored profile and refreshes it from the
 * server or first sends the user to account selection, and bindListeners wires every control. Real
 * edits to the shared fields gender and avatarKey, or to the username text, enable the save
 * button. Saving sends the profile to the server and stores the switches locally. Server replies
 * for both fetching and updating come back through onRequestDone and redraw the screen from the
 * parsed profile.
 */
package com.telrarex.vkapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import lib.core.common.net.ApiUrls;
import common.text.util.StringUtil;
import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.activity.SubscriptionActivity;
import com.telrarex.vkapp.adapter.AvatarAdapter;
import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.avatar.LibraryAvatar;
import com.telrarex.vkapp.util.AvatarUtils;
import com.telrarex.vkapp.util.GenderColors;
import com.telrarex.vkapp.util.GravatarUtils;
import com.telrarex.vkapp.util.InputFilters;
import com.telrarex.vkapp.util.JsonParser;
import com.telrarex.vkapp.util.ProfileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyProfileActivity extends SubscriptionActivity {

    /**
     * Request code for the account picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_ACCOUNT = 20180311;

    /**
     * Set when a save changes the GIF setting; finish always hands it to the caller as the
     * reload_posts extra.
     */
    private boolean reloadPosts;

    /**
     * Read from the launching intent's app_id extra and passed to the subscription checks; it is
     * null if the extra is absent.
     */
    private String appId;

    /**
     * Local store for the profile and both switch settings, and the reference point for deciding
     * whether a switch click is a real change.
     */
    private ProfileStorage settingsStore;

    private TextView titleView;
    private ImageView backButton;
    private TextView emailView;
    private ImageView avatarView;
    private EditText usernameField;
    /**
     * Formatted username of the last profile shown, used by the text watcher to tell whether the
     * field was edited.
     */
    private String originalUsername;
    private TextView genderView;
    /**
     * Current gender: 0 not selected, 1 male, 2 female, matching the labels in setGender and the
     * list positions in showGenderDialog.
     */
    private byte gender;
    /**
     * Starts as the default avatar key so setAvatarKey always compares against a non-null value,
     * even before any profile is shown.
     */
    private String avatarKey = AvatarUtils.defaultAvatar().getKey();

    private Switch largeTextSwitch;
    private Switch disableGifSwitch;

    private Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.my_profile);

        appId = getIntent().getStringExtra("app_id");

        settingsStore = new ProfileStorage(getApplicationContext());

        titleView = findViewById(Ids.my_profile_title);
        backButton = findViewById(Ids.navigation_back);
        emailView = findViewById(Ids.my_profile_email);
        avatarView = findViewById(Ids.my_profile_avatar);
        usernameField = findViewById(Ids.my_profile_username);
        usernameField.setFilters(createUsernameFilters());
        genderView = findViewById(Ids.my_profile_gender);

        largeTextSwitch = findViewById(Ids.my_profile_large_text_size);
        disableGifSwitch = findViewById(Ids.my_profile_disable_gif);

        saveButton = findViewById(Ids.my_profile_save_btn);

        // loadProfile runs before bindListeners, so filling the username field here does not reach
        // the text watcher.
        loadProfile();
        bindListeners();
    }

    private void bindListeners() {
        // Both the title and the back arrow close the screen through finish, which always returns
        // the reload flag.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the email opens the account picker; its outcome is handled in onActivityResult.
        emailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SelectAccountActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarDialog();
            }
        });
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a value that differs from the loaded name touches the save button, and then
                // an empty name disables it, e.g. clearing the field leaves save off. Typing the
                // original name back leaves the button as it was.
                if (usernameField.getText() != null && !originalUsername.equals(usernameField.getText().toString())) {
                    saveButton.setEnabled(!usernameField.getText().toString().isEmpty());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });
        largeTextSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click listener rather than a change listener, so setChecked in loadProfile
                // never enables save. A click enables save only when the switch now differs from
                // the stored value, and toggling back leaves it enabled.
                if (settingsStore.isLargeText() != largeTextSwitch.isChecked()) {
                    saveButton.setEnabled(true);
                }
            }
        });
        disableGifSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsStore.isGifDisabled() != disableGifSwitch.isChecked()) {
                    saveButton.setEnabled(true);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update uses the email shown on screen and the current shared fields. The
                // screen is redrawn when the reply arrives in onRequestDone.
                updateProfile(new Profile(emailView.getText().toString(), usernameField.getText().toString(), gender, avatarKey));

                // Large text is written to the local store in this same click, not in the response
                // handler.
                settingsStore.setLargeText(largeTextSwitch.isChecked());
                showMessage(getString(StringResources.my_profile_saved));

                // Posts are reloaded on return only when the GIF setting changed
                if (settingsStore.isGifDisabled() != disableGifSwitch.isChecked()) {
                    // The stored value is compared before being overwritten, so the flag is raised
                    // only on a real change. A later save with no change leaves an earlier true
                    // flag in place.
                    settingsStore.setGifDisabled(disableGifSwitch.isChecked());
                    reloadPosts = true;
                }
            }
        });
    }

    /**
     * Used when the gender dialog is closed without a choice: if no profile was ever stored, there
     * is nothing to edit and the screen closes.
     */
    private void finishIfNoProfile() {
        Profile profile = settingsStore.loadProfile();
        if (profile == null) {
            finish();
        }
    }

    /**
     * Username filters: a hard cap of 30 characters plus the quote and surrogate filters from
     * InputFilters, applied to typed and pasted text alike.
     */
    private static InputFilter[] createUsernameFilters() {
        return new InputFilter[]{
                new InputFilter.LengthFilter(30),
                InputFilters.createQuoteFilter(),
                InputFilters.createSurrogateFilter()};
    }

    /**
     * With no stored profile, the account picker opens first and onActivityResult finishes the
     * setup. Otherwise the cached profile is shown at once, a fresh copy is requested from the
     * server, the switches are set from local storage, and any pending order for appId is checked.
     */
    private void loadProfile() {
        Profile profile = settingsStore.loadProfile();
        if (profile == null) {
            Intent intent = new Intent(getApplicationContext(), SelectAccountActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
        } else {
            showProfile(profile);
            requestProfile(profile.getEmail());
            largeTextSwitch.setChecked(settingsStore.isLargeText());
            disableGifSwitch.setChecked(settingsStore.isGifDisabled());
            checkPendingOrder(appId, profile);
        }
    }

    // The image loader marks a successfully loaded Gravatar image through its content description
    private boolean isGravatarAvatar(ImageView avatarView) {
        // String.valueOf turns a missing description into the text "null", so an image with no
        // description never counts as a Gravatar.
        String description = String.valueOf(avatarView.getContentDescription());
        return "gravatar".equals(description);
    }

    /**
     * Fetches the profile by email, with the key ProfileStorage.hashSecret derives from that
     * email; the reply arrives in onRequestDone as GET_PROFILE.
     */
    private void requestProfile(String email) {
        List<Pair<String, String>> params = new ArrayList<>();

        params.add(new Pair("email", email));
        params.add(new Pair("key", ProfileStorage.hashSecret(email)));

        sendRequest(ApiUrls.getProfileUrl(), ApiMethod.GET_PROFILE, params, getString(StringResources.my_profile_loading_label));
    }

    /**
     * Replies without a non-empty email are ignored, leaving the screen and store unchanged. A
     * valid reply is stored and shown, and save is disabled last because showProfile may have
     * enabled it.
     */
    private void onProfileReceived(String jsonResponse) {
        Profile profile = JsonParser.parseProfile(jsonResponse);
        if (profile != null && profile.getEmail() != null && !profile.getEmail().isEmpty()) {
            settingsStore.saveProfile(profile);
            showProfile(profile);
            saveButton.setEnabled(false);
        }
    }

    /**
     * Delegates to the inherited sendRequest, passing this activity as the first argument.
     */
    private void sendRequest(String url, final ApiMethod apiMethod, List<Pair<String, String>> params, final String progressText) {
        sendRequest(this, url, apiMethod, params, progressText);
    }

    /**
     * Enables save only for a non-null key that differs from the current one. The image is always
     * redrawn with the new key, even when it is null.
     */
    private void setAvatarKey(String newAvatarKey) {
        if (!avatarKey.equals(newAvatarKey) && newAvatarKey != null) {
            avatarKey = newAvatarKey;
            saveButton.setEnabled(true);
        }
        AvatarUtils.showAvatarImage(this, avatarView, newAvatarKey, true, true);
    }

    private void showProfile(Profile profile) {
        emailView.setText(profile.getEmail());

        // originalUsername is set before setText, so the text watcher sees equal values and leaves
        // save alone.
        originalUsername = StringUtil.UsernameFormatter(profile.getUsername());
        usernameField.setText(originalUsername);

        // gender is assigned before setGender so the loaded value is not treated as an edit. The
        // avatar has no such step, so a stored key different from the current one does enable
        // save.
        gender = profile.getGender();
        setGender(profile.getGender());

        setAvatarKey(profile.getAvatarKey());
    }

    /**
     * Enables save on a real change, then labels and colours the gender view. Values other than 1
     * and 2, such as 0 or 3, show the not-selected label; the colour comes from GenderColors for
     * any value.
     */
    private void setGender(byte newGender) {
        if (gender != newGender) {
            gender = newGender;
            saveButton.setEnabled(true);
        }

        int genderStringId = StringResources.my_profile_gender_not_selected_label;
        if (1 == newGender) {
            genderStringId = StringResources.my_profile_gender_male_label;
        } else if (2 == newGender) {
            genderStringId = StringResources.my_profile_gender_female_label;
        }
        genderView.setText(getString(genderStringId));

        int genderColor = GenderColors.colorForGender(newGender);
        genderView.setTextColor(ResourcesCompat.getColor(getResources(), genderColor, null));
    }

    /**
     * Second-level dialog opened from the avatar chooser, which is passed in as parent. It is
     * skipped while the activity is finishing, so no window is opened for an activity on its way
     * out.
     */
    private void showLibraryDialog(final AlertDialog parent) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResources.my_profile_select_avatar_title);

            LayoutInflater inflater = LayoutInflater.from(this);
            final View content = inflater.inflate(Layouts.my_profile_dialog_library, null);
            builder.setView(content);

            final List<LibraryAvatar> avatars = new ArrayList<>();
            // Male and female show only that gender's avatars. Any other value shows every avatar
            // sorted by resource id; they are copied into this new list first, so sorting never
            // reorders AvatarUtils.avatars itself.
            switch (gender) {
                case 1: {
                    avatars.addAll(AvatarUtils.getAvatarsByGender((byte) 1));
                    break;
                }
                case 2: {
                    avatars.addAll(AvatarUtils.getAvatarsByGender((byte) 2));
                    break;
                }
                default: {
                    avatars.addAll(AvatarUtils.avatars);
                    Collections.sort(avatars, new Comparator<LibraryAvatar>() {
                        @Override
                        public int compare(LibraryAvatar avatar1, LibraryAvatar avatar2) {
                            return avatar1.getResourceId().compareTo(avatar2.getResourceId());
                        }
                    });
                    break;
                }
            }

            GridView gridView = content.findViewById(Ids.avatar_library_gridview);
            gridView.setAdapter(new AvatarAdapter(this, avatars));

            builder.setNegativeButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The dialog is created before the grid listener is set so that the listener can close
            // it.
            final AlertDialog dialog = builder.create();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                    // The grid position indexes the same avatars list the adapter was built from.
                    // Picking an avatar closes both this dialog and the parent chooser.
                    String libraryAvatarKey = avatars.get(position).getKey();
                    setAvatarKey(libraryAvatarKey);
                    parent.dismiss();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Top-level avatar chooser offering the library and Gravatar. Its dialog is passed to
     * whichever sub-dialog is picked, so that dialog can close it after a choice.
     */
    private void showAvatarDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(StringResources.my_profile_select_avatar_title));

            ListView listView = new ListView(this);
            List<String> items = Arrays.asList(new String[]{getString(StringResources.my_profile_select_avatar_library), getString(StringResources.my_profile_select_avatar_gravatar)});
            ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
            listView.setAdapter(adapter);
            builder.setView(listView);

            builder.setPositiveButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });

            final AlertDialog dialog = builder.create();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                    // Row 0 is the library and row 1 is Gravatar, matching the order of items
                    // above.
                    switch (position) {
                        case 0: {
                            showLibraryDialog(dialog);
                            break;
                        }
                        case 1: {
                            showGravatarDialog(dialog);
                            break;
                        }
                        default: {
                            dialog.dismiss();
                            break;
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    private void showGravatarDialog(final AlertDialog parent) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResources.my_profile_select_avatar_title);

            LayoutInflater inflater = LayoutInflater.from(this);
            final View content = inflater.inflate(Layouts.my_profile_dialog_gravatar, null);
            builder.setView(content);

            // The Gravatar preview and description use the email currently shown, not a fresh read
            // from the store.
            final String email = emailView.getText().toString();

            TextView avatarDescription = content.findViewById(Ids.gravatar_text);
            avatarDescription.setText(getString(StringResources.my_profile_gravatar_avatar_description, email));

            final ImageView avatarImage = content.findViewById(Ids.gravatar_avatar_image);
            final String gravatarKey = GravatarUtils.toGravatarKey(email);
            AvatarUtils.showAvatarImage(this, avatarImage, gravatarKey, true, true);

            // One listener serves all three buttons and always dismisses this dialog at the end;
            // Cancel does nothing else.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            // If the loader did not mark the preview as a loaded Gravatar, the
                            // default avatar key is used instead, so this button does not pick a
                            // Gravatar that failed to load.
                            String key = isGravatarAvatar(avatarImage) ? gravatarKey : AvatarUtils.defaultAvatar().getKey();
                            setAvatarKey(key);
                            parent.dismiss();
                            break;
                        }
                        case DialogInterface.BUTTON_NEUTRAL: {
                            // Opens the Gravatar site in a browser so the user can change their
                            // image there; the parent chooser stays open.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://gravatar.com/"));
                            startActivity(intent);
                            break;
                        }
                    }
                    dialogInterface.dismiss();
                }
            };
            builder.setPositiveButton(StringResources.my_profile_select_avatar, listener);
            builder.setNeutralButton(StringResources.my_profile_select_avatar_change_gravatar, listener);
            builder.setNegativeButton(StringResources.dialog_cancel, listener);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Gender picker whose cancel paths also serve as the exit for a screen that still has no
     * stored profile.
     */
    private void showGenderDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(StringResources.my_profile_select_gender_title));

            ListView listView = new ListView(this);
            // The list position is used as the gender value
            List<String> items = new ArrayList<>();
            items.add(0, getString(StringResources.my_profile_gender_not_selected_label));
            items.add(1, getString(StringResources.my_profile_gender_male_label));
            items.add(2, getString(StringResources.my_profile_gender_female_label));

            ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
            listView.setAdapter(adapter);
            builder.setView(listView);

            // Cancel and back-cancel both close the activity when no profile is stored; otherwise
            // the dialog simply closes.
            builder.setPositiveButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishIfNoProfile();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finishIfNoProfile();
                }
            });

            final AlertDialog dialog = builder.create();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row position becomes the gender byte directly, e.g. tapping the female
                    // row at position 2 stores 2.
                    setGender((byte) position);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends all four editable fields plus the key derived from the email. Gender travels as its
     * decimal string, e.g. 2 becomes "2". The reply returns as UPDATE_PROFILE.
     */
    private void updateProfile(Profile profile) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("email", profile.getEmail()));
        params.add(new Pair("username", profile.getUsername()));
        params.add(new Pair("gender", String.valueOf(profile.getGender())));
        params.add(new Pair("avatar_key", profile.getAvatarKey()));
        params.add(new Pair("key", ProfileStorage.hashSecret(profile.getEmail())));
        sendRequest(ApiUrls.updateProfileUrl(), ApiMethod.UPDATE_PROFILE, params, getString(StringResources.my_profile_updating_label));
    }

    @Override
    public void onRequestDone(ApiMethod method, String json) {
        // Fetch and update replies are both parsed as a full profile and redraw the screen the
        // same way. Other methods are left to the superclass.
        switch (method) {
            case GET_PROFILE:
            case UPDATE_PROFILE: {
                onProfileReceived(json);
                break;
            }
            default:
                super.onRequestDone(method, json);
                break;
        }
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("reload_posts", reloadPosts);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From the account picker: a selection shows and refreshes the newly stored profile and
        // requests its subscription. A non-OK result, or OK without a selection and no stored
        // profile, closes the screen. OK without a selection but with a stored profile keeps the
        // current screen as it is.
        if (requestCode == REQUEST_CODE_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                Profile profile = settingsStore.loadProfile();
                if (intent.getBooleanExtra("accountSelected", false)) {
                    showProfile(profile);
                    requestProfile(profile.getEmail());
                    requestSubscription(appId, profile);
                } else {
                    if (profile == null) {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }
}
