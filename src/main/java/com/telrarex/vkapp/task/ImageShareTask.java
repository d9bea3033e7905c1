/*
 * Fetches an image through Glide in the background, copies it into the app cache's images folder,
 * and shares it through a FileProvider URI. On the main thread, a failed download or a failed copy
 * shows the unavailable-image toast. Otherwise ShareHelper shares the URI with the MIME type given
 * by the caller.
 */
package com.telrarex.vkapp.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import lib.core.app.util.ShareHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telrarex.vkapp.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ImageShareTask extends AsyncTask<String, Void, File> {
    /**
     * DiskCacheStrategy.DATA keeps the original fetched data in Glide's disk cache. That is the
     * file downloadOnly returns and this task copies.
     */
    private static final RequestOptions IMAGE_OPTIONS =
            new RequestOptions().dontAnimate()
                    .downsample(DownsampleStrategy.DEFAULT)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

    private final Activity activity;
    private String mimeType;
    private String appId;

    /**
     * appId builds the FileProvider authority as appId plus ".fileprovider". It must match a
     * provider the app declares, or getUriForFile throws.
     */
    public ImageShareTask(Activity activity, String mimeType, String appId) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.appId = appId;
    }

    private void showToast(int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected File doInBackground(String... strings) {
        String url = strings[0];

        try {
            // Integer.MIN_VALUE requests the original size
            return Glide.with(activity.getApplicationContext())
                    .load(url)
                    .apply(IMAGE_OPTIONS)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if(file == null) {
            showToast(StringResources.msg_image_unavailable);
            return;
        }

        try {
            File directory = new File(activity.getCacheDir(), "images");
            // mkdirs does nothing when the folder already exists, so repeated shares reuse it.
            directory.mkdirs();

            // nextInt(20) gives 0 to 19, so the names range from img_0.gif to img_19.gif. The
            // folder holds at most 20 such files, and a repeated number overwrites an earlier one.
            // The extension is ".gif" whatever mimeType says.
            int random = new Random().nextInt(20);
            String imageName = "img_" + random + ".gif";
            File outputFile = new File(directory, imageName);

            byte[] buffer = new byte[(int) file.length()];
            try (InputStream inputStream = new FileInputStream(file);
                 FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                int bytesRead;
                while((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // With appId "app", the authority is "app.fileprovider".
            Uri imageUri = FileProvider.getUriForFile(activity, appId + ".fileprovider", outputFile);

            new ShareHelper(activity).share(imageUri, mimeType);
        } catch (IOException e) {
            showToast(StringResources.msg_image_unavailable);
            e.printStackTrace();
        }
    }
}
