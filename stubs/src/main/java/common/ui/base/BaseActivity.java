// Replacement for the maker's common library: BaseActivity, written from the app's callers.
package common.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of the app's screens: its AppConfig and short ways to show text to the user.
 */
public class BaseActivity extends Activity {
    /**
     * Set in onCreate from the app's package name.
     */
    protected AppConfig appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = new AppConfig(getPackageName());
    }

    /**
     * A long toast.
     */
    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A short toast.
     */
    public void showNotice(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with the text and an OK button that closes it.
     */
    public void showAlert(String text) {
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A dialog with the text and an OK button that closes it.
     */
    public void showMessageDialog(String text) {
        showAlert(text);
    }
}
