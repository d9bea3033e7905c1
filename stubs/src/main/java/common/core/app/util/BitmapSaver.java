// Replacement for the maker's common library: BitmapSaver, written from the app's callers.
package common.core.app.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.core.app.util.ResourceReader;

/**
 * Saves bitmaps as JPEG files in shared storage.
 */
public class BitmapSaver {
    /**
     * Writes the bitmap to Pictures/folder/name.jpg (replacing a file of that name), lets the
     * media scanner know, and tells whether the file was written.
     */
    public static boolean saveBitmap(Activity activity, Bitmap bitmap, String name, String folder) {
        File file = new File(ResourceReader.getDirectory(folder), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        ResourceReader.scanFile(activity, file);
        return true;
    }
}
