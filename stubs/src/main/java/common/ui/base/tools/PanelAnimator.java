// Replacement for the maker's common library: PanelAnimator, written from the app's callers.
package common.ui.base.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for side panels.
 */
public class PanelAnimator {
    /**
     * Makes the panel visible and slides it in from its left edge over 300 ms.
     */
    public static void show(View panel) {
        panel.setVisibility(View.VISIBLE);
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(300);
        panel.startAnimation(slideIn);
    }
}
