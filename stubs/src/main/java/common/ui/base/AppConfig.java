// Replacement for the maker's common library: the app configuration BaseActivity hands out.
package common.ui.base;

/**
 * The app's own identity, taken from its package name.
 */
public class AppConfig {
    private final String packageName;

    public AppConfig(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The app's store page link, e.g. https://play.google.com/store/apps/details?id=a.b.
     */
    public String getAppLink() {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
