// Replacement for the maker's common library: AppSharer, written from the app's callers.
package common.ui.base.tools;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link to the app through the system chooser.
 */
public class AppSharer {
    private final Activity activity;

    public AppSharer(Activity activity) {
        this.activity = activity;
    }

    public void share(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
