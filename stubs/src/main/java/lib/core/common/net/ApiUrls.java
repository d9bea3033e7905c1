// Replacement for the maker's common library: ApiUrls, written from the app's callers.
package lib.core.common.net;

/**
 * One URL per API request, all under the base address of the system property "vkapp.api.base"
 * (read on every call, default http://localhost:8080), e.g. base + "/api/get_posts".
 */
public class ApiUrls {
    /**
     * The configured base address with "/api/" and the request's path appended.
     */
    public static String url(String path) {
        return System.getProperty("vkapp.api.base", "http://localhost:8080") + "/api/" + path;
    }

    public static String getPostsUrl() {
        return url("get_posts");
    }

    public static String getComplaintUrl() {
        return url("complaint_post");
    }

    public static String getLikeUrl() {
        return url("like_post");
    }

    public static String commentsUrl() {
        return url("get_comments");
    }

    public static String addCommentUrl() {
        return url("add_comment");
    }

    public static String commentsLikesUrl() {
        return url("get_comments_likes");
    }

    public static String likeCommentUrl() {
        return url("like_comment");
    }

    public static String complaintUserUrl() {
        return url("complaint_user");
    }

    public static String getProfileUrl() {
        return url("get_profile");
    }

    public static String updateProfileUrl() {
        return url("update_profile");
    }

    public static String subscriptionUrl() {
        return url("get_subscription");
    }

    public static String addOrderUrl() {
        return url("add_order");
    }
}
