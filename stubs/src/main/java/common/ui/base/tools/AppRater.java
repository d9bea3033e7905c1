// Replacement for the maker's common library: AppRater, written from the app's callers.
package common.ui.base.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import common.ui.base.AppConfig;

/**
 * Sends the user to the app's store page to rate it.
 */
public class AppRater {
    private final AppConfig appConfig;
    private final Activity activity;

    public AppRater(AppConfig appConfig, Activity activity) {
        this.appConfig = appConfig;
        this.activity = activity;
    }

    /**
     * Opens the app's store link in whatever handles it (the store app or a browser).
     */
    public void openStorePage() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getAppLink())));
    }
}
