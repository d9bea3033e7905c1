/*
 * Drives the feed screen's slide-out menu through a Robolectric-built activity: opening it by
 * action item and by menu key, closing it by tapping it, by the key again and by back, and then
 * the info dialog's three items. The helper infoItem opens the menu, goes into the info dialog,
 * taps one list row and returns the intent that row started. Each call consumes that intent, so
 * the next call sees only its own.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: the slide-out menu of activity.NavigationActivity, as PostActivity shows it. */
public class NavigationTest extends AppTestBase {

    /** Opens the info dialog from the menu and taps the item at the position; the intent it starts. */
    private static Intent infoItem(PostActivity activity, int position) {
        // The info item lives inside the menu, so the menu is opened first through the action bar
        // item.
        shadowOf(activity).clickMenuItem(Ids.menu_action);
        activity.findViewById(Ids.menu_item_info).performClick();
        // Choosing the info item must close the menu before the dialog shows.
        assertEquals(View.GONE, activity.findViewById(Ids.menu_layout).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView items = (ListView) shadowOf(dialog).getView();
        // The row view is built from the dialog's own adapter so the click carries a real row,
        // position and id, as a touch would.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        assertFalse(dialog.isShowing());
        // getNextStartedActivity takes the intent off the queue, so a later call cannot see this
        // one again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensAndClosesAndInfoDialogOpensStoreShareAndPrivacy() {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        View menu = activity.findViewById(Ids.menu_layout);
        View panel = activity.findViewById(Ids.menu_panel);
        assertEquals(View.GONE, menu.getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(Ids.menu_action));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A tap on the menu layout itself, outside the panel, hides both the layout and the panel.
        menu.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());

        // The menu key toggles: the first press opens the menu and the second, with the same
        // event, closes it.
        KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey));
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
        assertEquals(View.GONE, menu.getVisibility());

        shadowOf(activity).clickMenuItem(Ids.menu_action);
        // Back with the menu open only closes the menu; the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());

        // The store link is built from the app's package name, so it is checked both for the store
        // item and for the text the share item sends.
        String link = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        Intent store = infoItem(activity, 0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(link, store.getDataString());
        Intent share = infoItem(activity, 1);
        // Sharing wraps a SEND intent inside a system chooser, so the link is read from the
        // wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        Intent privacy = infoItem(activity, 2);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://appmaker.example/privacy.html", privacy.getDataString());

        // With the menu already closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
