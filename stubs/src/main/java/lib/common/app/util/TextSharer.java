// Replacement for the maker's common library: TextSharer, written from the app's callers.
package lib.common.app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class TextSharer {
    private final Activity activity;

    public TextSharer(Activity activity) {
        this.activity = activity;
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
