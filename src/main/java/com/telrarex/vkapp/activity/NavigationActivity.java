/*
 * Base activity for screens with a slide-in side menu. initMenu binds the menu views, colours the
 * three list choices and wires every entry, and toggleMenu opens or closes the overlay. Each entry
 * first toggles the menu, then calls a public method that subclasses can override; openSearch,
 * openProfile and openPayment are empty here. The Back key, the hardware Menu key and the toolbar
 * action all use the same toggle, and the info entry opens a dialog with store, share and privacy
 * choices.
 */
package com.telrarex.vkapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import common.ui.base.tools.AppRater;
import common.ui.base.tools.AppSharer;
import common.ui.base.tools.PanelAnimator;

import com.telrarex.vkapp.ColorResources;
import com.telrarex.vkapp.DrawableIds;
import com.telrarex.vkapp.Ids;
import com.telrarex.vkapp.Menus;
import com.telrarex.vkapp.StringResources;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends ApiActivity {

    /**
     * These fields stay null until initMenu runs. toggleMenu, onBackPressed and the select methods
     * dereference them, so a subclass must call initMenu after setting its content view.
     */
    private TextView allPostsItem;
    private TextView favoritesItem;
    private TextView myLikesItem;

    /**
     * Highlight colour read from ColorResources.main_color. The active list choice uses it and the
     * other two use white.
     */
    private int mainColor;

    private LinearLayout menuLayout;
    private LinearLayout menuPanel;

    /**
     * Does nothing once the activity is finishing. Items are added at fixed indexes 0, 1 and 2,
     * and the click switch relies on those positions, so reordering the list without changing the
     * cases would run the wrong action.
     */
    private void showInfoDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle(getString(StringResources.menu_item_info));
            final ListView infoListView = new ListView(this);

            List<String> items = new ArrayList<>();
            items.add(0,
                    getString(StringResources.menu_item_open_google_play));
            items.add(1,
                    getString(StringResources.menu_item_share_app));
            items.add(2, getString(StringResources.menu_item_privacy));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_list_item_1,
                    android.R.id.text1, items);
            infoListView.setAdapter(adapter);
            builder.setView(infoListView);
            builder.setIcon(DrawableIds.menu_about);
            builder.setPositiveButton(
                    StringResources.dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            // Created before the item listener is attached, so the listener can dismiss it after
            // any choice. The positive button only closes it.
            final AlertDialog dialog = builder.create();

            infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView,
                        View listItem, int position, long id) {
                    switch (position) {
                    case 0:
                        // appConfig comes from BaseActivity; it is passed to AppRater here, and
                        // its app link is what case 1 shares.
                        AppRater appRater = new AppRater(appConfig,
                                NavigationActivity.this);
                        appRater.openStorePage();
                        break;
                    case 1:
                        new AppSharer(
                                NavigationActivity.this).share(appConfig.getAppLink());
                        break;
                    case 2:
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri
                                        .parse("http://appmaker.example/privacy.html")));
                        break;
                    default:
                        break;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void setupMenuToggle() {
        // A GONE view receives no clicks, so this handler runs only while the menu is open, and
        // the toggle therefore closes it.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
    }

    /**
     * The visibility of menuLayout is the single open/closed flag. Closing hides both views at
     * once; opening shows the overlay and lets PanelAnimator reveal the panel.
     */
    private void toggleMenu() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            PanelAnimator.show(menuPanel);
        }
    }

    /**
     * Empty here; a subclass can override it. openProfile and openPayment below are empty in the
     * same way.
     */
    public void openSearch() {
    }

    public void selectFavorites() {
        allPostsItem.setTextColor(Color.WHITE);
        favoritesItem.setTextColor(mainColor);
        myLikesItem.setTextColor(Color.WHITE);
    }

    /**
     * Only moves the highlight back to all posts.
     */
    public void openUpdates() {
        selectAllPosts();
    }

    public void selectAllPosts() {
        allPostsItem.setTextColor(mainColor);
        favoritesItem.setTextColor(Color.WHITE);
        myLikesItem.setTextColor(Color.WHITE);
    }

    public void openProfile() {
    }

    public void openPayment() {
    }

    protected void initMenu() {
        menuLayout = findViewById(Ids.menu_layout);
        menuPanel = findViewById(Ids.menu_panel);

        mainColor = ResourcesCompat.getColor(getResources(),
                ColorResources.main_color, null);

        allPostsItem = findViewById(Ids.menu_item_all_posts);
        // All posts starts highlighted, matching selectAllPosts; the other two keep their layout
        // colour until one of them is selected.
        allPostsItem.setTextColor(mainColor);
        favoritesItem = findViewById(Ids.menu_item_favorites);
        myLikesItem = findViewById(Ids.menu_item_my_likes);

        // Each entry calls toggleMenu before its action, so with the menu open it closes before
        // the action runs or a dialog appears.
        allPostsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                selectAllPosts();
            }
        });

        favoritesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                selectFavorites();
            }
        });

        myLikesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                selectMyLikes();
            }
        });

        View searchItem = findViewById(Ids.menu_item_search);
        searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                openSearch();
            }
        });

        View profileItem = findViewById(Ids.menu_item_profile);
        profileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                openProfile();
            }
        });

        View paymentItem = findViewById(Ids.menu_item_payment);
        paymentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                openPayment();
            }
        });

        View updateItem = findViewById(Ids.menu_item_update);
        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                openUpdates();
            }
        });

        View infoItem = findViewById(Ids.menu_item_info);
        infoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                showInfoDialog();
            }
        });

        setupMenuToggle();
    }

    public void selectMyLikes() {
        allPostsItem.setTextColor(Color.WHITE);
        favoritesItem.setTextColor(Color.WHITE);
        myLikesItem.setTextColor(mainColor);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when the menu is already
        // closed.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            toggleMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menus.menu,
                menu);
        // Returning true shows the inflated menu; its menu_action item is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Menu key opens or closes the side menu instead of the options menu, and
        // returning true stops further handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == Ids.menu_action) {
            toggleMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
