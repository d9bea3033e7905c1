package com.telrarex.vkapp.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrarex.vkapp.Layouts;

public class PostViewHolder {

    static final int layoutId = Layouts.list_post;

    TextView authorName;
    TextView postDate;
    LinearLayout actionsLayout;
    TextView likesCountText;
    TextView commentsCountText;
    TextView sharesCountText;
    ImageView shareIcon;
    ImageView badgeIcon;
    ImageView avatarImage;
    LinearLayout attachmentsLayout;
    ImageButton likeButton;
    ImageView attachmentImage1;
    ImageView attachmentImage2;
    LinearLayout attachmentRow1;
    ImageView attachmentImage3;
    ImageView attachmentImage4;
    ImageView attachmentImage5;
    LinearLayout attachmentRow2;
    ImageView attachmentImage6;
    ImageView attachmentImage7;
    ImageView attachmentImage8;
    ImageView attachmentImage9;
    LinearLayout attachmentRow3;
    ImageView attachmentImage10;
    ImageView attachmentImage11;
    ImageView attachmentImage12;
    ImageView attachmentImage13;
    ImageView attachmentImage14;
    LinearLayout attachmentRow4;
    ImageView attachmentImage15;
    ImageView attachmentImage16;
    ImageView attachmentImage17;
    ImageView attachmentImage18;
    ImageView attachmentImage19;
    ImageView attachmentImage20;
    LinearLayout attachmentRow5;
    ImageView attachmentImage21;
    ImageView attachmentImage22;
    ImageView attachmentImage23;
    ImageView attachmentImage24;
    ImageView attachmentImage25;
    ImageView attachmentImage26;
    ImageView attachmentImage27;
    LinearLayout attachmentRow6;
    ImageView attachmentImage28;
    ImageView attachmentImage29;
    ImageView attachmentImage30;
    ImageView attachmentImage31;
    ImageView attachmentImage32;
    ImageView attachmentImage33;
    ImageView attachmentImage34;
    ImageView attachmentImage35;
    LinearLayout attachmentRow7;
    ImageView attachmentImage36;
    ImageView attachmentImage37;
    ImageView attachmentImage38;
    ImageView attachmentImage39;
    ImageView attachmentImage40;
    ImageView attachmentImage41;
    ImageView attachmentImage42;
    ImageView attachmentImage43;
    ImageView attachmentImage44;
    ImageButton commentButton;
    ImageButton shareButton;
    ImageView repostIcon;
    ImageView commentIcon;

    ImageView likeIcon;
    ImageView bookmarkIcon;
    ImageView pinIcon;
    ImageView menuIcon;
    ImageButton repostButton;
    ImageButton bookmarkButton;
    ImageButton menuButton;
    ImageView moreIcon;
    ImageView closeIcon;

    int viewType;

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

    public LinearLayout getAttachmentRow4() {
        return attachmentRow4;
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

    public LinearLayout getAttachmentRow5() {
        return attachmentRow5;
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

    public LinearLayout getAttachmentRow6() {
        return attachmentRow6;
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

    public LinearLayout getAttachmentRow7() {
        return attachmentRow7;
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

    public ImageView getAvatarImage() {
        return avatarImage;
    }

    public LinearLayout getActionsLayout() {
        return actionsLayout;
    }

    public ImageView getShareIcon() {
        return shareIcon;
    }

    public ImageView getBadgeIcon() {
        return badgeIcon;
    }

    public ImageView getRepostIcon() {
        return repostIcon;
    }

    public ImageView getCommentIcon() {
        return commentIcon;
    }

    public ImageView getLikeIcon() {
        return likeIcon;
    }

    public ImageView getBookmarkIcon() {
        return bookmarkIcon;
    }

    public ImageView getPinIcon() {
        return pinIcon;
    }

    public ImageView getMenuIcon() {
        return menuIcon;
    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }

    public ImageView getCloseIcon() {
        return closeIcon;
    }

    public LinearLayout getAttachmentsLayout() {
        return attachmentsLayout;
    }

    public int getViewType() {
        return viewType;
    }

    public ImageView getAttachmentImage1() {
        return attachmentImage1;
    }

    public ImageView getAttachmentImage2() {
        return attachmentImage2;
    }

    public LinearLayout getAttachmentRow1() {
        return attachmentRow1;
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

    public LinearLayout getAttachmentRow2() {
        return attachmentRow2;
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

    public LinearLayout getAttachmentRow3() {
        return attachmentRow3;
    }

    public ImageView getAttachmentImage10() {
        return attachmentImage10;
    }
}
