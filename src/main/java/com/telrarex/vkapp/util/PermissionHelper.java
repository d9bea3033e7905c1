/*
 * Checks runtime permissions before account or storage use and asks for them when they are
 * missing.
 */
package com.telrarex.vkapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrarex.vkapp.R;

public class PermissionHelper {
    public static boolean checkAccountPermission(Activity activity) {
        // Checked only from Android M on, where account access is granted at runtime; older
        // versions return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // The request runs asynchronously: the answer arrives later in the activity's
                // permission result callback, not in this call.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        1);
                Toast.makeText(activity, activity.getString(R.string.msg_account_permission), Toast.LENGTH_LONG).show();
                // False means the caller should stop now; the toast explains why the prompt
                // appeared.
                return false;
            }
        }
        return true;
    }

    /**
     * Package-private, used by ImageSaver.saveImage; the same version gate and flow as the account
     * check, for WRITE_EXTERNAL_STORAGE.
     */
    static boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                Toast.makeText(activity, activity.getString(R.string.msg_image_permission), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
}
