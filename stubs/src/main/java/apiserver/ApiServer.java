/*
 * Replacement for the app's API server (can't be had): a small HTTP server on loopback that
 * answers the app's form POSTs (one path per ApiUrls method, see api.ApiMethod) from a data file
 * loaded at start and kept in memory, and serves the image files its posts name.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrarex.vkapp.util.ProfileStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every API answer starts with the app's "!@%" marker; a request whose key is not
 * ProfileStorage.hashSecret(email) gets status 403 without it. Data file shape (server's own):
 * posts [{id, text, like, date, images}], comments [{id, post_id, user_id, text, like_count, date,
 * reply_comment_id}], profiles [{user_id, email, username, gender, avatar_key}],
 * banned [{email, till_datetime}], orders [{email, order_id, order_type, order_start_date,
 * order_end_date}] (order dates in Unix seconds). Image urls without a scheme are relative to the
 * data folder and go out as absolute urls on this server.
 */
public class ApiServer {
    private static final String MARKER = "!@%";

    private final HttpServer http;
    /** Folder of the data file, or null when data and images come from classpath "apiserver/". */
    private final Path dataDir;
    private final JsonObject data;
    private final JsonArray complaints = new JsonArray();
    /** Comment id → time (ms) its like count last changed here. */
    private final Map<Long, Long> likeTimes = new HashMap<>();

    private ApiServer(int port, Path dataFile) throws IOException {
        dataDir = dataFile == null ? null : dataFile.toAbsolutePath().getParent();
        try (Reader reader = new InputStreamReader(dataFile == null
                ? ApiServer.class.getResourceAsStream("/apiserver/data.json")
                : Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on loopback with the bundled data (classpath apiserver/data.json); 0: a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, null);
    }

    /** Starts on loopback with the given data file; images are read beside it. */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** E.g. "http://127.0.0.1:8080", no trailing slash: the value of the app's API base setting. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port, default 8080] [data file, default the bundled one]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("API server at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals("/api/image_proxy")) {
                    // "?url=<image url>" as the app appends it; this server's own image urls only.
                    String query = exchange.getRequestURI().getRawQuery();
                    String url = URLDecoder.decode(query.substring(query.indexOf("url=") + 4),
                            "UTF-8");
                    path = URI.create(url).getPath();
                }
                sendFile(exchange, path);
                return;
            }
            Map<String, String> params = readForm(exchange);
            String key = params.get("key");
            if (key != null && !key.equals(ProfileStorage.hashSecret(params.get("email")))) {
                send(exchange, 403, "wrong key");
                return;
            }
            String answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, "unknown request");
            } else {
                send(exchange, 200, MARKER + answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    /** The answer text after the marker, or null for an unknown path. */
    private String answer(String path, Map<String, String> params) {
        switch (path) {
            case "/api/get_posts":
                return getPosts(longParam(params, "last_post_id"));
            case "/api/like_post": {
                // All four post like methods share this path; the sent value carries the sign.
                JsonObject post = find("posts", "id", longParam(params, "post_id"));
                post.addProperty("like",
                        post.get("like").getAsInt() + (int) longParam(params, "value"));
                return post.get("id").getAsString();
            }
            case "/api/complaint_post":
            case "/api/complaint_user": {
                JsonObject complaint = new JsonObject();
                complaint.addProperty("path", path);
                params.forEach(complaint::addProperty);
                complaints.add(complaint);
                return String.valueOf(complaints.size());
            }
            case "/api/get_comments":
                return getComments(longParam(params, "post_id"),
                        longParam(params, "last_comment_id"));
            case "/api/add_comment":
                return addComment(params);
            case "/api/get_comments_likes":
                return getCommentLikes(params);
            case "/api/like_comment": {
                JsonObject comment = find("comments", "id", longParam(params, "comment_id"));
                int delta = "1".equals(params.get("dislike")) ? -1 : 1;
                comment.addProperty("like_count", comment.get("like_count").getAsInt() + delta);
                likeTimes.put(comment.get("id").getAsLong(), System.currentTimeMillis());
                return comment.get("id").getAsString();
            }
            case "/api/get_profile": {
                JsonObject profile = find("profiles", "email", params.get("email"));
                return profile == null ? "{}" : toProfile(profile).toString();
            }
            case "/api/update_profile": {
                JsonObject profile = profileFor(params.get("email"), params.get("username"));
                profile.addProperty("username", params.get("username"));
                profile.addProperty("gender", Byte.parseByte(params.get("gender")));
                profile.addProperty("avatar_key", params.get("avatar_key"));
                return toProfile(profile).toString();
            }
            case "/api/get_subscription":
                return getSubscription(params.get("email"));
            case "/api/add_order": {
                JsonObject order = new JsonObject();
                for (String name : new String[] {"email", "order_id", "order_type"}) {
                    order.addProperty(name, params.get(name));
                }
                order.addProperty("order_start_date", longParam(params, "order_start_date"));
                order.addProperty("order_end_date", longParam(params, "order_end_date"));
                data.getAsJsonArray("orders").add(order);
                return params.get("order_id");
            }
            default:
                return null;
        }
    }

    /** Posts newer than lastPostId (newest first), plus every post's like and comment count. */
    private String getPosts(long lastPostId) {
        JsonArray posts = new JsonArray();
        JsonArray likes = new JsonArray();
        JsonArray comments = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            long id = post.get("id").getAsLong();
            int commentCount = countComments(id);
            if (id > lastPostId) {
                JsonObject answer = post.deepCopy();
                answer.addProperty("comment", commentCount);
                if (answer.has("images")) {
                    for (JsonElement image : answer.getAsJsonArray("images")) {
                        absoluteUrl(image.getAsJsonObject(), "url");
                        absoluteUrl(image.getAsJsonObject(), "url_small");
                    }
                }
                posts.add(answer);
            }
            likes.add(pair("id", id, "like", post.get("like").getAsLong()));
            comments.add(pair("id", id, "comment", commentCount));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            newestFirst.add(posts.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("posts", newestFirst);
        answer.add("likes", likes);
        answer.add("comments", comments);
        return answer.toString();
    }

    /** The post's comments after lastCommentId by id, each with its author's profile fields. */
    private String getComments(long postId, long lastCommentId) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("post_id").getAsLong() == postId
                    && comment.get("id").getAsLong() > lastCommentId) {
                JsonObject item = new JsonObject();
                for (String name : new String[] {"id", "text", "user_id", "like_count", "date",
                        "reply_comment_id"}) {
                    if (comment.has(name)) {
                        item.add(name, comment.get(name));
                    }
                }
                JsonObject author = find("profiles", "user_id", comment.get("user_id").getAsLong());
                for (String name : new String[] {"username", "gender", "avatar_key"}) {
                    item.add(name, author.get(name));
                }
                answer.add(item);
            }
        }
        return answer.toString();
    }

    /** Stores the comment under the sender's user id; a banned sender gets the ban end instead. */
    private String addComment(Map<String, String> params) {
        String email = params.get("email");
        JsonObject ban = find("banned", "email", email);
        if (ban != null
                && parseDate(ban.get("till_datetime").getAsString()) > System.currentTimeMillis()) {
            JsonObject answer = new JsonObject();
            answer.add("till_datetime", ban.get("till_datetime"));
            return answer.toString();
        }
        JsonObject profile = profileFor(email, params.get("username"));
        JsonArray comments = data.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", maxId(comments, "id") + 1);
        comment.addProperty("post_id", longParam(params, "post_id"));
        comment.add("user_id", profile.get("user_id"));
        comment.addProperty("text", params.get("text"));
        comment.addProperty("like_count", 0);
        comment.addProperty("date", System.currentTimeMillis());
        if (params.containsKey("reply_comment_id")) {
            comment.addProperty("reply_comment_id", longParam(params, "reply_comment_id"));
        }
        comments.add(comment);
        return getComments(longParam(params, "post_id"), longParam(params, "last_comment_id"));
    }

    /**
     * Like counts of the post's comments up to last_comment_id: all of them without a time, else
     * those changed here since that time; with the current time for the next request.
     */
    private String getCommentLikes(Map<String, String> params) {
        long postId = longParam(params, "post_id");
        long lastCommentId = longParam(params, "last_comment_id");
        long time = longParam(params, "time");
        JsonArray likes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            long id = comment.get("id").getAsLong();
            if (comment.get("post_id").getAsLong() == postId && id <= lastCommentId
                    && (time == 0 || likeTimes.getOrDefault(id, 0L) >= time)) {
                likes.add(pair("id", id, "like_count", comment.get("like_count").getAsLong()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis());
        answer.add("comment_likes", likes);
        return answer.toString();
    }

    /** The email's latest order end, valid while ahead; no order gives the epoch, not valid. */
    private String getSubscription(String email) {
        long endSeconds = 0;
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("email").getAsString().equals(email)) {
                endSeconds = Math.max(endSeconds, order.get("order_end_date").getAsLong());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("end_date", dateFormat().format(new Date(endSeconds * 1000)));
        answer.addProperty("valid", endSeconds * 1000 > System.currentTimeMillis());
        return answer.toString();
    }

    /** The profile kept for the email; if none, a new one (next user id, gender 0, no avatar). */
    private JsonObject profileFor(String email, String username) {
        JsonObject profile = find("profiles", "email", email);
        if (profile == null) {
            JsonArray profiles = data.getAsJsonArray("profiles");
            profile = new JsonObject();
            profile.addProperty("user_id", maxId(profiles, "user_id") + 1);
            profile.addProperty("email", email);
            profile.addProperty("username", username);
            profile.addProperty("gender", 0);
            profile.addProperty("avatar_key", "");
            profiles.add(profile);
        }
        return profile;
    }

    private static JsonObject toProfile(JsonObject profile) {
        JsonObject answer = new JsonObject();
        for (String name : new String[] {"email", "username", "gender", "avatar_key"}) {
            answer.add(name, profile.get(name));
        }
        return answer;
    }

    private int countComments(long postId) {
        int count = 0;
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            if (comment.getAsJsonObject().get("post_id").getAsLong() == postId) {
                count++;
            }
        }
        return count;
    }

    /** First record of the list whose field equals the value (as text), or null. */
    private JsonObject find(String list, String field, Object value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field)
                    && record.get(field).getAsString().equals(String.valueOf(value))) {
                return record;
            }
        }
        return null;
    }

    private static long maxId(JsonArray records, String field) {
        long max = 0;
        for (JsonElement record : records) {
            max = Math.max(max, record.getAsJsonObject().get(field).getAsLong());
        }
        return max;
    }

    private static JsonObject pair(String idName, long id, String valueName, long value) {
        JsonObject pair = new JsonObject();
        pair.addProperty(idName, id);
        pair.addProperty(valueName, value);
        return pair;
    }

    private void absoluteUrl(JsonObject image, String field) {
        String url = image.has(field) ? image.get(field).getAsString() : "";
        if (!url.isEmpty() && !url.contains("://")) {
            image.addProperty(field, getBaseUrl() + "/" + url);
        }
    }

    /** 0 when the parameter is missing. */
    private static long longParam(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? 0 : Long.parseLong(value);
    }

    /** Date text as the app reads it: "yyyy-MM-dd HH:mm:ss" in UTC. */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static long parseDate(String text) {
        try {
            return dateFormat().parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Serves images/<name> or doc/<name> from the data folder; anything else is 404. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        InputStream in = null;
        if (parts.length == 3 && (parts[1].equals("images") || parts[1].equals("doc"))) {
            String name = parts[1] + "/" + parts[2];
            if (dataDir == null) {
                in = ApiServer.class.getResourceAsStream("/apiserver/" + name);
            } else if (Files.isRegularFile(dataDir.resolve(name))) {
                in = Files.newInputStream(dataDir.resolve(name));
            }
        }
        if (in == null) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] bytes;
        try (InputStream input = in) {
            bytes = input.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".gif") ? "image/gif" : "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
