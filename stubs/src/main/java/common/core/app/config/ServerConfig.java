// Replacement for the maker's common library: ServerConfig, written from the app's callers.
package common.core.app.config;

import lib.core.common.net.ApiUrls;

/**
 * Addresses of the server's non-API services, under the same base address as ApiUrls.
 */
public class ServerConfig {
    /**
     * The image proxy, e.g. http://localhost:8080/api/image_proxy; callers append "?url=...".
     */
    public static String getImageProxyUrl() {
        return ApiUrls.url("image_proxy");
    }
}
