/*
 * Shows the stored post feed as a list with grouped seen posts, mixed-in ad rows, search, likes,
 * complaints and interstitial ads. Post ids come from DatabaseManager, and buildGroupedItems or
 * buildItems turn them into list items. showItems then adds ads through computeAdInterval and
 * insertAds and hands the result to a PostAdapter. Network calls go out through sendRequest, and
 * their results come back in onRequestDone, which dispatches by ApiMethod. Seen posts are buffered
 * in seenPostIds and written as flag 1 by flushSeenFlags on pause, on destroy, before reloads, and
 * once more than 10 are buffered. onCreate must build the database, views and ad settings before
 * loadPosts runs.
 */
package com.telrarex.vkapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.telrarex.vkapp.activity.NavigationActivity;
import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.adapter.PostAdapter;
import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.ListAd;
import com.telrarex.vkapp.model.ListItem;
import com.telrarex.vkapp.model.ListPost;
import com.telrarex.vkapp.model.ListPostGroup;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.model.PostLike;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.task.PostSyncTask;
import com.telrarex.vkapp.util.AdMobHelper;
import com.telrarex.vkapp.util.DocUrlUtils;
import com.telrarex.vkapp.util.InputFilters;
import com.telrarex.vkapp.util.JsonParser;
import com.telrarex.vkapp.util.PermissionHelper;
import com.telrarex.vkapp.util.ProfileStorage;
import com.telrarex.vkapp.util.RecordCleaner;
import com.telrarex.vkapp.util.RequestThrottle;
import com.telrarex.vkapp.util.SubscriptionManager;
import lib.core.common.net.ApiUrls;
import lib.common.app.config.ImageConfig;
import common.core.app.util.Prefs;
import lib.core.app.util.ResourceReader;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PostActivity extends NavigationActivity {
    /**
     * Which list is on screen; resetView and openSearch use it to rebuild that same list or to
     * title the search dialog.
     */
    enum ListMode { HOME, FAVORITES, MYLIKES }

    private ListView listView;
    private DatabaseManager database;
    private ProfileStorage profileStore;
    private ImageConfig imageConfig;

    private ListMode mode;
    /**
     * Ids of the list currently shown; search filters only within these, so a search in favorites
     * stays in favorites.
     */
    private List<Long> postIds = new ArrayList<>();
    /**
     * Buffer of ids reported by markSeen that are not yet stored as flag 1; flushSeenFlags empties
     * it.
     */
    private Set<Long> seenPostIds = new HashSet<>();

    private TextView noPostsLabel;
    private Button showNewButton;
    private Button noPostsButton;
    private TextView sawAllLabel;
    private Button updateButton;

    /**
     * Copies items and adds a ListAd after every adInterval-th ListPost; group items are copied
     * but not counted. With interval 8 and 17 posts, ads follow the 8th and 16th. When there are
     * fewer items than the interval, including an empty list, a single ad is appended at the end,
     * so every list gets at least one ad row.
     */
    private List<ListItem> insertAds(List<ListItem> items, int adInterval) {
        List<ListItem> result = new LinkedList<>();
        int posts = 0;
        for (ListItem item : items) {
            result.add(item);
            if (item instanceof ListPost && adInterval == ++posts) {
                result.add(new ListAd(showAds));
                posts = 0;
            }
        }
        if (items.size() < adInterval) {
            result.add(new ListAd(showAds));
        }
        return result;
    }

    // Long texts among the first 10 posts make ads appear more often
    private int computeAdInterval(List<ListItem> items) {
        // count moves +1 for each post longer than 125 characters and -1 for each other post, with
        // null text counting as length 0. For example, three long posts in a row give count 3, so
        // the method returns 7 at once. Long, short, long, long gives 1, 0, 1, 2, which never
        // exceeds 2 and falls through to 8.
        int count = 0;
        int checked = 0;
        int i = 0;
        // Only the first 10 ListPost items are inspected; groups and ads are skipped without
        // counting toward the 10.
        while (checked < 10 && i < items.size()) {
            ListItem item = items.get(i);
            if (item instanceof ListPost) {
                ++checked;
                Post post = database.getPostDao().getPost(((ListPost) item).getPostId());
                int len = post.getText() != null ? post.getText().length() : 0;
                if (len > 125) {
                    ++count;
                } else {
                    --count;
                }
                if (count > 2) {
                    return 7;
                }
            }
            ++i;
        }

        return 8;
    }

    private boolean showAds;
    private InterstitialAd interstitialAd;
    private boolean isUkraine;

    private void detectUkraine() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            // True if any one of the network country, the SIM country or the default locale
            // country is "UA"; the result is passed to every PostAdapter built in showItems.
            isUkraine = "UA".equalsIgnoreCase(tm.getNetworkCountryIso()) ||
                        "UA".equalsIgnoreCase(tm.getSimCountryIso()) ||
                        "UA".equalsIgnoreCase(Locale.getDefault().getCountry());
        }
    }

    private void removeUnusedRecords() {
        RequestThrottle throttle = new RequestThrottle(getApplicationContext());
        // RequestThrottle decides how often cleanup runs, so RecordCleaner is not run on every
        // start.
        if (throttle.shouldCleanPosts()) {
            RecordCleaner.removeUnusedRecords(database);
        }
    }

    @Override
    public void selectFavorites() {
        super.selectFavorites();
        mode = ListMode.FAVORITES;
        findViewById(R.id.search_btn_applied_text).setVisibility(View.GONE);
        listView.setPadding(0, 0, 0, 0);
        // Favorites are posts carrying flag type 4; the list is shown ungrouped and with no
        // seen-post collapsing.
        postIds = database.getPostDao().getIdsByFlag(4);
        showItems(new ArrayList<>(buildItems(postIds)), false);
    }

    @Override
    public void selectMyLikes() {
        super.selectMyLikes();
        mode = ListMode.MYLIKES;
        findViewById(R.id.search_btn_applied_text).setVisibility(View.GONE);
        listView.setPadding(0, 0, 0, 0);
        // My-likes uses flag type 2, the flag handleLikeResult sets for a like.
        postIds = database.getPostDao().getIdsByFlag(2);
        showItems(new ArrayList<>(buildItems(postIds)), false);
    }

    @Override
    public void selectAllPosts() {
        super.selectAllPosts();
        mode = ListMode.HOME;
        findViewById(R.id.search_btn_applied_text).setVisibility(View.GONE);
        listView.setPadding(0, 0, 0, 0);
        // The home list is the only one rebuilt from the database with seen-post grouping.
        reloadPosts();
    }

    @Override
    public void openUpdates() {
        super.openUpdates();
        RequestThrottle throttle = new RequestThrottle(getApplicationContext());
        // Manual updates share the same throttle check as autoUpdate; when it refuses, only a
        // message is shown.
        if (throttle.shouldRequestUpdate()) {
            requestUpdate();
        } else {
            showMessage(getString(R.string.msg_update_request_limit));
        }
    }

    @Override
    public void openProfile() {
        super.openProfile();
        if (PermissionHelper.checkAccountPermission(PostActivity.this)) {
            Intent intent = new Intent(PostActivity.this, MyProfileActivity.class);
            intent.putExtra("app_id", getString(R.string.app_id));
            // This request code is handled in onActivityResult, which reloads the list when the
            // profile screen returns reload_posts true.
            startActivityForResult(intent, 20180201);
        }
    }

    @Override
    public void openPayment() {
        super.openPayment();
        if (PermissionHelper.checkAccountPermission(PostActivity.this)) {
            Intent intent = new Intent(PostActivity.this, PaymentActivity.class);
            intent.putExtra("app_id", getString(R.string.app_id));
            PostActivity.this.startActivity(intent);
        }
    }

    @Override
    public void openSearch() {
        super.openSearch();
        if (! PostActivity.this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PostActivity.this);
            String modeName = "";
            if (mode == ListMode.FAVORITES) {
                modeName = getString(R.string.menu_item_favorites);
            } else if (mode == ListMode.MYLIKES) {
                modeName = getString(R.string.menu_item_my_likes);
            }
            // The title gets the mode name only for favorites and my likes; home leaves modeName
            // empty and shows the bare title.
            builder.setTitle(getString(R.string.search_title) + (modeName.isEmpty() ? "" : (": " + modeName)));

            final EditText input = new EditText(PostActivity.this);
            input.setHint(R.string.search_hint);
            input.setFilters(createSearchFilters());
            input.setMaxLines(1);
            builder.setView(input);


            // Cancel and back-out both call resetView, which rebuilds the list for the current
            // mode and hides the search label.
            builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetView();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    resetView();
                }
            });

            builder.setPositiveButton(R.string.search_btn_find, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Matching is a case-insensitive substring test on post text over postIds
                    // only; posts with null text never match, and blank input does nothing.
                    String text = input.getText().toString().trim();
                    if (! text.isEmpty()) {
                        // Label text keeps at most 15 characters, for example "hello wonderful
                        // world" becomes "hello wonderful...".
                        String searchText = (text.length() > 15 ? text.substring(0, 15) + "..." : text);
                        List<Long> foundIds = new ArrayList<>();
                        for (Post post : database.getPostDao().getPostsByIds(postIds)) {
                            if (post.getText() != null && post.getText().toLowerCase().contains(text.toLowerCase())) {
                                foundIds.add(post.getId());
                                // The size only reaches a multiple of 100 right after the 100th
                                // match is added, so the loop stops at 100 results and tells the
                                // user.
                                if (foundIds.size() % 100 == 0) {
                                    showMessage(getString(R.string.search_limit_100));
                                    break;
                                }
                            }
                        }

                        showItems(buildItems(foundIds), false);

                        if (foundIds.size() == 0) {
                            showMessage(getString(R.string.search_nothing_found));
                        } else {
                            // Short queries with many hits get an advice message; one or two
                            // characters with more than 10 results triggers it.
                            if (text.length() < 3 && foundIds.size() > 10) {
                                showMessage(getString(R.string.search_limit_advice));
                            }
                        }

                        TextView searchAppliedText = findViewById(R.id.search_btn_applied_text);
                        searchAppliedText.setText(
                                getString(R.string.search_applied_text, searchText, foundIds.size())
                        );
                        // The visible label marks the list as filtered; onBackPressed and tapping
                        // the label use this visibility to restore the full list.
                        findViewById(R.id.search_btn_applied_text).setVisibility(View.VISIBLE);
                    }
                }
            });
            builder.show();
        }
    }

    private void initYandexMetrica() {
        // Any exception from the metrics setup is swallowed so analytics failure cannot stop
        // onCreate.
        try {
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getString(R.string.app_metrica_key));
            YandexMetrica.activate(getApplicationContext(), configBuilder.build());
            YandexMetrica.enableActivityAutoTracking(this.getApplication());
        } catch(Exception e) {
        }
    }

    private void onComplaintResult(String result) {
        // An empty result means the request produced nothing, so no confirmation is shown.
        if (! result.isEmpty()) {
            showMessage(getString(R.string.complaint_sent));
        }
    }

    private void handleGetPostsResult(String result) {
        if (! result.isEmpty()) {
            // A "review" result carries no posts. When fewer than 100 posts are stored it grants a
            // review trial through SubscriptionManager; otherwise the result is passed to
            // PostSyncTask, whose callback reports the count through showNewPostsCount.
            if (! "review".equals(result)) {
                PostSyncTask syncTask = new PostSyncTask(database.getPostDao(), new PostSyncTask.CountCallback() {
                    @Override
                    public void onCountLoaded(Integer count) {
                        showNewPostsCount(count);
                    }
                });
                syncTask.execute(result);
            } else if (database.getPostDao().count() < 100) {
                SubscriptionManager manager = new SubscriptionManager(getApplicationContext());
                manager.grantReviewTrial();
            }
        }
    }

    // Flag types: 2 = liked, 3 = disliked
    private void handleLikeResult(String result, ApiMethod method) {
        if (! result.isEmpty()) {
            // The request's result text is the affected post id.
            long postId = Long.parseLong(result);

            boolean like = ApiMethod.LIKE_POST == method;
            boolean dislike = ApiMethod.DISLIKE_POST == method;
            boolean unlike = ApiMethod.LIKE_REMOVE_POST == method;
            boolean undislike = ApiMethod.DISLIKE_REMOVE_POST == method;

            // A like adds flag 2 and a dislike adds flag 3. Dislike or unlike then remove flag 2,
            // and like or undislike remove flag 3, so a post never keeps both flags after a like
            // or dislike.
            if (like) {
                database.getPostFlagDao().insertFlag(new PostFlag(postId, 2));
            }
            else if (dislike) {
                database.getPostFlagDao().insertFlag(new PostFlag(postId, 3));
            }

            if (dislike || unlike) {
                database.getPostFlagDao().deleteFlag(new PostFlag(postId, 2));
            } else if (like || undislike) {
                database.getPostFlagDao().deleteFlag(new PostFlag(postId, 3));
            }

            if (like || dislike) {
                showMessage(getString(R.string.msg_like));
            }
        }
    }

    /**
     * Limits queries to 20 characters and applies the quote and surrogate filters.
     */
    private static InputFilter[] createSearchFilters() {
        return new InputFilter[] {
            new InputFilter.LengthFilter(20),
            InputFilters.createQuoteFilter(),
            InputFilters.createSurrogateFilter()
        };
    }

    private void loadAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(requestBuilder.build());
    }

    private void setupAds() {
        // The interstitial reloads itself after each close and after each failed load, so one is
        // normally ready when maybeShowInterstitial runs.
        MobileAds.initialize(getApplicationContext());
        MobileAds.setAppVolume(0.3f);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_key));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                loadAd();
            }
        });

        loadAd();
    }

    private void maybeShowInterstitial(int seconds) {
        SubscriptionManager manager = new SubscriptionManager(getApplicationContext());
        // Subscribers never see interstitials. If no ad is loaded and none is loading, a new load
        // is started instead of showing.
        if (! manager.hasActiveSubscription() && interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                Prefs preferences = new Prefs(getApplicationContext());
                String prev = preferences.get("last_interstitial");
                // A missing stored time counts as 0, which always allows the first show.
                long prevDate = (prev.isEmpty() ? 0l : Long.parseLong(prev));
                long now = new Date().getTime();

                // Shows only after the given number of seconds since the last show. With 60, an ad
                // shown at time t blocks further shows until t + 60000 ms, and the new time is
                // stored only when an ad is actually shown.
                if (prevDate == 0 || now >= prevDate + seconds * 1000) {
                    interstitialAd.show();
                    preferences.putLong("last_interstitial", now);
                }
            } else if (! interstitialAd.isLoading()) {
                loadAd();
            }
        }
    }

    private void sendComplaint(Profile profile, long postId) {
        Set<Long> postIds = new HashSet<>(Collections.singletonList(postId));
        // The post is removed from the local database before the complaint is sent, so it
        // disappears from later lists whatever the server answers.
        database.getPostDao().deletePosts(postIds);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("app_id", getString(R.string.app_id)));
        params.add(new Pair<>("post_id", String.valueOf(postId)));
        params.add(new Pair<>("email", profile.getEmail()));
        params.add(new Pair<>("username", profile.getUsername()));
        // key is ProfileStorage.hashSecret of the profile email and is sent along with the email
        // and username.
        params.add(new Pair<>("key", ProfileStorage.hashSecret(profile.getEmail())));
        sendRequest(
                this,
                ApiUrls.getComplaintUrl(),
                ApiMethod.COMPLAINT_POST,
                params,
                getString(R.string.complaint_sending)
        );
    }

    /**
     * Adds the delta in postLike to the stored like count, so a value of 2 on a post with 5 gives
     * 7. A post missing from the database is skipped.
     */
    private void applyLikeLocally(PostLike postLike) {
        Post post = database.getPostDao().getPost(postLike.getId());
        if (post != null) {
            int value = post.getLike() + postLike.getLike();
            postLike = new PostLike(postLike.getId(), value);
            database.getPostDao().updateLike(postLike);
        }
    }

    private void sendLikeRequest(PostLike postLike, ApiMethod method) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("app_id", getString(R.string.app_id)));
        params.add(new Pair<>("post_id", String.valueOf(postLike.getId())));
        // The server receives the same delta that was applied locally, not the new total.
        params.add(new Pair<>("value", String.valueOf(postLike.getLike())));
        postRequest(ApiUrls.getLikeUrl(), method, params);
    }

    /**
     * Returns the like delta applied. Removing a dislike gives +1. Disliking a liked post gives
     * -2, undoing the like and adding the dislike, and a plain dislike gives -1. A negative value
     * sends DISLIKE_POST and +1 sends DISLIKE_REMOVE_POST.
     */
    public int dislike(long postId, boolean remove) {
        int value;
        if (remove) {
            value = 1;
        } else {
            if (database.getPostFlagDao().hasFlag(new PostFlag(postId, 2))) {
                value = -2;
            }
            else {
                value = -1;
            }
        }
        PostLike postLike = new PostLike(postId, value);
        applyLikeLocally(postLike);
        sendLikeRequest(postLike, value < 0 ? ApiMethod.DISLIKE_POST : ApiMethod.DISLIKE_REMOVE_POST);
        return value;
    }

    /**
     * Mirror of dislike: removing a like gives -1, liking a disliked post gives +2, and a plain
     * like gives +1. A positive value sends LIKE_POST and -1 sends LIKE_REMOVE_POST.
     */
    public int like(long postId, boolean remove) {
        int value;
        if (remove) {
            value = -1;
        } else {
            if (database.getPostFlagDao().hasFlag(new PostFlag(postId, 3))) {
                value = 2;
            }
            else {
                value = 1;
            }
        }
        PostLike postLike = new PostLike(postId, value);
        applyLikeLocally(postLike);
        sendLikeRequest(postLike, value > 0 ? ApiMethod.LIKE_POST : ApiMethod.LIKE_REMOVE_POST);
        return value;
    }

    public void markSeen(long postId) {
        seenPostIds.add(postId);
        // Writes to the database once the buffer holds 11 ids; smaller batches wait for onPause,
        // onDestroy or reloadPosts.
        if (seenPostIds.size() > 10) {
            flushSeenFlags();
        }
    }

    /**
     * Returns true when a complaint was sent. Without a stored profile it opens account selection,
     * if the account permission check passes, and returns false.
     */
    public boolean complain(long postId) {
        Profile profile = profileStore.loadProfile();
        if (profile != null) {
            sendComplaint(profile, postId);
            return true;
        } else {
            if (PermissionHelper.checkAccountPermission(PostActivity.this)) {
                Intent intent = new Intent(getApplicationContext(), SelectAccountActivity.class);
                startActivity(intent);
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set first so initMenu can find the list and button views. loadPosts comes
        // last because showItems needs the database, imageConfig, isUkraine and showAds set above.
        setContentView(R.layout.main);

        super.onCreate(savedInstanceState);

        imageConfig = new ImageConfig(getString(R.string.app_package), getString(R.string.app_img_folder), getString(R.string.app_img_prefix));

        database = new DatabaseManager(getApplicationContext());
        profileStore = new ProfileStorage(getApplicationContext());

        initMenu();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        initYandexMetrica();

        detectUkraine();

        showAds = AdMobHelper.hasAdMobKey(getApplicationContext());
        setupAds();

        loadPosts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20171806: {
                // Returning from this request shows an interstitial at most once per 60 seconds. A
                // positive comment value with a positive post id is written as that post's comment
                // value; missing extras default to 0 and are ignored.
                maybeShowInterstitial(60);

                if (resultCode == RESULT_OK){
                    long postId = data.getLongExtra("post_id", 0);
                    int comment = data.getIntExtra("comment", 0);
                    if (postId > 0 && comment > 0) {
                        database.getPostDao().updateComment(new PostComment(postId, comment));
                    }
                }
                break;
            }
            case 20180201: {
                if (resultCode == RESULT_OK){
                    boolean reloadPosts = data.getBooleanExtra("reload_posts", false);
                    if (reloadPosts) {
                        reloadPosts();
                    }
                }
                break;
            }
            case 20180502: {
                // This return path uses a longer 150 second spacing between interstitials.
                maybeShowInterstitial(150);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a search result is shown, back restores the unfiltered list instead of leaving the
        // screen.
        if (findViewById(R.id.search_btn_applied_text).getVisibility() != View.GONE) {
            resetView();
        } else super.onBackPressed();
    }

    protected void loadPosts() {
        removeUnusedRecords();
        reloadPosts();
        // Cleanup runs before the list is built, and the throttled network update runs after it,
        // so stored posts show right away.
        autoUpdate();
    }

    private void requestUpdate() {
        showMessage(getString(R.string.msg_update_posts));

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("app_id", getString(R.string.app_id)));
        // The server gets the last known post id plus api "4" and answers through onRequestDone
        // with GET_POSTS.
        params.add(new Pair<>("last_post_id", String.valueOf(loadLastPostId())));
        params.add(new Pair<>("api", "4"));

        postRequest(ApiUrls.getPostsUrl(), ApiMethod.GET_POSTS, params);
    }

    private void postRequest(String url, ApiMethod method, List<Pair<String, String>> params) {
        sendRequest(this, url, method, params, null);
    }

    private long loadLastPostId() {
        Prefs preferences = new Prefs(getApplicationContext());
        String lastId = preferences.get("last_post_id");
        // On first use the stored id is taken from the highest post id in the database and saved.
        // Later, an empty database forces 0 so a full download is requested even if an old id
        // remains saved.
        if (lastId.isEmpty()) {
            long id = database.getPostDao().getMaxId();
            preferences.putLong("last_post_id", id);
            return id;
        } else {
            return (database.getPostDao().count() == 0 ? 0 : Long.parseLong(lastId));
        }
    }

    private void saveLastPostId() {
        Prefs preferences = new Prefs(getApplicationContext());
        long id = database.getPostDao().getMaxId();
        preferences.putLong("last_post_id", id);
    }

    private void autoUpdate() {
        RequestThrottle throttle = new RequestThrottle(getApplicationContext());
        // Both throttle checks must pass for an automatic update.
        if (throttle.shouldUpdate()) {
            if (throttle.shouldRequestUpdate()) {
                requestUpdate();
            }
        }
    }

    public void showNewPostsCount(int count) {
        if (count > 0) {
            // Saving the new highest id makes the next requestUpdate ask only for posts after it.
            // The button shows the count and, when tapped, rebuilds the home list.
            saveLastPostId();
            showMessage(getString(R.string.msg_new_posts_loaded));

            showNewButton.setVisibility(View.VISIBLE);
            showNewButton.setText(getString(R.string.btn_show_new_posts,  count));
        } else {
            showMessage(getString(R.string.msg_no_update));
        }
    }

    @Override
    public void onRequestDone(ApiMethod method, String result) {
        switch (method) {
            case GET_POSTS: {
                handleGetPostsResult(result);
                break;
            }
            case LIKE_POST:
            case LIKE_REMOVE_POST:
            case DISLIKE_POST:
            case DISLIKE_REMOVE_POST:
                handleLikeResult(result, method);
                break;
            case COMPLAINT_POST: {
                onComplaintResult(result);
                break;
            }
        }
    }

    public void expandGroup(List<Long> seenIds) {
        List<Long> firstIds = seenIds.subList(0, Math.min(100, seenIds.size()));
        database.getPostFlagDao().deleteFlagsForPosts(firstIds, 1);

        if (seenIds.size() > 100) {
            showMessage(getString(R.string.msg_show_group, 100));
        }

        reloadPosts();
    }

    private void showItems(List<ListItem> items, boolean grouped) {
        // A list made of just one group means every post has been seen, so the saw-all label and
        // the update button appear.
        if (items.size() == 1 && items.get(0) instanceof ListPostGroup) {
            sawAllLabel.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            sawAllLabel.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
        }

        if (items.isEmpty()) {
            noPostsLabel.setVisibility(View.VISIBLE);
            noPostsButton.setVisibility(View.VISIBLE);
        } else {
            noPostsLabel.setVisibility(View.GONE);
            noPostsButton.setVisibility(View.GONE);
        }

        // Ads are inserted after the visibility checks, so an empty list still shows the no-posts
        // label even though insertAds adds an ad row. The adapter gets a fresh ArrayList copy.
        items = insertAds(items, computeAdInterval(items));
        PostAdapter adapter = new PostAdapter(PostActivity.this, new ArrayList<>(items), imageConfig, grouped, isUkraine);
        listView.setAdapter(adapter);

        // Any new list hides the show-new button, since the new posts are now either on screen or
        // filtered out.
        if (showNewButton.getVisibility() != View.GONE) {
            showNewButton.setVisibility(View.GONE);
        }
    }

    protected void showGroupedItems(List<ListItem> items) {
        showItems(items, true);
    }

    // Flag type 1 marks a post as seen
    private void flushSeenFlags() {
        List<PostFlag> flags = new ArrayList<>();
        // Every buffered id becomes a flag 1 record in one insertFlags call; an empty buffer
        // inserts an empty list.
        for (long postId : seenPostIds) {
            flags.add(new PostFlag(postId, 1));
        }
        database.getPostFlagDao().insertFlags(flags);
        seenPostIds.clear();
    }

    @Override
    protected void onPause() {
        // Buffered seen ids are saved before the activity pauses, so they are not lost if the
        // process is killed.
        flushSeenFlags();

        super.onPause();

        try {
            // Metrics session errors are ignored so lifecycle handling continues.
            YandexMetrica.pauseSession(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            YandexMetrica.resumeSession(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        flushSeenFlags();

        super.onDestroy();
    }

    // Consecutive seen posts are collapsed into a single group item
    private List<ListItem> buildGroupedItems(List<Long> ids) {
        // Ids are kept in their given order, and each run of seen ids becomes one ListPostGroup.
        // For example, ids [5,4,3,2] with 4 and 3 seen give Post 5, Group [4,3], Post 2. A
        // trailing run is closed after the loop.
        Set<Long> seenIds = database.getPostFlagDao().getPostIdsByFlag(1);
        List<ListItem> items = new LinkedList<>();
        List<Long> group = new LinkedList<>();
        for (long postId : ids) {
            if (! seenIds.contains(postId)) {
                if (group.size() > 0) {
                    // A copy is stored because group is cleared and reused for the next run.
                    items.add(new ListPostGroup(new ArrayList<>(group)));
                    group.clear();
                }
                items.add(new ListPost(postId));
            } else {
                group.add(postId);
            }
        }
        if (group.size() > 0) {
            items.add(new ListPostGroup(new ArrayList<>(group)));
            group.clear();
        }
        return items;
    }

    private void resetView() {
        findViewById(R.id.search_btn_applied_text).setVisibility(View.GONE);
        listView.setPadding(0, 0, 0, 0);
        // postIds is cleared before re-selecting the mode, and each select method then loads it
        // again for that mode.
        postIds.clear();
        if (mode == ListMode.FAVORITES) {
            selectFavorites();
        } else if (mode == ListMode.MYLIKES) {
            selectMyLikes();
        } else {
            selectAllPosts();
        }
    }

    protected void reloadPosts() {
        // An empty database is seeded from the bundled raw JSON. A single imgUrl becomes the
        // post's one-image list and the field is blanked, and the highest seeded id is then saved
        // as the last post id.
        if (database.getPostDao().count() == 0) {
            String posts = ResourceReader.read(getApplicationContext(), R.raw.raw_posts);
            List<Post> postList = JsonParser.parsePosts(posts);
            for (Post post : postList) {
                if (post.getImgUrl() != null && ! post.getImgUrl().isEmpty()) {
                    post.setImages(Collections.singletonList(new PostImg(post.getImgUrl(), null, 0)));
                    post.setImgUrl("");
                }
            }
            if (postList.size() != 0) {
                database.getPostDao().savePosts(postList);
                saveLastPostId();
            }
        }

        // Seen ids are flushed first so posts marked seen in this session are already grouped in
        // the rebuilt list.
        flushSeenFlags();

        postIds = database.getPostDao().getAllIds();
        if (profileStore.isGifDisabled()) {
            // When gifs are disabled, the ids are passed through DocUrlUtils.excludeExisting
            // before display.
            postIds = DocUrlUtils.excludeExisting(postIds, database.getPostDao());
        }
        showGroupedItems(buildGroupedItems(new ArrayList<>(postIds)));
    }

    /**
     * Wraps each id as a plain ListPost with no grouping; used for favorites, my likes and search
     * results.
     */
    private List<ListItem> buildItems(List<Long> ids) {
        List<ListItem> items = new LinkedList<>();
        for (long postId : ids) {
            items.add(new ListPost(postId));
        }
        return items;
    }

    @Override
    protected void initMenu() {
        // Views are bound here before super.initMenu, and every field set here is used by
        // showItems.
        listView = findViewById(R.id.list_view);

        showNewButton = findViewById(R.id.btn_show_new);
        noPostsLabel = findViewById(R.id.label_no_posts);
        noPostsButton = findViewById(R.id.btn_no_posts);
        sawAllLabel = findViewById(R.id.label_saw_all_posts);
        updateButton = findViewById(R.id.btn_update_posts);

        showNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllPosts();
            }
        });

        findViewById(R.id.search_btn_applied_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetView();
            }
        });

        noPostsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllPosts();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdates();
            }
        });

        super.initMenu();
    }
}
