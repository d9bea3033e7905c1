/*
 * Downloads a GIF through Glide off the main thread and copies it into a named file in a directory
 * that ResourceReader resolves. doInBackground returns Glide's downloaded file, or null on any
 * exception. onPostExecute runs on the main thread: it copies the bytes to fileName plus ".gif",
 * asks ResourceReader to scan the new file, and shows a toast for success or for an IO failure. A
 * null download ends silently, with no toast.
 */
package com.telrarex.vkapp.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrarex.vkapp.StringResources;

import lib.core.app.util.ResourceReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifSaveTask extends AsyncTask<String, Void, File> {
    private final Activity activity;
    private final String fileName;
    private final String directory;

    /**
     * fileName is given without an extension; ".gif" is appended when the output file is built.
     */
    public GifSaveTask(Activity activity, String fileName, String directory) {
        this.activity = activity;
        this.fileName = fileName;
        this.directory = directory;
    }

    private void showToast(int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected File doInBackground(String... strings) {
        // Only the first argument is used, so execute must be given the URL first.
        String url = strings[0];

        try {
            // Integer.MIN_VALUE requests the original size
            return Glide.with(activity)
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            // Every failure collapses to null, which onPostExecute returns on without telling the
            // user.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if(file == null) {
            return;
        }

        try {
            // The buffer is sized to the whole downloaded file, so a single read usually copies
            // all of it.
            byte[] buffer = new byte[(int) file.length()];
            // FileOutputStream replaces any existing file with the same name.
            File outputFile = new File(ResourceReader.getDirectory(directory), fileName + ".gif");
            try (InputStream inputStream = new FileInputStream(file);
                 FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                int bytesRead;
                while((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            // The scan runs after try-with-resources has closed both streams, so the output file
            // is complete when it is scanned.
            ResourceReader.scanFile(activity, outputFile);
            showToast(StringResources.msg_image_saved);
        } catch (IOException e) {
            showToast(StringResources.msg_image_cannot_be_loaded);
            e.printStackTrace();
        }
    }
}
