/*
 * Resets the image views of a recycled post view holder. The holder's image count picks one of ten
 * layouts: a single post image or one of nine grids of attachment images. The matching container
 * and its image views are wrapped in an ImageGroup. One routine then hides the container and
 * cancels and empties each image, so a recycled row shows no stale picture.
 */
package com.telrarex.vkapp.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telrarex.vkapp.adapter.PostViewHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PostImageBinder {

    /**
     * Pairs a layout container with the image views inside it, so every case below shares one
     * clearing path.
     */
    private static class ImageGroup {
        View container;
        List<ImageView> images;

        public ImageGroup(View container, List<ImageView> images) {
            this.container = container;
            this.images = images;
        }
    }

    private static void clearImageGroup(Context context, ImageGroup imageGroup) {
        // GONE also removes the container from layout, so the hidden grid takes no space.
        imageGroup.container.setVisibility(View.GONE);
        for (ImageView image : imageGroup.images) {
            // Glide's clear cancels any pending load for the view, so a late result cannot fill a
            // row that is already reused.
            GlideProvider.getGlide(context).clear(image);
            // Runs after clear, so no pending request can set a drawable again.
            image.setImageDrawable(null);
        }
    }

    // Hides the image group matching the holder's image count and clears its images.
    public static void clearImages(Context context, PostViewHolder viewHolder) {
        ImageGroup imageGroup;
        // Only the group for the current count is cleared; groups for other counts keep their
        // visibility and images.
        switch (viewHolder.getImageCount()) {
            // The single image is both the container and the only image, so the image view itself
            // is hidden.
            case 1:
                imageGroup = new ImageGroup(
                        viewHolder.getPostImage(),
                        Collections.singletonList(viewHolder.getPostImage()));
                break;
            // Types 2 to 10 follow one pattern: type n covers n attachment images, numbered on from
            // the previous type. For example, type 5 is images 10 to 14 in image5Layout.
            case 2:
                imageGroup = new ImageGroup(
                        viewHolder.getImage2Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage1(),
                                viewHolder.getAttachmentImage2()
                        ));
                break;
            // The first index of type n is n(n-1)/2; for type 3 that is 3, so images 3 to 5.
            case 3:
                imageGroup = new ImageGroup(
                        viewHolder.getImage3Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage3(),
                                viewHolder.getAttachmentImage4(),
                                viewHolder.getAttachmentImage5()
                        ));
                break;
            case 4:
                // 4·3/2 = 6, so type 4 covers images 6 to 9.
                imageGroup = new ImageGroup(
                        viewHolder.getImage4Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage6(),
                                viewHolder.getAttachmentImage7(),
                                viewHolder.getAttachmentImage8(),
                                viewHolder.getAttachmentImage9()
                        ));
                break;
            case 5:
                // 5·4/2 = 10, so images 10 to 14.
                imageGroup = new ImageGroup(
                        viewHolder.getImage5Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage10(),
                                viewHolder.getAttachmentImage11(),
                                viewHolder.getAttachmentImage12(),
                                viewHolder.getAttachmentImage13(),
                                viewHolder.getAttachmentImage14()
                        ));
                break;
            case 6:
                // 6·5/2 = 15, so images 15 to 20.
                imageGroup = new ImageGroup(
                        viewHolder.getImage6Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage15(),
                                viewHolder.getAttachmentImage16(),
                                viewHolder.getAttachmentImage17(),
                                viewHolder.getAttachmentImage18(),
                                viewHolder.getAttachmentImage19(),
                                viewHolder.getAttachmentImage20()
                        ));
                break;
            case 7:
                // 7·6/2 = 21, so images 21 to 27.
                imageGroup = new ImageGroup(
                        viewHolder.getImage7Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage21(),
                                viewHolder.getAttachmentImage22(),
                                viewHolder.getAttachmentImage23(),
                                viewHolder.getAttachmentImage24(),
                                viewHolder.getAttachmentImage25(),
                                viewHolder.getAttachmentImage26(),
                                viewHolder.getAttachmentImage27()
                        ));
                break;
            case 8:
                // 8·7/2 = 28, so images 28 to 35.
                imageGroup = new ImageGroup(
                        viewHolder.getImage8Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage28(),
                                viewHolder.getAttachmentImage29(),
                                viewHolder.getAttachmentImage30(),
                                viewHolder.getAttachmentImage31(),
                                viewHolder.getAttachmentImage32(),
                                viewHolder.getAttachmentImage33(),
                                viewHolder.getAttachmentImage34(),
                                viewHolder.getAttachmentImage35()
                        ));
                break;
            case 9:
                // 9·8/2 = 36, so images 36 to 44.
                imageGroup = new ImageGroup(
                        viewHolder.getImage9Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage36(),
                                viewHolder.getAttachmentImage37(),
                                viewHolder.getAttachmentImage38(),
                                viewHolder.getAttachmentImage39(),
                                viewHolder.getAttachmentImage40(),
                                viewHolder.getAttachmentImage41(),
                                viewHolder.getAttachmentImage42(),
                                viewHolder.getAttachmentImage43(),
                                viewHolder.getAttachmentImage44()
                        ));
                break;
            case 10:
                // 10·9/2 = 45, ending at 54, the last index; types 2 to 10 together hold
                // 2+3+...+10 = 54 attachment images.
                imageGroup = new ImageGroup(
                        viewHolder.getImage10Layout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage45(),
                                viewHolder.getAttachmentImage46(),
                                viewHolder.getAttachmentImage47(),
                                viewHolder.getAttachmentImage48(),
                                viewHolder.getAttachmentImage49(),
                                viewHolder.getAttachmentImage50(),
                                viewHolder.getAttachmentImage51(),
                                viewHolder.getAttachmentImage52(),
                                viewHolder.getAttachmentImage53(),
                                viewHolder.getAttachmentImage54()
                        ));
                break;
            default:
                // Other image counts leave the holder untouched.
                return;
        }

        // Every case either assigns imageGroup and breaks or returns, so it is always set when
        // this line runs.
        clearImageGroup(context, imageGroup);
    }
}
