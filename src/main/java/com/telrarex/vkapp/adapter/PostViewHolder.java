/*
 * Holds the views of one post row: text, date, counters, action buttons, a single postImage, and
 * attachment images grouped after layouts named image2Layout to image10Layout. Fields are
 * package-private, so code in this package reads and writes them directly. The public getters give
 * other packages read-only access, but only to the image views, image layouts and imageCount. No
 * field is assigned in this class.
 */
package com.telrarex.vkapp.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrarex.vkapp.Layouts;

public class PostViewHolder {

    /**
     * Layout resource for post rows, shared by every holder.
     */
    static final int layoutId = Layouts.list_post;

    TextView postText;
    TextView showAllTextButton;
    /**
     * attachmentImage45 and attachmentImage54 are declared right after this layout, and
     * attachmentImage46 to 53 further down. Together they make ten, matching the count pattern of
     * the other layouts.
     */
    LinearLayout image10Layout;
    TextView dateText;
    TextView commentsCountText;
    TextView likeCountText;
    ImageView attachmentImage45;
    ImageView attachmentImage54;
    ImageView postImage;
    /**
     * Each imageNLayout from 2 to 9 is followed by N attachment fields. For example, image2Layout
     * has attachmentImage1 and 2, and image3Layout has 3 to 5.
     */
    LinearLayout image2Layout;
    ImageButton playButton;
    ImageView attachmentImage1;
    ImageView attachmentImage2;
    LinearLayout image3Layout;
    ImageView attachmentImage3;
    ImageView attachmentImage4;
    ImageView attachmentImage5;
    /**
     * Four fields follow here, attachmentImage6 to 9.
     */
    LinearLayout image4Layout;
    ImageView attachmentImage6;
    ImageView attachmentImage7;
    ImageView attachmentImage8;
    ImageView attachmentImage9;
    /**
     * Five fields follow, attachmentImage10 to 14.
     */
    LinearLayout image5Layout;
    ImageView attachmentImage10;
    ImageView attachmentImage11;
    ImageView attachmentImage12;
    ImageView attachmentImage13;
    ImageView attachmentImage14;
    /**
     * Six fields follow, attachmentImage15 to 20.
     */
    LinearLayout image6Layout;
    ImageView attachmentImage15;
    ImageView attachmentImage16;
    ImageView attachmentImage17;
    ImageView attachmentImage18;
    ImageView attachmentImage19;
    ImageView attachmentImage20;
    /**
     * Seven fields follow, attachmentImage21 to 27.
     */
    LinearLayout image7Layout;
    ImageView attachmentImage21;
    ImageView attachmentImage22;
    ImageView attachmentImage23;
    ImageView attachmentImage24;
    ImageView attachmentImage25;
    ImageView attachmentImage26;
    ImageView attachmentImage27;
    /**
     * Eight fields follow, attachmentImage28 to 35.
     */
    LinearLayout image8Layout;
    ImageView attachmentImage28;
    ImageView attachmentImage29;
    ImageView attachmentImage30;
    ImageView attachmentImage31;
    ImageView attachmentImage32;
    ImageView attachmentImage33;
    ImageView attachmentImage34;
    ImageView attachmentImage35;
    /**
     * Nine fields follow, attachmentImage36 to 44, ending the numbered run before the buttons.
     */
    LinearLayout image9Layout;
    ImageView attachmentImage36;
    ImageView attachmentImage37;
    ImageView attachmentImage38;
    ImageView attachmentImage39;
    ImageView attachmentImage40;
    ImageView attachmentImage41;
    ImageView attachmentImage42;
    ImageView attachmentImage43;
    ImageView attachmentImage44;
    /**
     * These buttons have no getters, so only code in this package can reach them.
     */
    ImageButton commentButton;
    ImageButton likeButton;
    /**
     * Declared after the buttons, though numbered with the images above.
     */
    ImageView attachmentImage46;
    ImageView attachmentImage47;

    ImageView attachmentImage48;
    ImageView attachmentImage49;
    ImageView attachmentImage50;
    ImageView attachmentImage51;
    ImageButton dislikeButton;
    ImageButton bookmarkButton;
    ImageButton menuButton;
    ImageView attachmentImage52;
    ImageView attachmentImage53;

    /**
     * No initialiser, so the count is 0 until set from within the package, and getImageCount
     * returns whatever was stored.
     */
    int imageCount;

    /**
     * Getters are not in numeric order. This run covers the five-image group from 11 onwards;
     * attachmentImage10 comes last in the class.
     */
    public ImageView getAttachmentImage11() {
        return attachmentImage11;
    }

    public ImageView getAttachmentImage12() {
        return attachmentImage12;
    }

    public ImageView getAttachmentImage13() {
        return attachmentImage13;
    }

    public ImageView getAttachmentImage14() {
        return attachmentImage14;
    }

    /**
     * Layout for the six-image group, whose images follow as attachmentImage15 to 20.
     */
    public LinearLayout getImage6Layout() {
        return image6Layout;
    }

    public ImageView getAttachmentImage15() {
        return attachmentImage15;
    }

    public ImageView getAttachmentImage16() {
        return attachmentImage16;
    }

    public ImageView getAttachmentImage17() {
        return attachmentImage17;
    }

    public ImageView getAttachmentImage18() {
        return attachmentImage18;
    }

    public ImageView getAttachmentImage19() {
        return attachmentImage19;
    }

    public ImageView getAttachmentImage20() {
        return attachmentImage20;
    }

    /**
     * Layout for the seven-image group, attachmentImage21 to 27.
     */
    public LinearLayout getImage7Layout() {
        return image7Layout;
    }

    public ImageView getAttachmentImage21() {
        return attachmentImage21;
    }

    public ImageView getAttachmentImage22() {
        return attachmentImage22;
    }

    public ImageView getAttachmentImage23() {
        return attachmentImage23;
    }

    public ImageView getAttachmentImage24() {
        return attachmentImage24;
    }

    public ImageView getAttachmentImage25() {
        return attachmentImage25;
    }

    public ImageView getAttachmentImage26() {
        return attachmentImage26;
    }

    public ImageView getAttachmentImage27() {
        return attachmentImage27;
    }

    /**
     * Layout for the eight-image group, attachmentImage28 to 35.
     */
    public LinearLayout getImage8Layout() {
        return image8Layout;
    }

    public ImageView getAttachmentImage28() {
        return attachmentImage28;
    }

    public ImageView getAttachmentImage29() {
        return attachmentImage29;
    }

    public ImageView getAttachmentImage30() {
        return attachmentImage30;
    }

    public ImageView getAttachmentImage31() {
        return attachmentImage31;
    }

    public ImageView getAttachmentImage32() {
        return attachmentImage32;
    }

    public ImageView getAttachmentImage33() {
        return attachmentImage33;
    }

    public ImageView getAttachmentImage34() {
        return attachmentImage34;
    }

    public ImageView getAttachmentImage35() {
        return attachmentImage35;
    }

    /**
     * Layout for the nine-image group, attachmentImage36 to 44.
     */
    public LinearLayout getImage9Layout() {
        return image9Layout;
    }

    public ImageView getAttachmentImage36() {
        return attachmentImage36;
    }

    public ImageView getAttachmentImage37() {
        return attachmentImage37;
    }

    public ImageView getAttachmentImage38() {
        return attachmentImage38;
    }

    public ImageView getAttachmentImage39() {
        return attachmentImage39;
    }

    public ImageView getAttachmentImage40() {
        return attachmentImage40;
    }

    public ImageView getAttachmentImage41() {
        return attachmentImage41;
    }

    public ImageView getAttachmentImage42() {
        return attachmentImage42;
    }

    public ImageView getAttachmentImage43() {
        return attachmentImage43;
    }

    public ImageView getAttachmentImage44() {
        return attachmentImage44;
    }

    /**
     * The single post image, separate from the numbered attachment groups.
     */
    public ImageView getPostImage() {
        return postImage;
    }

    /**
     * Layout for the ten-image group. Its getters follow in the order 45, 54, then 46 to 53.
     */
    public LinearLayout getImage10Layout() {
        return image10Layout;
    }

    public ImageView getAttachmentImage45() {
        return attachmentImage45;
    }

    public ImageView getAttachmentImage54() {
        return attachmentImage54;
    }

    public ImageView getAttachmentImage46() {
        return attachmentImage46;
    }

    public ImageView getAttachmentImage47() {
        return attachmentImage47;
    }

    public ImageView getAttachmentImage48() {
        return attachmentImage48;
    }

    public ImageView getAttachmentImage49() {
        return attachmentImage49;
    }

    public ImageView getAttachmentImage50() {
        return attachmentImage50;
    }

    public ImageView getAttachmentImage51() {
        return attachmentImage51;
    }

    public ImageView getAttachmentImage52() {
        return attachmentImage52;
    }

    public ImageView getAttachmentImage53() {
        return attachmentImage53;
    }

    /**
     * Layout for the two-image group, with attachmentImage1 and 2 exposed below.
     */
    public LinearLayout getImage2Layout() {
        return image2Layout;
    }

    /**
     * Only reads the field, since the class has no setter.
     */
    public int getImageCount() {
        return imageCount;
    }

    public ImageView getAttachmentImage1() {
        return attachmentImage1;
    }

    public ImageView getAttachmentImage2() {
        return attachmentImage2;
    }

    /**
     * Layout for the three-image group, attachmentImage3 to 5.
     */
    public LinearLayout getImage3Layout() {
        return image3Layout;
    }

    public ImageView getAttachmentImage3() {
        return attachmentImage3;
    }

    public ImageView getAttachmentImage4() {
        return attachmentImage4;
    }

    public ImageView getAttachmentImage5() {
        return attachmentImage5;
    }

    /**
     * Layout for the four-image group, attachmentImage6 to 9.
     */
    public LinearLayout getImage4Layout() {
        return image4Layout;
    }

    public ImageView getAttachmentImage6() {
        return attachmentImage6;
    }

    public ImageView getAttachmentImage7() {
        return attachmentImage7;
    }

    public ImageView getAttachmentImage8() {
        return attachmentImage8;
    }

    public ImageView getAttachmentImage9() {
        return attachmentImage9;
    }

    /**
     * Layout for the five-image group. Its first image getter is the one below, and the rest
     * appear near the top of the getters.
     */
    public LinearLayout getImage5Layout() {
        return image5Layout;
    }

    public ImageView getAttachmentImage10() {
        return attachmentImage10;
    }
}
