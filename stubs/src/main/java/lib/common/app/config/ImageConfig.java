// Replacement for the maker's common library: ImageConfig, written from the app's callers.
package lib.common.app.config;

import lombok.Getter;

/**
 * Where and under which names the app saves and shares images, and its comments setting.
 */
@Getter
public class ImageConfig {
    private final String applicationPackage;
    private final String applicationFolder;
    private final String applicationImagePrefix;
    /**
     * Comments stay enabled: no caller turns them off.
     */
    private final CommentsConfig commentsConfig = new CommentsConfig(false);

    public ImageConfig(String applicationPackage, String applicationFolder, String applicationImagePrefix) {
        this.applicationPackage = applicationPackage;
        this.applicationFolder = applicationFolder;
        this.applicationImagePrefix = applicationImagePrefix;
    }

    /**
     * Whether the feed hides its comment buttons and counts.
     */
    @Getter
    public static class CommentsConfig {
        private final boolean disabled;

        public CommentsConfig(boolean disabled) {
            this.disabled = disabled;
        }
    }
}
