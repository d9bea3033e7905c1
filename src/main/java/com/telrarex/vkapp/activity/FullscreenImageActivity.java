/*
 * Shows a post's images full screen in a swipeable pager, with up to ten dot indicators and
 * buttons to save or share the image on screen. onCreate reads the image list as JSON, along with
 * the save and share settings, from Intent extras. It builds one ImageFragment per image through
 * ImagePagerAdapter and keeps currentIndex in step with the selected page. Save and share both
 * resolve their URL for currentIndex through imageUrlAt, so they act on the selected page.
 */
package com.telrarex.vkapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telrarex.vkapp.DrawableIds;
import com.telrarex.vkapp.Ids;
import com.telrarex.vkapp.Layouts;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.util.GlideProvider;
import com.telrarex.vkapp.util.ImageSaver;
import com.telrarex.vkapp.util.ImageUrlProxy;

import java.util.ArrayList;
import java.util.List;

public class FullscreenImageActivity extends FragmentActivity {

    /**
     * Shared Glide options for every page: a black loading placeholder, a black not-available
     * image on error, no animation, default downsampling, and DATA disk caching, which stores the
     * fetched source data rather than decoded results.
     */
    private static final RequestOptions requestOptions = new RequestOptions().error(
            DrawableIds.img_image_not_available_black).placeholder(
            DrawableIds.img_loading_black).dontAnimate().downsample(DownsampleStrategy.DEFAULT).diskCacheStrategy(
            DiskCacheStrategy.DATA);

    private List<PostImg> postImages;
    private int currentIndex = 0;
    private boolean hasMultiple;

    private String applicationFolder;
    private String applicationImagePrefix;
    private String applicationPackage;
    private long postId;
    private String textToShare;
    private boolean isUA;

    private ImageButton saveButton;
    private ImageButton shareButton;

    /**
     * Parses the extra as a JSON array and maps each element to a PostImg with Gson. An empty
     * array gives an empty list, so the pager has no pages and every dot stays hidden.
     */
    private static List<PostImg> parseImages(String imagesJson) {
        List<PostImg> result = new ArrayList<>();
        JsonArray jImages = new Gson().fromJson(imagesJson,
                JsonArray.class);
        if (jImages.size() > 0) {
            for (JsonElement jImage : jImages) {
                result.add(new Gson().fromJson(jImage, PostImg.class));
            }
        }
        return result;
    }

    private String currentImageUrl() {
        return imageUrlAt(currentIndex);
    }

    /**
     * Every image URL passes through ImageUrlProxy.toProxiedUrl with the isUA flag from the
     * Intent, so pages, save and share all use the same rewritten address.
     */
    private String imageUrlAt(int position) {
        return ImageUrlProxy.toProxiedUrl(postImages.get(position).getUrl(), isUA);
    }

    /**
     * Static, with a public no-argument constructor, because the fragment framework must be able
     * to recreate it. The image URL travels in the "url" argument instead of a constructor
     * parameter.
     */
    public static class ImageFragment extends Fragment {

        public ImageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            final View rootView = inflater.inflate(Layouts.fullscreen_image,
                    container, false);

            String imageUrl = null;
            if (getArguments() != null) {
                imageUrl = getArguments().getString("url");
            }

            ImageView photoView = rootView.findViewById(Ids.fullscreen_photo_view);
            // Tapping the image closes the whole viewer, not just this page.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

            GlideProvider.getGlideFromFragment(this)
                    .clear(photoView);
            GlideProvider.getGlideFromFragment(this)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(photoView);

            return rootView;
        }
    }

    /**
     * Inner and non-static, so getCount and getItem read the activity's postImages. Each getItem
     * call builds a new fragment carrying the proxied URL for that position.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return postImages.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString("url", imageUrlAt(position));
            fragment.setArguments(args);
            return fragment;
        }

    }

    private List<ImageView> pointerViews = new ArrayList<>();

    /**
     * Expects exactly ten views in pointerViews, so it must run after onCreate adds them. Dots
     * show only when there are at least two images, and only as many as there are images. With 3
     * images, dots 0-2 are visible and 3-9 gone; with 1 image all ten are gone; with 12 images all
     * ten show.
     */
    private void updatePointers() {
        for (int i = 0; i < 10; i++) {
            pointerViews.get(i).setVisibility(
                    hasMultiple && i < postImages.size() ? View.VISIBLE
                            : View.GONE);
        }
    }

    /**
     * Marks the dot at activeIndex as selected and resets the other nine. An index of 10 or more
     * matches no dot, so none is highlighted.
     */
    private void highlightPointer(int activeIndex) {
        for (int i = 0; i < 10; i++) {
            pointerViews.get(i).setImageResource(
                    i == activeIndex ? DrawableIds.image_point_selected
                            : DrawableIds.image_point);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.fullscreen_images);

        Intent intent = getIntent();
        // Index of the tapped image, 0 if the extra is absent. It sets the starting page and the
        // first highlighted dot, and save and share use it until the user swipes.
        currentIndex = intent.getIntExtra("clickedImageIndex", 0);
        postImages = parseImages(intent.getStringExtra("images"));
        hasMultiple = postImages.size() > 1;

        applicationFolder = intent.getStringExtra("applicationFolder");
        applicationImagePrefix = intent.getStringExtra("applicationImagePrefix");
        applicationPackage = intent.getStringExtra("applicationPackage");
        postId = intent.getLongExtra("postId", 0);
        textToShare = intent.getStringExtra("textToShare");
        isUA = intent.getBooleanExtra("isUA", false);

        pointerViews.add(findViewById(Ids.image_pointer1));
        pointerViews.add(findViewById(Ids.image_pointer2));
        pointerViews.add(findViewById(Ids.image_pointer3));
        pointerViews.add(findViewById(Ids.image_pointer4));
        pointerViews.add(findViewById(Ids.image_pointer5));
        pointerViews.add(findViewById(Ids.image_pointer6));
        pointerViews.add(findViewById(Ids.image_pointer7));
        pointerViews.add(findViewById(Ids.image_pointer8));
        pointerViews.add(findViewById(Ids.image_pointer9));
        pointerViews.add(findViewById(Ids.image_pointer10));

        updatePointers();

        saveButton = findViewById(Ids.image_btn_save);
        shareButton = findViewById(Ids.image_btn_share);

        ViewPager pager = findViewById(Ids.images_pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(currentIndex);
        highlightPointer(currentIndex);
        // Registered after setCurrentItem, so the starting page is highlighted by the explicit
        // call above. From then on, each selection updates both the dot and currentIndex.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                highlightPointer(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is prefix-postId, plus -index when there are several images.
                    // Prefix "app", postId 42 and the third of three images give "app-42-2"; a
                    // single image gives "app-42".
                    String imageName = applicationImagePrefix
                            + "-"
                            + postId
                            + (hasMultiple ? "-" + currentIndex
                                    : "");
                    ImageSaver.saveImage(FullscreenImageActivity.this, currentImageUrl(),
                            applicationFolder, imageName);
                }
            });

        shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageSaver.shareImage(FullscreenImageActivity.this, currentImageUrl(),
                            textToShare, applicationPackage);
                }
            });
    }
}
