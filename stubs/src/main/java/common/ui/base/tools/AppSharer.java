// Replacement for the maker's common library: AppSharer, written from the app's callers.
package common.ui.base.tools;

import android.app.Activity;

import lib.common.app.util.TextSharer;

/**
 * Shares a link to the app through the system chooser, as plain text.
 */
public class AppSharer {
    private final Activity activity;

    public AppSharer(Activity activity) {
        this.activity = activity;
    }

    public void share(String link) {
        new TextSharer(activity).share(link);
    }
}
