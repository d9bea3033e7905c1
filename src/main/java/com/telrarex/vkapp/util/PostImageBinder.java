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
     * Pairs the view to hide with the image views whose loads are cleared; the container need not
     * be the parent of those images.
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
        imageGroup.container.setVisibility(View.GONE);
        for (ImageView image : imageGroup.images) {
            // clear() comes before setImageDrawable(null), so a load still in flight is dropped
            // and cannot put an old image back into a recycled view.
            GlideProvider.getGlide(context).clear(image);
            image.setImageDrawable(null);
        }
    }

    // Hides the image group matching the holder's view type and clears its images.
    public static void bindImages(Context context, PostViewHolder viewHolder) {
        ImageGroup imageGroup;
        switch (viewHolder.getViewType()) {
            // The avatar is both the container and the only image, so the avatar view itself is
            // hidden.
            case 1:
                imageGroup = new ImageGroup(
                        viewHolder.getAvatarImage(),
                        Collections.singletonList(viewHolder.getAvatarImage()));
                break;
            // Types 2 to 9 follow one pattern: type n covers n attachment images, numbered on from
            // the previous type. For example, type 5 is images 10 to 14 in row 3.
            case 2:
                // Type 2 uses the attachments layout as its container, not a numbered row.
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentsLayout(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage1(),
                                viewHolder.getAttachmentImage2()
                        ));
                break;
            // From here on, type n uses attachment row n - 2 as its container.
            case 3:
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow1(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage3(),
                                viewHolder.getAttachmentImage4(),
                                viewHolder.getAttachmentImage5()
                        ));
                break;
            case 4:
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow2(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage6(),
                                viewHolder.getAttachmentImage7(),
                                viewHolder.getAttachmentImage8(),
                                viewHolder.getAttachmentImage9()
                        ));
                break;
            case 5:
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow3(),
                        Arrays.asList(
                                viewHolder.getAttachmentImage10(),
                                viewHolder.getAttachmentImage11(),
                                viewHolder.getAttachmentImage12(),
                                viewHolder.getAttachmentImage13(),
                                viewHolder.getAttachmentImage14()
                        ));
                break;
            case 6:
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow4(),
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
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow5(),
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
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow6(),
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
                imageGroup = new ImageGroup(
                        viewHolder.getAttachmentRow7(),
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
            // Not attachments: hides the whole actions layout and clears its ten icons.
            case 10:
                imageGroup = new ImageGroup(
                        viewHolder.getActionsLayout(),
                        Arrays.asList(
                                viewHolder.getShareIcon(),
                                viewHolder.getRepostIcon(),
                                viewHolder.getCommentIcon(),
                                viewHolder.getLikeIcon(),
                                viewHolder.getBookmarkIcon(),
                                viewHolder.getPinIcon(),
                                viewHolder.getMenuIcon(),
                                viewHolder.getMoreIcon(),
                                viewHolder.getCloseIcon(),
                                viewHolder.getBadgeIcon()
                        ));
                break;
            default:
                // Unknown view types leave the holder untouched.
                return;
        }

        clearImageGroup(context, imageGroup);
    }
}
