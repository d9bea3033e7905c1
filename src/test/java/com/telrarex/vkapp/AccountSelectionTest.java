/*
 * Tests SelectAccountActivity end to end through Robolectric shadows. Each test builds the
 * activity with an accountRequest extra, answers the picker or dialog it opens, and checks that it
 * finished with RESULT_OK, an accountSelected flag and the same accountRequest sent back.
 * ProfileStorage is then read to see whether and how the chosen email was stored, and the masking
 * rule is tested directly on createMaskedProfile. selectAccount lets other tests that need a
 * signed-in user play both the select activity and the picker in one call.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;

import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.util.ProfileStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 13 (account selection) and the masked account names. */
public class AccountSelectionTest extends AppTestBase {

    @Test
    public void cancelGivesNoAccountAndPickerGivesMaskedProfileSavedOnDevice() {
        // The first run is cancelled and must finish without an account and save nothing, so the
        // later load sees only the second run's profile.
        SelectAccountActivity select = open("comment");
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertResult(select, false);
        assertNull(new ProfileStorage(app).loadProfile());

        select = open("comment");
        picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // At the default SDK level the activity starts this chooser action instead of building its
        // own dialog.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna.smith@example.com"));
        assertResult(select, true);
        // Equality covers all four fields, so the stored gender 0 and avatar key d_1 are checked
        // as well as the masked name.
        assertEquals(new Profile("anna.smith@example.com", "anna.***", (byte) 0, "d_1"),
                new ProfileStorage(app).loadProfile());
    }

    @Test
    public void olderDevicesListGoogleThenImapAccountsInADialogThatCanBeCancelled() {
        AccountManager accounts = AccountManager.get(app);
        // The IMAP account is added first, yet the dialog lists the Google account first, so the
        // order comes from the account type, not from the order of insertion.
        shadowOf(accounts).addAccount(new Account("mail@example.org", "com.google.android.legacyimap"));
        shadowOf(accounts).addAccount(new Account("jo@gmail.com", "com.google"));
        int sdk = Build.VERSION.SDK_INT;
        // At SDK 22 the activity builds its own account dialog; the real level is restored in the
        // finally block, so later tests see it even if opening fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        SelectAccountActivity select;
        AlertDialog accountDialog;
        SelectAccountActivity cancelled;
        try {
            select = open("complaint");
            accountDialog = ShadowAlertDialog.getLatestAlertDialog();
            // The second activity's dialog becomes the latest one, which is why the first dialog
            // was kept in accountDialog beforehand.
            cancelled = open("complaint");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The second activity's cancel button finishes it without an account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main thread before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(cancelled, false);

        ListView list = (ListView) shadowOf(accountDialog).getView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("jo@gmail.com", list.getAdapter().getItem(0));
        // Item 1 is the IMAP address, whose local part mail loses its last character and becomes
        // mai***.
        shadowOf(list).performItemClick(1);
        assertResult(select, true);
        assertEquals("mai***", new ProfileStorage(app).loadProfile().getUsername());
    }

    @Test
    public void maskedNameKeepsAtMostFiveCharactersAndDropsTheLastOfShortNames() {
        ProfileStorage storage = new ProfileStorage(app);
        // The part before @ keeps its first five characters when it is longer than five and
        // otherwise loses its last character, and then *** is appended: abcdef gives abcde***,
        // abcde gives abcd***, and a gives ***. Without an @ the whole string counts as the local
        // part, and the email itself is stored unchanged.
        assertEquals("abcde***", storage.createMaskedProfile("abcdefgh@example.com").getUsername());
        assertEquals("abcde***", storage.createMaskedProfile("abcdef@example.com").getUsername());
        assertEquals("abcd***", storage.createMaskedProfile("abcde@example.com").getUsername());
        assertEquals("ab***", storage.createMaskedProfile("abc@example.com").getUsername());
        assertEquals("***", storage.createMaskedProfile("a@example.com").getUsername());
        assertEquals("local***", storage.createMaskedProfile("localname").getUsername());
        assertEquals("abc@example.com", storage.createMaskedProfile("abc@example.com").getEmail());
    }

    /**
     * Builds and sets up the activity fully, so it has already started its picker or shown its
     * dialog by the time it is returned.
     */
    private SelectAccountActivity open(String request) {
        Intent intent = new Intent(app, SelectAccountActivity.class).putExtra("accountRequest", request);
        return Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
    }

    /**
     * The default given to getBooleanExtra is the opposite of the expected value, so a missing
     * extra fails the check instead of passing by default.
     */
    private static void assertResult(SelectAccountActivity select, boolean selected) {
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(selected, result.getBooleanExtra("accountSelected", !selected));
        assertEquals(select.getIntent().getStringExtra("accountRequest"),
                result.getStringExtra("accountRequest"));
    }

    /**
     * Answers the account selection the activity started, as the user picking the account in
     * the picker would, and hands its result back.
     */
    static void selectAccount(Activity activity, String account) {
        // Takes the request that the activity under test started for result; the assert fails if
        // that request was not for SelectAccountActivity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectAccountActivity.class.getName(), request.getComponent().getClassName());
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, request)
                .setup().get();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // The picker's answer makes the select activity finish with its result, and that result
        // code and intent are then delivered to the original activity under the original request.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        shadowOf(activity).receiveResult(request, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
    }
}
