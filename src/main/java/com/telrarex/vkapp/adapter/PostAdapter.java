/*
 * Adapts a list of mixed items (posts, ads and group buttons) into list rows. getView maps each
 * item's exact class to a layout, reuses a view holder stored in the row's tag, and then binds the
 * row. Post rows load the post and its images from the local database on every bind, then wire
 * text expansion, image tiles, flags, sharing, complaints and comments, calling back into the host
 * PostActivity. Ad rows show either a native ad or a banner, and hide both for subscribers. The
 * adapter shares three pieces of mutable state across rows: the caller's items list, one native
 * ad, and a queue of recently bound post ids.
 */
package com.telrarex.vkapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.admob.mobileads.YandexNative;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.telrarex.vkapp.CommentActivity;
import com.telrarex.vkapp.DrawableIds;
import com.telrarex.vkapp.Ids;
import com.telrarex.vkapp.PostActivity;
import com.telrarex.vkapp.StringResources;
import com.telrarex.vkapp.activity.FullscreenImageActivity;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.ListAd;
import com.telrarex.vkapp.model.ListItem;
import com.telrarex.vkapp.model.ListPost;
import com.telrarex.vkapp.model.ListPostGroup;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.util.GlideProvider;
import com.telrarex.vkapp.util.GlideRequest;
import com.telrarex.vkapp.util.ImageSaver;
import com.telrarex.vkapp.util.ImageUrlProxy;
import com.telrarex.vkapp.util.PostImageBinder;
import com.telrarex.vkapp.util.ProfileStorage;
import com.telrarex.vkapp.util.SubscriptionManager;
import lib.common.app.config.ImageConfig;
import common.core.util.date.DateFormatter;
import lib.common.app.util.TextSharer;
import lib.common.app.util.TextUtil;
import common.text.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PostAdapter extends BaseAdapter {

    /**
     * Kept in step with VIEW_TYPES. An item's index here is both the adapter view type and its
     * index into VIEW_TYPES. Lookup uses getClass, so the item's class must be one of these three
     * exactly; any other class gives index -1.
     */
    private static final List<Class<? extends ListItem>> ITEM_CLASSES =
            Arrays.asList(ListPost.class, ListAd.class, ListPostGroup.class);

    /**
     * Layout resource ids in the same order as ITEM_CLASSES. getView inflates the one at the
     * item's index and compares it with each holder's layout id to choose which branch binds the
     * row.
     */
    private static final List<Integer> VIEW_TYPES =
            Arrays.asList(PostViewHolder.layoutId, AdViewHolder.adLayoutId, GroupViewHolder.layoutId);

    /**
     * One set of options used by both preloadImages and bindImageWithFlag, so a preload and the
     * later display make the same Glide request. Failed loads show the fallback drawable; decoded
     * images are never upscaled.
     */
    private final RequestOptions imageOptions = new RequestOptions()
            .error(DrawableIds.img_image_not_available)
            .downsample(DownsampleStrategy.AT_MOST)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Host screen. Besides starting activities and showing dialogs, it receives like, dislike,
     * complain, markSeen, expandGroup and showMessage calls from row listeners.
     */
    private PostActivity activity;

    /**
     * The caller's list, kept by reference. confirmComplaint removes entries from it directly, so
     * the caller sees the removal too.
     */
    private ArrayList<ListItem> items;

    private ImageConfig settings;

    /**
     * When true, getView queues each bound post id and reports older ones through
     * activity.markSeen.
     */
    private boolean trackRecent;

    /**
     * Passed to ImageUrlProxy.toProxiedUrl for every image URL and forwarded to the fullscreen
     * viewer as the "isUA" extra.
     */
    private boolean isUa;

    private DatabaseManager dataStore;

    /**
     * Used only for the subscription check in bindAd.
     */
    private SubscriptionManager prefs;

    /**
     * Supplies the text size that bindText applies to the post text and the expand button.
     */
    private ProfileStorage profileStorage;

    private LayoutInflater inflater = null;

    /**
     * FIFO of post ids bound while trackRecent is on. getView trims it back to three entries,
     * calling markSeen for each id it drops.
     */
    private Queue<Long> recentPostIds = new LinkedList<>();

    /**
     * The one native ad held by the adapter, whichever row it is shown in. A newly loaded ad
     * replaces it after the old one is destroyed.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Built once and attached as custom-event extras to every native ad request.
     */
    private Bundle bundle;

    /**
     * The database, subscription and profile helpers are built from the application context. The
     * inflater is taken from the activity itself.
     */
    public PostAdapter(PostActivity activity, ArrayList<ListItem> items, ImageConfig settings, boolean trackRecent, boolean isUa) {
        this.activity = activity;
        this.items = items;
        this.settings = settings;
        this.trackRecent = trackRecent;
        this.isUa = isUa;
        dataStore = new DatabaseManager(activity.getApplicationContext());
        prefs = new SubscriptionManager(activity.getApplicationContext());
        profileStorage = new ProfileStorage(activity.getApplicationContext());
        bundle = createBundle();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the asset views of one ad row when a native ad arrives. It captures the holder that
     * was bound when the request started.
     */
    private class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        private AdViewHolder holder;

        public NativeAdLoadedListener(AdViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            // An ad with no headline is ignored, so the row keeps whatever it showed before.
            if (ad != null && ad.getHeadline() != null) {
                // Releases the previously held ad before this one takes the shared nativeAd field.
                destroyNativeAd();
                // Each asset view is registered with the ad view before its content is set.
                // setNativeAd comes only at the end.
                UnifiedNativeAdView adView = holder.nativeAdView;
                adView.setVisibility(View.VISIBLE);
                adView.setMediaView(holder.mediaView);
                adView.setHeadlineView(holder.headlineView);
                adView.setBodyView(holder.bodyView);
                adView.setCallToActionView(holder.callToActionButton);
                adView.setPriceView(holder.priceView);
                adView.setStarRatingView(holder.starRatingBar);
                adView.setStoreView(holder.storeView);
                adView.setAdvertiserView(holder.advertiserView);

                holder.headlineView.setText(ad.getHeadline());
                holder.mediaView.setMediaContent(ad.getMediaContent());

                // Every optional asset is hidden when it is null. This stops a recycled row from
                // showing the previous ad's text.
                if (ad.getBody() == null) {
                    holder.bodyView.setVisibility(View.GONE);
                } else {
                    holder.bodyView.setVisibility(View.VISIBLE);
                    // Long body text is cut to 125 characters with TextUtil.truncate.
                    holder.bodyView.setText(TextUtil.truncate(String.valueOf(ad.getBody()), 125));
                }

                if (ad.getCallToAction() == null) {
                    holder.callToActionButton.setVisibility(View.GONE);
                } else {
                    holder.callToActionButton.setVisibility(View.VISIBLE);
                    holder.callToActionButton.setText(ad.getCallToAction());
                }

                if (ad.getPrice() == null) {
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(ad.getPrice());
                }

                if (ad.getStore() == null) {
                    holder.storeView.setVisibility(View.GONE);
                } else {
                    holder.storeView.setVisibility(View.VISIBLE);
                    holder.storeView.setText(ad.getStore());
                }

                // Low ratings are hidden. For example, 1.5 hides the bar, while 4.0 shows four
                // stars.
                if (ad.getStarRating() == null || ad.getStarRating().floatValue() < 2.0F) {
                    holder.starRatingBar.setVisibility(View.GONE);
                } else {
                    holder.starRatingBar.setRating(ad.getStarRating().floatValue());
                    holder.starRatingBar.setVisibility(View.VISIBLE);
                }

                boolean isYandex = false;

                if (ad.getAdvertiser() == null) {
                    holder.advertiserView.setVisibility(View.GONE);
                } else {
                    // The age and attribution views appear only when the advertiser text contains
                    // the fixed marker string. If there is no advertiser text, both stay hidden.
                    isYandex = ad.getAdvertiser().contains("Яндекс");
                    holder.advertiserView.setText(ad.getAdvertiser());
                    holder.advertiserView.setVisibility(View.VISIBLE);
                }

                holder.ageView.setVisibility(isYandex ? View.VISIBLE : View.GONE);
                holder.attributionView.setVisibility(isYandex ? View.VISIBLE : View.GONE);

                // Binds the ad to its view after all assets are registered and filled. Only then
                // is the ad stored as the adapter's current one.
                adView.setNativeAd(ad);

                nativeAd = ad;
            }
        }
    }

    /**
     * Opens the fullscreen image viewer at the tapped image. It carries all of the post's images,
     * the app's folder and package settings, and the plain post text.
     */
    private class PostImageClickListener implements View.OnClickListener {

        private Post post;

        private int position;

        public PostImageClickListener(Post post, int position) {
            this.post = post;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, FullscreenImageActivity.class);
            Gson gsonObj = new Gson();
            // The whole image list is sent as one JSON string so it fits in a single string extra.
            intent.putExtra("images", gsonObj.toJson(post.getImages()));
            intent.putExtra("clickedImageIndex", position);
            intent.putExtra("applicationFolder", settings.getApplicationFolder());
            intent.putExtra("applicationImagePrefix", settings.getApplicationImagePrefix());
            intent.putExtra("applicationPackage", settings.getApplicationPackage());
            intent.putExtra("postId", post.getId());
            // The text is converted from HTML to plain text before sharing; null or empty text
            // becomes an empty string.
            intent.putExtra("textToShare", stripHtml(post.getText()));
            intent.putExtra("isUA", isUa);
            // Started for a result with a fixed request code, which the host activity handles.
            activity.startActivityForResult(intent, 20180502);
        }

    }

    /**
     * Chooses between hiding the ad row, loading a native ad and loading a banner. A native load
     * is asynchronous and finishes in NativeAdLoadedListener, or in onAdFailedToLoad.
     */
    private void bindAd(final AdViewHolder holder, final ListAd item) {

        // Subscribers get no ads. The container is hidden, and a native row also destroys the held
        // ad so it stops.
        if (prefs.hasActiveSubscription()) {
            holder.adContainer.setVisibility(View.GONE);
            if (item.isNativeAd()) {
                holder.nativeAdView.setVisibility(View.GONE);
                destroyNativeAd();
            } else {
                holder.adFooterLayout.setVisibility(View.GONE);
            }
            return;
        }

        // Made visible again here because a recycled row may have been hidden by the subscriber
        // path.
        holder.adContainer.setVisibility(View.VISIBLE);

        try {
            if (item.isNativeAd()) {
                // The native view is shown at once only if an earlier ad is still held. Otherwise
                // it stays as it was until the listener shows it or the failure callback hides it.
                if (nativeAd != null) {
                    holder.nativeAdView.setVisibility(View.VISIBLE);
                }

                // Video in native ads starts muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build();

                // A new loader and request are made on every bind, so scrolling an ad row back
                // into view requests another ad.
                AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(StringResources.admob_native_key))
                        .forUnifiedNativeAd(new NativeAdLoadedListener(holder))
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // On failure the native view is hidden, so a row with no ad takes
                                // no space.
                                holder.nativeAdView.setVisibility(View.GONE);
                            }
                        })
                        .withNativeAdOptions(adOptions)
                        .build();

                // The view-id bundle from createBundle is passed to the YandexNative custom event
                // adapter.
                AdRequest request = new AdRequest.Builder()
                        .addCustomEventExtrasBundle(YandexNative.class, bundle)
                        .build();

                adLoader.loadAd(request);
            } else {
                // Banner path: the footer layout is shown and the banner view loads a plain
                // request.
                holder.adFooterLayout.setVisibility(View.VISIBLE);
                holder.adView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * Empty text hides the text and the show-all-text button. Otherwise the text is cut at 250,
     * and the button appears only when cutting changed it.
     * Text size is applied only on the non-empty path.
     */
    private void bindText(final PostViewHolder holder, String text) {
        if (text.isEmpty()) {
            holder.postText.setVisibility(View.GONE);
            holder.showAllTextButton.setVisibility(View.GONE);
        } else {
            String formattedText = TextUtil.truncate(text, 250);
            // From API level N the flagged fromHtml overload is used; older levels use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(formattedText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.postText.setText(Html.fromHtml(formattedText));
            }
            holder.postText.setVisibility(View.VISIBLE);
            // Truncation is detected by comparing strings. A 300-character text comes back
            // shorter, so the button shows; a 100-character text comes back equal, so the button
            // stays hidden.
            holder.showAllTextButton.setVisibility(text.equals(formattedText) ? View.GONE : View.VISIBLE);
            holder.postText.setTextSize(profileStorage.getTextSize());
            holder.showAllTextButton.setTextSize(profileStorage.getTextSize());
        }
    }

    /**
     * Warms the image cache for the row after the one being bound. It reads that post's image rows
     * from the database and preloads only the small URLs. An index past the end, or a row that is
     * not a post, does nothing.
     */
    private void preloadImages(int position) {
        if (position < items.size()) {
            ListItem nextItem = items.get(position);
            int viewType = VIEW_TYPES.get(ITEM_CLASSES.indexOf(nextItem.getClass()));
            if (PostViewHolder.layoutId == viewType) {
                for (PostImg img : dataStore.getPostImgDao().getImages(((ListPost) nextItem).getPostId())) {
                    if (img.hasUrlSmall()) {
                        GlideProvider.getGlide(activity.getApplicationContext())
                                .load(ImageUrlProxy.toProxiedUrl(img.getUrlSmall(), isUa))
                                .apply(imageOptions)
                                .preload();
                    }
                }
            }
        }
    }

    /**
     * Frees the held native ad, if there is one. The field keeps its reference afterwards.
     */
    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    private boolean isFavorite(long post_id) {
        return hasFlag(post_id, 4);
    }

    private boolean isLiked(long post_id) {
        return hasFlag(post_id, 2);
    }

    private boolean isDisliked(long post_id) {
        return hasFlag(post_id, 3);
    }

    /**
     * Builds a PostFlag from the post id and a flag code and asks the DAO whether it is stored.
     * The callers use code 2 for like, 3 for dislike and 4 for favorite.
     */
    private boolean hasFlag(long post_id, final int flag) {
        return dataStore.getPostFlagDao().hasFlag(
                PostFlag.builder()
                        .flag(flag)
                        .postId(post_id)
                        .build()
        );
    }

    /**
     * GIFs always use the small URL, as do tiles bound with forceSmall. The small image serves as
     * a thumbnail only when the full URL is loaded and a small one exists; otherwise thumbnail is
     * null.
     */
    private void bindImageWithFlag(final Post post, final int idx, final ImageView img, boolean forceSmall) {
        // Cancels any load still pending on this recycled ImageView, so an earlier post's image
        // cannot arrive after the new one.
        GlideProvider.getGlide(activity.getApplicationContext()).clear(img);

        // idx must be a valid index into the post's image list; callers pass indices below the
        // count that chose the layout.
        final PostImg pimg = post.getImages().get(idx);
        boolean loadSmall = forceSmall || pimg.isGif();
        String url = loadSmall ? pimg.getUrlSmall() : pimg.getUrl();

        // Small image is shown as a thumbnail while the full image loads
        GlideRequest thumbnail =
                pimg.hasUrlSmall() && !loadSmall ? GlideProvider.getGlide(activity.getApplicationContext())
                .load(ImageUrlProxy.toProxiedUrl(pimg.getUrlSmall(), isUa)).apply(imageOptions) : null;

        GlideProvider.getGlide(activity.getApplicationContext())
                .load(ImageUrlProxy.toProxiedUrl(url, isUa))
                .apply(imageOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(thumbnail)
                .into(img);

        // Tapping the tile opens the fullscreen viewer at this same index.
        img.setOnClickListener(new PostImageClickListener(post, idx));
    }

    /**
     * Loads the full-size URL, with the small image as a thumbnail when one exists.
     */
    private void bindImage(final Post post, final int idx, final ImageView img) {
        bindImageWithFlag(post, idx, img, false);
    }

    /**
     * The layout is chosen by image count. Counts 2 to 10 each have their own set of views. A
     * count of 1, or more than 10, falls to default and shows only the first image in postImage;
     * for example, 12 images show one picture. In the larger layouts the first one or two tiles
     * load the full URL and the rest load small. holder.imageCount is set to the image count.
     */
    private void bindImages(PostViewHolder holder, Post post) {
        // Runs before any layout is made visible, so only the layout picked below is shown for
        // this post.
        PostImageBinder.clearImages(activity.getApplicationContext(), holder);

        List<PostImg> images = post.getImages();
        // The play overlay is hidden here and shown again only for a lone GIF whose full and small
        // URLs differ.
        holder.playButton.setVisibility(View.GONE);
        // Recorded even when the list is empty, in which case it is 0.
        holder.imageCount = images.size();
        // With no images, nothing is made visible and no load starts.
        if (!images.isEmpty()) {
            switch (images.size()) {
                // Two images: both tiles load the full URL.
                case 2:
                    holder.image2Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage1);
                    bindImage(post, 1, holder.attachmentImage2);
                    break;
                // Three images: the first tile loads full size and the other two load small.
                case 3:
                    holder.image3Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage3);
                    bindImageWithFlag(post, 1, holder.attachmentImage4, true);
                    bindImageWithFlag(post, 2, holder.attachmentImage5, true);
                    break;
                case 4:
                    holder.image4Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage6);
                    bindImageWithFlag(post, 1, holder.attachmentImage7, true);
                    bindImageWithFlag(post, 2, holder.attachmentImage8, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage9, true);
                    break;
                // From five to eight images, the first two tiles load full size and the rest load
                // small.
                case 5:
                    holder.image5Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage10);
                    bindImage(post, 1, holder.attachmentImage11);
                    bindImageWithFlag(post, 2, holder.attachmentImage12, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage13, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage14, true);
                    break;
                case 6:
                    holder.image6Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage15);
                    bindImage(post, 1, holder.attachmentImage16);
                    bindImageWithFlag(post, 2, holder.attachmentImage17, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage18, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage19, true);
                    bindImageWithFlag(post, 5, holder.attachmentImage20, true);
                    break;
                case 7:
                    holder.image7Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage21);
                    bindImage(post, 1, holder.attachmentImage22);
                    bindImageWithFlag(post, 2, holder.attachmentImage23, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage24, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage25, true);
                    bindImageWithFlag(post, 5, holder.attachmentImage26, true);
                    bindImageWithFlag(post, 6, holder.attachmentImage27, true);
                    break;
                case 8:
                    holder.image8Layout.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.attachmentImage28);
                    bindImage(post, 1, holder.attachmentImage29);
                    bindImageWithFlag(post, 2, holder.attachmentImage30, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage31, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage32, true);
                    bindImageWithFlag(post, 5, holder.attachmentImage33, true);
                    bindImageWithFlag(post, 6, holder.attachmentImage34, true);
                    bindImageWithFlag(post, 7, holder.attachmentImage35, true);
                    break;
                case 9:
                    holder.image9Layout.setVisibility(View.VISIBLE);
                    // Nine and ten images: every tile loads the small URL.
                    bindImageWithFlag(post, 0, holder.attachmentImage36, true);
                    bindImageWithFlag(post, 1, holder.attachmentImage37, true);
                    bindImageWithFlag(post, 2, holder.attachmentImage38, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage39, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage40, true);
                    bindImageWithFlag(post, 5, holder.attachmentImage41, true);
                    bindImageWithFlag(post, 6, holder.attachmentImage42, true);
                    bindImageWithFlag(post, 7, holder.attachmentImage43, true);
                    bindImageWithFlag(post, 8, holder.attachmentImage44, true);
                    break;
                case 10:
                    holder.image10Layout.setVisibility(View.VISIBLE);
                    bindImageWithFlag(post, 0, holder.attachmentImage45, true);
                    bindImageWithFlag(post, 1, holder.attachmentImage46, true);
                    bindImageWithFlag(post, 2, holder.attachmentImage47, true);
                    bindImageWithFlag(post, 3, holder.attachmentImage48, true);
                    bindImageWithFlag(post, 4, holder.attachmentImage49, true);
                    bindImageWithFlag(post, 5, holder.attachmentImage50, true);
                    bindImageWithFlag(post, 6, holder.attachmentImage51, true);
                    bindImageWithFlag(post, 7, holder.attachmentImage52, true);
                    bindImageWithFlag(post, 8, holder.attachmentImage53, true);
                    bindImageWithFlag(post, 9, holder.attachmentImage54, true);
                    break;
                default:
                    // Reached for one image or for more than ten; only image 0 is bound.
                    holder.postImage.setVisibility(View.VISIBLE);
                    bindImage(post, 0, holder.postImage);
                    PostImg pimg = post.getImages().get(0);
                    // The play overlay needs all three conditions. A single GIF whose URL equals
                    // its small URL gets no overlay, and neither does the first of twelve images.
                    if (pimg.isGif() && !pimg.getUrl().equals(pimg.getUrlSmall())
                            && post.getImages().size() == 1) {
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playButton.setOnClickListener(new PostImageClickListener(post, 0));
                    }
                    break;
            }
        }
    }

    /**
     * The listener is replaced on each bind, so a recycled row always expands its current group's
     * post ids.
     */
    private void bindGroupButton(GroupViewHolder holder, final ListPostGroup item) {
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.expandGroup(item.getPostIds());
            }
        });
    }

    /**
     * The expand listener is attached only if bindText left showAllTextButton visible.
     */
    private void bindPostActions(final PostViewHolder holder, final ListItem item, final Post post) {
        // When the button is hidden no listener is attached, and a hidden view cannot receive
        // clicks.
        if (holder.showAllTextButton.getVisibility() == View.VISIBLE) {
            holder.showAllTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Expands to the full post text that getView has already formatted, then
                        // hides the button, so expanding is one-way until the row is bound again.
                        holder.postText.setText(Html.fromHtml(post.getText(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.postText.setText(Html.fromHtml(post.getText()));
                    }
                    holder.showAllTextButton.setVisibility(View.GONE);
                }
            });
        }

        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grabs the shown first tile before leaving, so the comment screen can show it.
                // The brief is plain text cut to 250 characters.
                Bitmap selectedPhoto = captureImage(holder, post);
                startComments(post, selectedPhoto, plainText(post.getText()));
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(item, post);
            }
        });

        holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag code 4 is the one isFavorite checks. The toggle follows the button's
                // selected state rather than querying the database again.
                PostFlag flag = new PostFlag(post.getId(), 4);
                if (holder.bookmarkButton.isSelected()) {
                    dataStore.getPostFlagDao().deleteFlag(flag);
                    activity.showMessage(activity.getString(StringResources.msg_favorite_removed));
                    holder.bookmarkButton.setSelected(false);
                } else {
                    dataStore.getPostFlagDao().insertFlag(flag);
                    activity.showMessage(activity.getString(StringResources.msg_favorite_added));
                    holder.bookmarkButton.setSelected(true);
                }
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned change is added to the shared counter. A positive change marks it
                // liked and clears dislike. For example, a count of 10 with change +1 shows 11.
                int change = activity.like(post.getId(), holder.likeButton.isSelected());
                post.setLike(post.getLike() + change);
                holder.likeCountText.setText(String.valueOf(post.getLike()));
                holder.likeButton.setSelected(change > 0);
                holder.dislikeButton.setSelected(false);
            }
        });

        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It adjusts the same counter as like, and a negative change marks it disliked.
                int change = activity.dislike(post.getId(), holder.dislikeButton.isSelected());
                post.setLike(post.getLike() + change);
                holder.likeCountText.setText(String.valueOf(post.getLike()));
                holder.dislikeButton.setSelected(change < 0);
                holder.likeButton.setSelected(false);
            }
        });
    }

    private void showShareDialog(final ListItem item, final Post post) {
        // No dialog is built for a finishing activity.
        if (activity.isFinishing()) {
            return;
        }

        final boolean imagesAvailable = !post.getImages().isEmpty();
        final boolean hasSingleImage = post.getImages().size() == 1;

        String shareActionName = activity.getString(StringResources.post_action_share);
        String saveActionName = activity.getString(StringResources.post_action_save);
        String complaintActionName = activity.getString(StringResources.complaint_action);

        // Three menu shapes. With no images: share, complaint. With one image: share, save,
        // complaint. With several images: complaint only.
        List<String> items = imagesAvailable
                ? hasSingleImage
                ? Arrays.asList(shareActionName, saveActionName, complaintActionName)
                : Collections.singletonList(complaintActionName)
                : Arrays.asList(shareActionName, complaintActionName);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Map the shown position onto the full share/save/complaint action list
                        if (imagesAvailable) {
                            // Several images: the single entry at 0 becomes 2, which is complaint.
                            // One image: positions already match 0, 1 and 2.
                            which += hasSingleImage ? 0 : 2;
                        } else {
                            // No images: position 0 stays share, and position 1 becomes 2, which
                            // is complaint.
                            which += which == 1 ? 1 : 0;
                        }

                        switch (which) {
                            // Save is reached only with a single image. The file name is the image
                            // prefix, a dash and the post id.
                            case 1: {
                                if (hasSingleImage) {
                                    String url = ImageUrlProxy.toProxiedUrl(post.getImages().get(0).getUrl(), isUa);
                                    String fileName = settings.getApplicationImagePrefix() + "-" + post.getId();
                                    String folder = settings.getApplicationFolder();
                                    ImageSaver.saveImage(activity, url, folder, fileName);
                                }
                                break;
                            }
                            // Position 0 shares the plain text when there are no images, or the
                            // single image together with the text.
                            case 0: {
                                if (!imagesAvailable) {
                                    new TextSharer(activity).share(stripHtml(post.getText()));
                                } else if (hasSingleImage) {
                                    String url = ImageUrlProxy.toProxiedUrl(post.getImages().get(0).getUrl(), isUa);
                                    ImageSaver.shareImage(activity, url, stripHtml(post.getText()),
                                            settings.getApplicationPackage());
                                }
                                break;
                            }
                            // Complaint asks for confirmation before the item is removed.
                            case 2:
                                confirmComplaint(item, post.getId());
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        // Cancel only dismisses the dialog.
        builder.setPositiveButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Checked again because the activity may have started finishing while the dialog was being
        // built.
        if (activity.isFinishing()) {
            alertDialog.dismiss();
        } else {
            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation. Only a confirmed complaint that activity.complain reports as
     * successful removes the row.
     */
    private void confirmComplaint(final ListItem item, final long postId) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        if (activity.complain(postId)) {
                            // Removes the item from the shared list by equality, and
                            // notifyDataSetChanged redraws the list without it.
                            items.remove(item);
                            notifyDataSetChanged();
                        }
                        break;

                    default:
                        //Any other button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        new AlertDialog.Builder(activity)
                .setMessage(StringResources.complaint_post_confirm_question)
                .setPositiveButton(StringResources.complaint_confirm_answer, dialogClickListener)
                .setNegativeButton(StringResources.dialog_cancel, dialogClickListener).show();
    }

    /**
     * Returns an immutable ARGB_8888 copy of the view's drawing cache. The copy is taken before
     * the cache is destroyed, so the bitmap outlives it. Returns null when the view is null, not
     * visible or has no drawable.
     */
    private Bitmap captureBitmap(ImageView imageView) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            imageView.setDrawingCacheEnabled(true);
            if (imageView.getDrawable() != null) {
                Bitmap image = imageView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                imageView.destroyDrawingCache();
                return image;
            }
        }
        return null;
    }

    /**
     * Picks the first tile of the layout that bindImages used for this count. Zero images, or more
     * than ten, return null. So does a lone GIF with no small URL.
     */
    private Bitmap captureImage(final PostViewHolder holder, final Post post) {
        switch (post.getImages().size()) {
            case 1:
                PostImg img = post.getImages().get(0);
                if (img.isGif() && !img.hasUrlSmall()) {
                    return null;
                }
                return captureBitmap(holder.postImage);
            case 2:
                return captureBitmap(holder.attachmentImage1);
            case 3:
                return captureBitmap(holder.attachmentImage3);
            case 4:
                return captureBitmap(holder.attachmentImage6);
            case 5:
                return captureBitmap(holder.attachmentImage10);
            case 6:
                return captureBitmap(holder.attachmentImage15);
            case 7:
                return captureBitmap(holder.attachmentImage21);
            case 8:
                return captureBitmap(holder.attachmentImage28);
            case 9:
                return captureBitmap(holder.attachmentImage36);
            case 10:
                return captureBitmap(holder.attachmentImage45);
            default:
                break;
        }
        return null;
    }

    /**
     * Starts the comment screen for a result. The image is included only when one was captured,
     * sent as JPEG bytes at quality 5.
     */
    private void startComments(Post post, Bitmap img, String brief) {
        Intent commentIntent = new Intent(activity, CommentActivity.class);
        commentIntent.putExtra("app_id", activity.getString(StringResources.app_id));
        commentIntent.putExtra("post_id", post.getId());
        if (img != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.JPEG, 5, stream);
            commentIntent.putExtra("image", stream.toByteArray());
        }
        commentIntent.putExtra("brief", brief);
        activity.startActivityForResult(commentIntent, 20171806);
    }

    /**
     * Null or empty input yields an empty string rather than a parse.
     */
    private String stripHtml(String html) {
        if (html != null && !html.isEmpty()) {
            return Html.fromHtml(html).toString();
        } else {
            return "";
        }
    }

    /**
     * Unlike stripHtml, it has no null check, so html must be non-null. The plain result is cut to
     * 250 characters.
     */
    private String plainText(String html) {
        return TextUtil.truncate(Html.fromHtml(html).toString(), 250);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids move when items are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Values 0 to 2, one for each entry of ITEM_CLASSES, which matches getViewTypeCount.
        return ITEM_CLASSES.indexOf(items.get(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_CLASSES.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem i = items.get(position);
        int viewType = VIEW_TYPES.get(ITEM_CLASSES.indexOf(i.getClass()));

        if (PostViewHolder.layoutId == viewType) {
            PostViewHolder holder;

            // The tag type check guards against reusing a row that was inflated for another item
            // kind; otherwise a new row is inflated.
            if (convertView != null && convertView.getTag() instanceof PostViewHolder) {
                holder = (PostViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(viewType, parent, false);
                holder = createPostHolder(convertView);
            }

            // The post is read from the database on every bind, so text formatting and images are
            // applied to a fresh object each time.
            Post post = dataStore.getPostDao().getPost(((ListPost) i).getPostId());

            if (!post.getText().isEmpty()) {
                post.setText(StringUtil.format(post.getText()));
            }

            holder.dateText.setText(DateFormatter.format(post.getDate()));
            // When comments are disabled, both the button and the count are hidden; otherwise the
            // count comes from the database.
            if (settings.getCommentsConfig().isDisabled()) {
                holder.commentButton.setVisibility(View.GONE);
                holder.commentsCountText.setVisibility(View.GONE);
            } else {
                holder.commentsCountText.setText(String.valueOf(
                        dataStore.getPostDao().getCommentCount(post.getId())));
            }
            holder.likeCountText.setText(String.valueOf(post.getLike()));
            holder.bookmarkButton.setSelected(isFavorite(post.getId()));
            holder.likeButton.setSelected(isLiked(post.getId()));
            holder.dislikeButton.setSelected(isDisliked(post.getId()));
            bindText(holder, post.getText());
            // Images must be set before bindPostActions and bindImages, which read
            // post.getImages(). bindText must also run before bindPostActions, whose expand
            // listener depends on the showAllTextButton visibility that bindText sets.
            post.setImages(dataStore.getPostImgDao().getImages(post.getId()));
            bindPostActions(holder, i, post);
            bindImages(holder, post);

            // Example: binding posts 1, 2, 3 and then 4 grows the queue to four, so 1 is polled
            // and marked seen. A post bound twice is queued twice.
            if (trackRecent) {
                recentPostIds.add(post.getId());
                if (recentPostIds.size() > 3) {
                    long removePostId = recentPostIds.poll();
                    activity.markSeen(removePostId);
                }
            }

            // The holder is stored so a later getView call can reuse this row.
            convertView.setTag(holder);
        } else if (AdViewHolder.adLayoutId == viewType) {
            AdViewHolder holder;

            if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
                holder = (AdViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(viewType, parent, false);
                holder = createAdHolder(convertView);
            }

            bindAd(holder, (ListAd) i);
            convertView.setTag(holder);
        } else if (GroupViewHolder.layoutId == viewType) {
            GroupViewHolder holder;

            if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(viewType, parent, false);
                holder = createGroupHolder(convertView);
            }

            ListPostGroup item = (ListPostGroup) i;
            bindGroupButton(holder, item);
            // The label is formatted with the group's post count.
            holder.actionButton.setText(activity.getString(
                    StringResources.btn_seen_posts, item.getPostIds().size()
            ));
            convertView.setTag(holder);
        }

        // Preloads the next row's images whichever row kind was bound.
        preloadImages(position + 1);

        return convertView;
    }

    /**
     * Maps the extra keys to view ids in the ad layout: age, sponsored, store, rating and warning.
     * createAdHolder uses the same ids for ageView, advertiserView, storeView, starRatingBar and
     * attributionView.
     */
    private Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("age", Ids.post_ad_native_ad_age);
        bundle.putInt("sponsored", Ids.post_ad_native_ad_sponsored);
        bundle.putInt("domain", Ids.post_ad_native_store);
        bundle.putInt("rating", Ids.post_ad_native_rating);
        bundle.putInt("warning", Ids.post_ad_native_ad_warning);
        return bundle;
    }

    /**
     * attachmentImage1 to attachmentImage54 number the tiles of post_image2 to post_image10 in turn.
     */
    private PostViewHolder createPostHolder(View view) {
        // Each holder field is looked up once here, and the holder is then reused through the row
        // tag.
        PostViewHolder holder = new PostViewHolder();
        holder.postImage = view.findViewById(Ids.post_image);
        holder.playButton = view.findViewById(Ids.post_image_play);
        holder.image2Layout = view.findViewById(Ids.post_image2);
        holder.attachmentImage1 = view.findViewById(Ids.post_image2_1);
        holder.attachmentImage2 = view.findViewById(Ids.post_image2_2);
        holder.image3Layout = view.findViewById(Ids.post_image3);
        holder.attachmentImage3 = view.findViewById(Ids.post_image3_1);
        holder.attachmentImage4 = view.findViewById(Ids.post_image3_2);
        holder.attachmentImage5 = view.findViewById(Ids.post_image3_3);
        holder.image4Layout = view.findViewById(Ids.post_image4);
        holder.attachmentImage6 = view.findViewById(Ids.post_image4_1);
        holder.attachmentImage7 = view.findViewById(Ids.post_image4_2);
        holder.attachmentImage8 = view.findViewById(Ids.post_image4_3);
        holder.attachmentImage9 = view.findViewById(Ids.post_image4_4);
        holder.image5Layout = view.findViewById(Ids.post_image5);
        holder.attachmentImage10 = view.findViewById(Ids.post_image5_1);
        holder.attachmentImage11 = view.findViewById(Ids.post_image5_2);
        holder.attachmentImage12 = view.findViewById(Ids.post_image5_3);
        holder.attachmentImage13 = view.findViewById(Ids.post_image5_4);
        holder.attachmentImage14 = view.findViewById(Ids.post_image5_5);
        holder.image6Layout = view.findViewById(Ids.post_image6);
        holder.attachmentImage15 = view.findViewById(Ids.post_image6_1);
        holder.attachmentImage16 = view.findViewById(Ids.post_image6_2);
        holder.attachmentImage17 = view.findViewById(Ids.post_image6_3);
        holder.attachmentImage18 = view.findViewById(Ids.post_image6_4);
        holder.attachmentImage19 = view.findViewById(Ids.post_image6_5);
        holder.attachmentImage20 = view.findViewById(Ids.post_image6_6);
        holder.image7Layout = view.findViewById(Ids.post_image7);
        holder.attachmentImage21 = view.findViewById(Ids.post_image7_1);
        holder.attachmentImage22 = view.findViewById(Ids.post_image7_2);
        holder.attachmentImage23 = view.findViewById(Ids.post_image7_3);
        holder.attachmentImage24 = view.findViewById(Ids.post_image7_4);
        holder.attachmentImage25 = view.findViewById(Ids.post_image7_5);
        holder.attachmentImage26 = view.findViewById(Ids.post_image7_6);
        holder.attachmentImage27 = view.findViewById(Ids.post_image7_7);
        holder.image8Layout = view.findViewById(Ids.post_image8);
        holder.attachmentImage28 = view.findViewById(Ids.post_image8_1);
        holder.attachmentImage29 = view.findViewById(Ids.post_image8_2);
        holder.attachmentImage30 = view.findViewById(Ids.post_image8_3);
        holder.attachmentImage31 = view.findViewById(Ids.post_image8_4);
        holder.attachmentImage32 = view.findViewById(Ids.post_image8_5);
        holder.attachmentImage33 = view.findViewById(Ids.post_image8_6);
        holder.attachmentImage34 = view.findViewById(Ids.post_image8_7);
        holder.attachmentImage35 = view.findViewById(Ids.post_image8_8);
        holder.image9Layout = view.findViewById(Ids.post_image9);
        holder.attachmentImage36 = view.findViewById(Ids.post_image9_1);
        holder.attachmentImage37 = view.findViewById(Ids.post_image9_2);
        holder.attachmentImage38 = view.findViewById(Ids.post_image9_3);
        holder.attachmentImage39 = view.findViewById(Ids.post_image9_4);
        holder.attachmentImage40 = view.findViewById(Ids.post_image9_5);
        holder.attachmentImage41 = view.findViewById(Ids.post_image9_6);
        holder.attachmentImage42 = view.findViewById(Ids.post_image9_7);
        holder.attachmentImage43 = view.findViewById(Ids.post_image9_8);
        holder.attachmentImage44 = view.findViewById(Ids.post_image9_9);
        holder.image10Layout = view.findViewById(Ids.post_image10);
        holder.attachmentImage45 = view.findViewById(Ids.post_image10_1);
        holder.attachmentImage46 = view.findViewById(Ids.post_image10_2);
        holder.attachmentImage47 = view.findViewById(Ids.post_image10_3);
        holder.attachmentImage48 = view.findViewById(Ids.post_image10_4);
        holder.attachmentImage49 = view.findViewById(Ids.post_image10_5);
        holder.attachmentImage50 = view.findViewById(Ids.post_image10_6);
        holder.attachmentImage51 = view.findViewById(Ids.post_image10_7);
        holder.attachmentImage52 = view.findViewById(Ids.post_image10_8);
        holder.attachmentImage53 = view.findViewById(Ids.post_image10_9);
        holder.attachmentImage54 = view.findViewById(Ids.post_image10_10);
        holder.dateText = view.findViewById(Ids.post_date);
        holder.commentButton = view.findViewById(Ids.post_btn_comment);
        holder.commentsCountText = view.findViewById(Ids.post_comment_count);
        holder.likeButton = view.findViewById(Ids.post_btn_like);
        holder.likeCountText = view.findViewById(Ids.post_like_count);
        holder.dislikeButton = view.findViewById(Ids.post_btn_dislike);
        holder.bookmarkButton = view.findViewById(Ids.post_btn_favorite);
        holder.menuButton = view.findViewById(Ids.post_btn_menu);
        holder.postText = view.findViewById(Ids.post_text);
        holder.showAllTextButton = view.findViewById(Ids.post_btn_show_all_text);
        return holder;
    }

    /**
     * Looks up both the banner views and the native ad views, since one layout serves both ad
     * kinds.
     */
    private AdViewHolder createAdHolder(View view) {
        AdViewHolder holder = new AdViewHolder();
        holder.adContainer = view.findViewById(Ids.post_ad_layout);
        holder.adFooterLayout = view.findViewById(Ids.post_ad_banner_layout);
        holder.adView = view.findViewById(Ids.post_ad_view);
        holder.nativeAdView = view.findViewById(Ids.post_ad_native);
        holder.ageView = view.findViewById(Ids.post_ad_native_ad_age);
        holder.advertiserView = view.findViewById(Ids.post_ad_native_ad_sponsored);
        holder.headlineView = view.findViewById(Ids.post_ad_native_headline);
        holder.bodyView = view.findViewById(Ids.post_ad_native_body);
        holder.storeView = view.findViewById(Ids.post_ad_native_store);
        holder.starRatingBar = view.findViewById(Ids.post_ad_native_rating);
        holder.priceView = view.findViewById(Ids.post_ad_native_price);
        holder.mediaView = view.findViewById(Ids.post_ad_native_media);
        holder.callToActionButton = view.findViewById(Ids.post_ad_native_media_btn);
        holder.attributionView = view.findViewById(Ids.post_ad_native_ad_warning);
        return holder;
    }

    /**
     * Group rows need only the button that expands the group.
     */
    private GroupViewHolder createGroupHolder(View view) {
        GroupViewHolder holder = new GroupViewHolder();
        holder.actionButton = view.findViewById(Ids.post_btn_seen_posts);
        return holder;
    }
}
