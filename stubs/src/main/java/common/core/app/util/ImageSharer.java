// Replacement for the maker's common library: ImageSharer, written from the app's callers.
package common.core.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares an image's content URI through the system chooser.
 */
public class ImageSharer {
    private final Activity activity;

    public ImageSharer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the image as a JPEG stream with the subject, granting the receiver read access.
     */
    public void shareImage(Uri uri, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
