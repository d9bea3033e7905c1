// Replacement for the maker's common library: ShareHelper, written from the app's callers.
package lib.core.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a file's content URI through the system chooser.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the URI as the stream of the given MIME type, granting the receiver read access.
     */
    public void share(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
