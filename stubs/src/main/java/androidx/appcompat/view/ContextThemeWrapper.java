// Stand-in for AndroidX AppCompat's ContextThemeWrapper: Glide's drawable loading names it and
// falls back to plain resources when AppCompat is absent, but this host's JVM verifier rejects
// Glide's loader outright while the class is missing (Android's runtime does not).
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * A context that answers with the given theme.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    /**
     * Unlike AppCompat's class, this one has no theme-resource-id constructor.
     */
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
