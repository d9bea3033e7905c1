/*
 * Tests the fullscreen image pager and image loading through the app's Glide setup. They use
 * PostsTestBase's feed helpers, such as storeServerPosts, startFeed, row, choosePostMenuItem and
 * sharedIntent. Images come from the local API server: a test picks a row, opens or acts on its
 * images, and settles so Glide and background saves finish. Then it checks the pager position, the
 * page pointers, the files written to the public pictures folder and the cache directory, and the
 * share intents. cached asks Glide for a URL from its disk cache only, which tells whether a
 * preload happened without fetching anything.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telrarex.vkapp.activity.FullscreenImageActivity;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.util.GlideRequestManager;
import com.telrarex.vkapp.util.ImageUrlProxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 9 (fullscreen images) and 19 (images through the app's Glide module).
 */
public class ImagesTest extends PostsTestBase {
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, the size expected for both Glide's memory cache and its
     * disk cache.
     */
    private static final long MEGABYTES_30 = 30 * 1024 * 1024;

    private static File picture(String name) {
        // Saved images go to a VkApp folder inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "VkApp/" + name);
    }

    /** The ten page pointers: the first shown ones visible, only the selected one highlighted. */
    private static void assertPointers(Activity activity, int shown, int selected) {
        for (int i = 0; i < 10; i++) {
            // Pointer ids are found by name, image_pointer1 to image_pointer10, through
            // getIdentifier.
            ImageView pointer = activity.findViewById(activity.getResources().getIdentifier(
                    "image_pointer" + (i + 1), "id", activity.getPackageName()));
            assertEquals(i < shown ? View.VISIBLE : View.GONE, pointer.getVisibility());
            // getCreatedFromResId shows which drawable resource the pointer was given.
            assertEquals(i == selected ? DrawableIds.image_point_selected : DrawableIds.image_point,
                    shadowOf(pointer.getDrawable()).getCreatedFromResId());
        }
    }

    /** Whether Glide's disk cache holds the url's data (nothing is fetched to find out). */
    private boolean cached(String url) {
        boolean[] found = {false};
        // With onlyRetrieveFromCache and the DATA strategy, Glide fails the load instead of
        // fetching when the source data is not on disk. preload runs it without a view.
        Glide.with(app).load(url).onlyRetrieveFromCache(true).diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        // Returning false leaves Glide's default handling in place; a failure
                        // leaves found as false.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        // An array element, because the anonymous listener cannot assign a local
                        // variable.
                        found[0] = true;
                        return false;
                    }
                }).preload();
        // The cache lookup finishes on Glide's threads; settle waits for it before found is read.
        settle();
        return found[0];
    }

    private static String size(File image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    private static byte[] serverFile(String name) throws Exception {
        try (InputStream in = ImagesTest.class.getResourceAsStream("/apiserver/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void fullscreenPagerShowsPostImagesWithPointersAndSavesAndSharesTheShownOne() {
        storeServerPosts();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostActivity feed = startFeed();
        // Row 8 holds the four-image post. Tapping its second grid image opens the pager at index
        // 1, as the checks below show.
        row(feed, 8).findViewById(R.id.post_image4_2).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(FullscreenImageActivity.class.getName(), intent.getComponent().getClassName());
        FullscreenImageActivity images =
                Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup().get();
        settle();

        ViewPager pager = images.findViewById(R.id.images_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertPointers(images, 4, 1);
        pager.setCurrentItem(2);
        settle();
        assertPointers(images, 4, 2);
        // The third image (12 x 16) is the post's only upright one; the placeholders are wide.
        Drawable page = ((ImageView) images.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.images_pager + ":2").getView()
                .findViewById(R.id.fullscreen_photo_view)).getDrawable();
        assertTrue(page.getIntrinsicHeight() > page.getIntrinsicWidth());

        images.findViewById(R.id.image_btn_save).performClick();
        settle();
        assertEquals(app.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
        // The file name carries post id 8 and image index 2. The 12x16 size shows the page on
        // screen was saved, not the first one.
        assertEquals("12x16", size(picture("vkapp-8-2.jpg")));

        images.findViewById(R.id.image_btn_share).performClick();
        settle();
        Intent shared = sharedIntent(images);
        assertEquals("image/jpeg", shared.getType());
        assertEquals("Four pictures in one post.", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream's path is resolved under the app's cache directory.
        assertEquals("12x16", size(new File(app.getCacheDir(), stream.getPath())));
    }

    @Test
    public void loadsGoThroughTheAppGlideModuleAndTheNextRowIsPreloaded() {
        String small = server.getBaseUrl() + "/images/1_small.png";
        List<Post> posts = new ArrayList<>();
        Post withImage = post(1, "A picture at the end of the list.");
        // Only post 1 has an image; it is stored with a separate small URL.
        withImage.setImages(Arrays.asList(new PostImg(server.getBaseUrl() + "/images/2.png", small, 0)));
        posts.add(withImage);
        for (long id = 2; id <= 31; id++) {
            posts.add(post(id, "Text " + id));
        }
        db.getPostDao().savePosts(posts);
        PostActivity feed = startFeed();

        // Glide.with returning GlideRequestManager shows the app's Glide module was applied.
        assertTrue(Glide.with(feed) instanceof GlideRequestManager);
        Glide glide = Glide.get(app);
        // Both sizes are read from Glide's private fields by reflection.
        assertEquals(MEGABYTES_30, ReflectionHelpers.<LruResourceCache>getField(glide, "memoryCache").getMaxSize());
        Object diskCacheFactory = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(glide, "engine"), "diskCacheProvider"), "factory");
        assertEquals(MEGABYTES_30, (long) ReflectionHelpers.getField(diskCacheFactory, "diskCacheSize"));

        assertFalse(cached(small));
        row(feed, 2);
        settle();
        assertTrue(cached(small));
    }

    @Test
    public void gifDocumentsAreSavedAndSharedAsFiles() throws Exception {
        storeServerPosts();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostActivity feed = startFeed();
        // Row 2 is the post with the GIF document.
        View gif = row(feed, 2);
        byte[] anim = serverFile("doc/anim.gif");

        // In the post menu, item 1 saves and item 0 shares.
        choosePostMenuItem(gif, 1);
        assertEquals(app.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
        // The saved file is byte for byte the server's file, so the GIF is written unchanged.
        assertArrayEquals(anim, Files.readAllBytes(picture("vkapp-2.gif").toPath()));

        choosePostMenuItem(gif, 0);
        Intent shared = sharedIntent(feed);
        assertEquals("image/gif", shared.getType());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the app's FileProvider authority, so the receiving app can read the cached
        // file.
        assertEquals("com.telrarex.vkapp.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(".gif"));
        assertArrayEquals(anim, Files.readAllBytes(new File(app.getCacheDir(), stream.getPath()).toPath()));

        // Proxied, a document's address reaches the proxy whole, its own query included.
        String doc = server.getBaseUrl() + "/doc/anim.gif?hash=1&dl=2";
        // The second argument is true, and the whole document address comes back from the proxy's
        // url parameter, its own query included.
        assertEquals(doc, Uri.parse(ImageUrlProxy.toProxiedUrl(doc, true)).getQueryParameter("url"));
    }
}
