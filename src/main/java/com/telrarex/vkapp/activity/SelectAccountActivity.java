/*
 * Lets the user pick a Google account, turns its name into a masked profile through
 * ProfileStorage, saves it and closes. From Android M on, it starts the Play services account
 * chooser and reads the choice in onActivityResult. On older versions it lists matching accounts
 * from AccountManager in its own dialog. Every exit goes through the overridden finish, which
 * reports whether an account was chosen and echoes the request extra back to the caller.
 */
package com.telrarex.vkapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.common.AccountPicker;
import com.telrarex.vkapp.StringResources;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.util.ProfileStorage;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountActivity extends Activity {

    /**
     * Matches the chooser's result in onActivityResult; other request codes only reach super.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 20180311;

    /**
     * Set only in onProfileChosen, so every cancel path reports false.
     */
    private boolean accountSelected;
    /**
     * Read from the launching Intent and returned unchanged in finish; null when the extra is
     * absent.
     */
    private String accountRequest;
    private ProfileStorage profileStore;

    private void pickAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Offers accounts of both types and always prompts, even when only one account exists.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                    new String[] { "com.google",
                            "com.google.android.legacyimap" }, true, null,
                    null, null, null);
            startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
        } else {
            // Collects account names of both types, Google accounts first. An empty result still
            // opens the dialog, leaving only Cancel.
            List<String> accounts = new ArrayList<>();
            AccountManager manager = AccountManager.get(this);
            for (Account account : manager.getAccountsByType("com.google")) {
                accounts.add(account.name);
            }
            for (Account account : manager
                    .getAccountsByType("com.google.android.legacyimap")) {
                accounts.add(account.name);
            }

            showAccountDialog(accounts);
        }
    }

    private void showAccountDialog(final List<String> accounts) {
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(StringResources.my_profile_select_account_title));

            final ListView accountPickView = new ListView(this);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    accounts);
            accountPickView.setAdapter(adapter);
            builder.setView(accountPickView);
            // Cancel, Back and a tap outside the dialog all call finish, so closing the dialog
            // without a choice also ends the activity.
            builder.setPositiveButton(StringResources.dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            final AlertDialog dialog = builder.create();
            accountPickView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> listView,
                                View listItem, int position, long id) {
                            // The tapped row's position indexes the same list given to the
                            // adapter, so it maps straight to an account name.
                            dialog.dismiss();
                            onProfileChosen(profileStore.createMaskedProfile(accounts.get(position)));
                        }
                    });
            dialog.show();
        }
    }

    /**
     * accountSelected must be set before finish, because finish writes it into the result.
     */
    private void onProfileChosen(Profile profile) {
        profileStore.saveProfile(profile);
        accountSelected = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        accountRequest = intent.getStringExtra("accountRequest");
        profileStore = new ProfileStorage(getApplicationContext());

        pickAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, the chooser's data carries the name under KEY_ACCOUNT_NAME. Any
                // other result closes with accountSelected false.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                onProfileChosen(profileStore.createMaskedProfile(accountName));
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK, so the caller must read the accountSelected extra, not the
        // result code, to tell a choice from a cancel.
        Intent data = new Intent();
        data.putExtra("accountSelected", accountSelected);
        data.putExtra("accountRequest", accountRequest);
        setResult(RESULT_OK, data);
        super.finish();
    }

}
