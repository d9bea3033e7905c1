/*
 * Saves or shares the image behind a URL. Document URLs go to background tasks, and other URLs are
 * decoded by Glide into a Bitmap. Saving first needs storage permission and reports success or
 * failure in a toast. Sharing writes a JPEG into the app cache and passes a FileProvider URI to
 * the share helper.
 */
package com.telrarex.vkapp.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrarex.vkapp.R;
import com.telrarex.vkapp.task.GifSaveTask;
import com.telrarex.vkapp.task.ImageShareTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import common.core.app.util.BitmapSaver;
import common.core.app.util.ImageSharer;

public class ImageSaver {

    public static void saveImage(
            final Activity activity,
            final String imageUrl,
            final String directory,
            final String fileName) {
        // Without permission nothing is saved; the helper has already asked for it, so the user
        // has to trigger the save again.
        if (PermissionHelper.checkStoragePermission(activity)) {
            if (DocUrlUtils.isDocUrl(imageUrl)) {
                // Document URLs skip Glide and are saved raw by the task, which keeps GIF content
                // that a Bitmap decode would lose.
                new GifSaveTask(activity, fileName, directory)
                        .execute(imageUrl);
            } else {
                GlideProvider.getGlide(activity.getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Runs after Glide has decoded the full bitmap; BitmapSaver's
                                // boolean picks the toast message.
                                boolean success = BitmapSaver.saveBitmap(activity, resource, fileName, directory);
                                Toast.makeText(
                                        activity.getApplicationContext(),
                                        success ? R.string.msg_image_saved : R.string.msg_image_unavailable,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }

                            // The bitmap is only used inside onResourceReady and never stored, so
                            // there is nothing to release here.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            }
        }
    }

    public static void shareImage(final Activity activity, final String imageUrl, final String subject, final String applicationId) {
        // No permission check: GIFs go to the share task, and other images are written into the
        // app's own cache directory, which needs none.
        if (DocUrlUtils.isDocUrl(imageUrl)) {
            new ImageShareTask(activity, "image/gif", applicationId).execute(imageUrl);
        } else {
            GlideProvider.getGlide(activity.getApplicationContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                File imagePath = new File(activity.getCacheDir(), "images");
                                imagePath.mkdirs();
                                // The name is a random number from 0 to 39, so at most 40 files
                                // build up and a later share can overwrite an earlier one.
                                String fileName = imagePath + "/" + new Random().nextInt(40) + ".jpg";
                                FileOutputStream out = new FileOutputStream(fileName);
                                // Quality 100 is the highest JPEG setting.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                                File newFile = new File(fileName);
                                // The authority is the application id plus ".fileprovider" and
                                // must match the provider declared in the manifest, or this call
                                // throws.
                                Uri contentUri = FileProvider.getUriForFile(activity, applicationId + ".fileprovider", newFile);
                                if (contentUri.getPath() != null && !contentUri.getPath().equals("")) {
                                    new ImageSharer(activity).shareImage(contentUri, subject);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), R.string.msg_image_cannot_be_saved_in_tmp, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any failure while writing or building the URI ends here, with
                                // the same message as an empty path.
                                Toast.makeText(activity.getApplicationContext(), R.string.msg_image_cannot_be_saved_in_tmp, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                    });
        }
    }
}
