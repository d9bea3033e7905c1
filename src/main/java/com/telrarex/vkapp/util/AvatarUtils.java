/*
 * Turns a stored avatar key into an image on an ImageView, either a bundled drawable or a picture
 * fetched from Gravatar. findAvatar resolves a key against the fixed avatars catalogue, or
 * recognises it as a Gravatar key by its prefix. showAvatarImage then either sets a drawable
 * resource directly or starts an asynchronous Glide load with the shared avatarOptions. The
 * catalogue also backs getAvatarsByGender, which filters it by gender. Null or unknown keys fall
 * back to the default avatar, so every key yields some image.
 */
package com.telrarex.vkapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telrarex.vkapp.DrawableIds;
import com.telrarex.vkapp.StringResources;
import com.telrarex.vkapp.model.avatar.Avatar;
import com.telrarex.vkapp.model.avatar.GravatarAvatar;
import com.telrarex.vkapp.model.avatar.LibraryAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvatarUtils {
    /**
     * Fixed catalogue in this order: default d_1 with gender 0, then f_1 to f_63 with gender 2,
     * then m_1 to m_57 with gender 1, 121 entries in all. Arrays.asList gives a fixed-size list,
     * so adding or removing entries at run time throws. Keys must stay unique because findAvatar
     * returns the first match.
     */
    public static List<LibraryAvatar> avatars = Arrays.asList(
            defaultAvatar(),
            new LibraryAvatar("f_1", DrawableIds.avatar_f_1, (byte) 2),
            new LibraryAvatar("f_2", DrawableIds.avatar_f_2, (byte) 2),
            new LibraryAvatar("f_3", DrawableIds.avatar_f_3, (byte) 2),
            new LibraryAvatar("f_4", DrawableIds.avatar_f_4, (byte) 2),
            new LibraryAvatar("f_5", DrawableIds.avatar_f_5, (byte) 2),
            new LibraryAvatar("f_6", DrawableIds.avatar_f_6, (byte) 2),
            new LibraryAvatar("f_7", DrawableIds.avatar_f_7, (byte) 2),
            new LibraryAvatar("f_8", DrawableIds.avatar_f_8, (byte) 2),
            new LibraryAvatar("f_9", DrawableIds.avatar_f_9, (byte) 2),
            new LibraryAvatar("f_10", DrawableIds.avatar_f_10, (byte) 2),
            new LibraryAvatar("f_11", DrawableIds.avatar_f_11, (byte) 2),
            new LibraryAvatar("f_12", DrawableIds.avatar_f_12, (byte) 2),
            new LibraryAvatar("f_13", DrawableIds.avatar_f_13, (byte) 2),
            new LibraryAvatar("f_14", DrawableIds.avatar_f_14, (byte) 2),
            new LibraryAvatar("f_15", DrawableIds.avatar_f_15, (byte) 2),
            new LibraryAvatar("f_16", DrawableIds.avatar_f_16, (byte) 2),
            new LibraryAvatar("f_17", DrawableIds.avatar_f_17, (byte) 2),
            new LibraryAvatar("f_18", DrawableIds.avatar_f_18, (byte) 2),
            new LibraryAvatar("f_19", DrawableIds.avatar_f_19, (byte) 2),
            new LibraryAvatar("f_20", DrawableIds.avatar_f_20, (byte) 2),
            new LibraryAvatar("f_21", DrawableIds.avatar_f_21, (byte) 2),
            new LibraryAvatar("f_22", DrawableIds.avatar_f_22, (byte) 2),
            new LibraryAvatar("f_23", DrawableIds.avatar_f_23, (byte) 2),
            new LibraryAvatar("f_24", DrawableIds.avatar_f_24, (byte) 2),
            new LibraryAvatar("f_25", DrawableIds.avatar_f_25, (byte) 2),
            new LibraryAvatar("f_26", DrawableIds.avatar_f_26, (byte) 2),
            new LibraryAvatar("f_27", DrawableIds.avatar_f_27, (byte) 2),
            new LibraryAvatar("f_28", DrawableIds.avatar_f_28, (byte) 2),
            new LibraryAvatar("f_29", DrawableIds.avatar_f_29, (byte) 2),
            new LibraryAvatar("f_30", DrawableIds.avatar_f_30, (byte) 2),
            new LibraryAvatar("f_31", DrawableIds.avatar_f_31, (byte) 2),
            new LibraryAvatar("f_32", DrawableIds.avatar_f_32, (byte) 2),
            new LibraryAvatar("f_33", DrawableIds.avatar_f_33, (byte) 2),
            new LibraryAvatar("f_34", DrawableIds.avatar_f_34, (byte) 2),
            new LibraryAvatar("f_35", DrawableIds.avatar_f_35, (byte) 2),
            new LibraryAvatar("f_36", DrawableIds.avatar_f_36, (byte) 2),
            new LibraryAvatar("f_37", DrawableIds.avatar_f_37, (byte) 2),
            new LibraryAvatar("f_38", DrawableIds.avatar_f_38, (byte) 2),
            new LibraryAvatar("f_39", DrawableIds.avatar_f_39, (byte) 2),
            new LibraryAvatar("f_40", DrawableIds.avatar_f_40, (byte) 2),
            new LibraryAvatar("f_41", DrawableIds.avatar_f_41, (byte) 2),
            new LibraryAvatar("f_42", DrawableIds.avatar_f_42, (byte) 2),
            new LibraryAvatar("f_43", DrawableIds.avatar_f_43, (byte) 2),
            new LibraryAvatar("f_44", DrawableIds.avatar_f_44, (byte) 2),
            new LibraryAvatar("f_45", DrawableIds.avatar_f_45, (byte) 2),
            new LibraryAvatar("f_46", DrawableIds.avatar_f_46, (byte) 2),
            new LibraryAvatar("f_47", DrawableIds.avatar_f_47, (byte) 2),
            new LibraryAvatar("f_48", DrawableIds.avatar_f_48, (byte) 2),
            new LibraryAvatar("f_49", DrawableIds.avatar_f_49, (byte) 2),
            new LibraryAvatar("f_50", DrawableIds.avatar_f_50, (byte) 2),
            new LibraryAvatar("f_51", DrawableIds.avatar_f_51, (byte) 2),
            new LibraryAvatar("f_52", DrawableIds.avatar_f_52, (byte) 2),
            new LibraryAvatar("f_53", DrawableIds.avatar_f_53, (byte) 2),
            new LibraryAvatar("f_54", DrawableIds.avatar_f_54, (byte) 2),
            new LibraryAvatar("f_55", DrawableIds.avatar_f_55, (byte) 2),
            new LibraryAvatar("f_56", DrawableIds.avatar_f_56, (byte) 2),
            new LibraryAvatar("f_57", DrawableIds.avatar_f_57, (byte) 2),
            new LibraryAvatar("f_58", DrawableIds.avatar_f_58, (byte) 2),
            new LibraryAvatar("f_59", DrawableIds.avatar_f_59, (byte) 2),
            new LibraryAvatar("f_60", DrawableIds.avatar_f_60, (byte) 2),
            new LibraryAvatar("f_61", DrawableIds.avatar_f_61, (byte) 2),
            new LibraryAvatar("f_62", DrawableIds.avatar_f_62, (byte) 2),
            new LibraryAvatar("f_63", DrawableIds.avatar_f_63, (byte) 2),

            new LibraryAvatar("m_1", DrawableIds.avatar_m_1, (byte) 1),
            new LibraryAvatar("m_2", DrawableIds.avatar_m_2, (byte) 1),
            new LibraryAvatar("m_3", DrawableIds.avatar_m_3, (byte) 1),
            new LibraryAvatar("m_4", DrawableIds.avatar_m_4, (byte) 1),
            new LibraryAvatar("m_5", DrawableIds.avatar_m_5, (byte) 1),
            new LibraryAvatar("m_6", DrawableIds.avatar_m_6, (byte) 1),
            new LibraryAvatar("m_7", DrawableIds.avatar_m_7, (byte) 1),
            new LibraryAvatar("m_8", DrawableIds.avatar_m_8, (byte) 1),
            new LibraryAvatar("m_9", DrawableIds.avatar_m_9, (byte) 1),
            new LibraryAvatar("m_10", DrawableIds.avatar_m_10, (byte) 1),
            new LibraryAvatar("m_11", DrawableIds.avatar_m_11, (byte) 1),
            new LibraryAvatar("m_12", DrawableIds.avatar_m_12, (byte) 1),
            new LibraryAvatar("m_13", DrawableIds.avatar_m_13, (byte) 1),
            new LibraryAvatar("m_14", DrawableIds.avatar_m_14, (byte) 1),
            new LibraryAvatar("m_15", DrawableIds.avatar_m_15, (byte) 1),
            new LibraryAvatar("m_16", DrawableIds.avatar_m_16, (byte) 1),
            new LibraryAvatar("m_17", DrawableIds.avatar_m_17, (byte) 1),
            new LibraryAvatar("m_18", DrawableIds.avatar_m_18, (byte) 1),
            new LibraryAvatar("m_19", DrawableIds.avatar_m_19, (byte) 1),
            new LibraryAvatar("m_20", DrawableIds.avatar_m_20, (byte) 1),
            new LibraryAvatar("m_21", DrawableIds.avatar_m_21, (byte) 1),
            new LibraryAvatar("m_22", DrawableIds.avatar_m_22, (byte) 1),
            new LibraryAvatar("m_23", DrawableIds.avatar_m_23, (byte) 1),
            new LibraryAvatar("m_24", DrawableIds.avatar_m_24, (byte) 1),
            new LibraryAvatar("m_25", DrawableIds.avatar_m_25, (byte) 1),
            new LibraryAvatar("m_26", DrawableIds.avatar_m_26, (byte) 1),
            new LibraryAvatar("m_27", DrawableIds.avatar_m_27, (byte) 1),
            new LibraryAvatar("m_28", DrawableIds.avatar_m_28, (byte) 1),
            new LibraryAvatar("m_29", DrawableIds.avatar_m_29, (byte) 1),
            new LibraryAvatar("m_30", DrawableIds.avatar_m_30, (byte) 1),
            new LibraryAvatar("m_31", DrawableIds.avatar_m_31, (byte) 1),
            new LibraryAvatar("m_32", DrawableIds.avatar_m_32, (byte) 1),
            new LibraryAvatar("m_33", DrawableIds.avatar_m_33, (byte) 1),
            new LibraryAvatar("m_34", DrawableIds.avatar_m_34, (byte) 1),
            new LibraryAvatar("m_35", DrawableIds.avatar_m_35, (byte) 1),
            new LibraryAvatar("m_36", DrawableIds.avatar_m_36, (byte) 1),
            new LibraryAvatar("m_37", DrawableIds.avatar_m_37, (byte) 1),
            new LibraryAvatar("m_38", DrawableIds.avatar_m_38, (byte) 1),
            new LibraryAvatar("m_39", DrawableIds.avatar_m_39, (byte) 1),
            new LibraryAvatar("m_40", DrawableIds.avatar_m_40, (byte) 1),
            new LibraryAvatar("m_41", DrawableIds.avatar_m_41, (byte) 1),
            new LibraryAvatar("m_42", DrawableIds.avatar_m_42, (byte) 1),
            new LibraryAvatar("m_43", DrawableIds.avatar_m_43, (byte) 1),
            new LibraryAvatar("m_44", DrawableIds.avatar_m_44, (byte) 1),
            new LibraryAvatar("m_45", DrawableIds.avatar_m_45, (byte) 1),
            new LibraryAvatar("m_46", DrawableIds.avatar_m_46, (byte) 1),
            new LibraryAvatar("m_47", DrawableIds.avatar_m_47, (byte) 1),
            new LibraryAvatar("m_48", DrawableIds.avatar_m_48, (byte) 1),
            new LibraryAvatar("m_49", DrawableIds.avatar_m_49, (byte) 1),
            new LibraryAvatar("m_50", DrawableIds.avatar_m_50, (byte) 1),
            new LibraryAvatar("m_51", DrawableIds.avatar_m_51, (byte) 1),
            new LibraryAvatar("m_52", DrawableIds.avatar_m_52, (byte) 1),
            new LibraryAvatar("m_53", DrawableIds.avatar_m_53, (byte) 1),
            new LibraryAvatar("m_54", DrawableIds.avatar_m_54, (byte) 1),
            new LibraryAvatar("m_55", DrawableIds.avatar_m_55, (byte) 1),
            new LibraryAvatar("m_56", DrawableIds.avatar_m_56, (byte) 1),
            new LibraryAvatar("m_57", DrawableIds.avatar_m_57, (byte) 1)
    );

    /**
     * Shared by every Gravatar load. A failed download shows the default avatar drawable. The
     * image is cropped to fill the view and downsampled so it is no larger than the target. The
     * original downloaded data is kept in the disk cache.
     */
    private static final RequestOptions avatarOptions =
            new RequestOptions()
                    .error(AvatarUtils.defaultAvatar().getResourceId())
                    .centerCrop()
                    .downsample(DownsampleStrategy.AT_MOST)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Resolves a key in three steps: null gives the default avatar, and any key with the prefix
     * "gravatar" becomes a GravatarAvatar built from the whole key. Any other key is matched
     * exactly, case included, against the catalogue. For example "m_3" returns that catalogue
     * entry, while "M_3" falls through to a fresh default. Only LibraryAvatar or GravatarAvatar
     * objects are returned.
     */
    private static Avatar findAvatar(String key) {
        if (key == null) {
            return AvatarUtils.defaultAvatar();
        }

        // This test runs before the catalogue search, so a catalogue key beginning with "gravatar"
        // could never be found.
        if (key.startsWith("gravatar")) {
            return new GravatarAvatar(key);
        }

        for (LibraryAvatar avatar : avatars) {
            if (avatar.getKey().equals(key)) {
                return avatar;
            }
        }

        // Unrecognised keys are not reported. They get a new default instance, not the catalogue's
        // first entry.
        return AvatarUtils.defaultAvatar();
    }

    // avatars of the given gender plus the gender-neutral ones (gender 0)
    public static List<LibraryAvatar> getAvatarsByGender(byte gender) {
        // Builds a new list on each call, in catalogue order, so callers may change it. Worked
        // counts: gender 1 gives d_1 plus m_1 to m_57, 58 entries. Gender 2 gives d_1 plus the 63
        // f_ entries, 64 entries. Gender 0, or any other value such as 3, gives only d_1.
        List<LibraryAvatar> filteredAvatars = new ArrayList<>();
        for (LibraryAvatar avatar : avatars) {
            if (avatar.getGender() == gender || avatar.getGender() == 0) {
                filteredAvatars.add(avatar);
            }
        }

        return filteredAvatars;
    }

    /**
     * Creates a new object on each call, so an identity check against the catalogue's first entry
     * is false. It reads no static fields, which lets the static initialisers of avatars and
     * avatarOptions call it.
     */
    public static LibraryAvatar defaultAvatar() {
        return new LibraryAvatar("d_1", DrawableIds.avatar_d_1, (byte) 0);
    }

    /**
     * Uses the small 80-pixel Gravatar size with no listener, so failures make no toast and the
     * content description stays empty.
     */
    public static void showAvatar(final Context context, final ImageView view, String avatarIdentifier) {
        showAvatarImage(context, view, avatarIdentifier, false, false);
    }

    /**
     * Library avatars are set at once from a drawable resource. Gravatar avatars load
     * asynchronously, so the view keeps its previous image until Glide replaces it. When
     * checkGravatarSuccess is true, a failed load shows a long toast, and a successful one sets
     * the content description to "gravatar".
     */
    public static void showAvatarImage(
            final Context context,
            final ImageView view,
            String avatarIdentifier,
            boolean largeImage,
            boolean checkGravatarSuccess
    ) {

        Avatar avatar = AvatarUtils.findAvatar(avatarIdentifier);

        // findAvatar only returns these two types, so exactly one branch runs.
        if (avatar instanceof LibraryAvatar) {
            view.setImageResource(((LibraryAvatar) avatar).getResourceId());
        } else if (avatar instanceof GravatarAvatar) {
            // Pixel size handed to the URL builder: 120 for large images, 80 otherwise.
            int size = largeImage ? 120 : 80;
            String gravatarUrl = GravatarUtils.buildGravatarUrl(((GravatarAvatar) avatar).getGravatarHash(), size);
            // Clears any marker left by an earlier load into the same view, so "gravatar" appears
            // only after this load succeeds.
            view.setContentDescription("");

            // Glide.with(context) takes the request's lifecycle from the given context. Applying
            // avatarOptions adds the error drawable, crop, downsampling and disk-cache settings.
            GlideRequest<Drawable> request = GlideProvider
                    .getGlide(context)
                    .load(gravatarUrl)
                    .apply(AvatarUtils.avatarOptions);

            // Held as a RequestBuilder so the listener branch can store whatever addListener
            // returns in the same variable.
            RequestBuilder<Drawable> builder = request;
            if (checkGravatarSuccess) {
                builder = builder.addListener(
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(
                                GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource
                        ) {
                            Toast.makeText(context, StringResources.my_profile_gravatar_avatar_error, Toast.LENGTH_LONG).show();
                            // Returning false lets Glide go on with its own failure handling, so
                            // the error drawable from avatarOptions still shows after the toast.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource
                        ) {
                            view.setContentDescription("gravatar");
                            // Returning false lets Glide place the drawable into the view and run
                            // the cross-fade itself.
                            return false;
                        }
                    }
                );
            }

            // into(view) starts the load and cancels any earlier Glide request aimed at this view,
            // so a reused view does not end up with a stale Gravatar.
            builder
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        }
    }
}
