/*
 * Binds each Comment to an inflated comment row, looking up the author's UserProfile in the local
 * database for avatar, name and gender-based colour. Rows cache their child views in a
 * CommentViewHolder stored as the view tag. LikeClickListener flips the like state, updates the
 * Comment in memory and tells CommentActivity to like or dislike. CommentActionsListener opens the
 * activity's comment actions when the avatar, text, date or name is tapped.
 */
package com.telrarex.vkapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.telrarex.vkapp.CommentActivity;
import com.telrarex.vkapp.Ids;
import com.telrarex.vkapp.Layouts;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.UserProfileDao;
import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.UserProfile;
import com.telrarex.vkapp.util.AvatarUtils;
import com.telrarex.vkapp.util.GenderColors;
import com.telrarex.vkapp.util.ProfileStorage;

import common.core.util.date.DateFormatter;
import common.text.util.StringUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private List<Comment> comments;
    private CommentActivity activity;
    private UserProfileDao profileLookup;
    /**
     * Static, so every adapter instance uses whichever inflater the most recent constructor
     * assigned.
     */
    private static LayoutInflater inflater = null;
    /**
     * Supplies the comment text size, applied once per holder in createHolder.
     */
    private ProfileStorage textSettings;

    public CommentAdapter(CommentActivity activity, List<Comment> comments) {
        this.comments = comments;
        this.activity = activity;
        DatabaseManager databaseManager = new DatabaseManager(activity.getApplicationContext());
        profileLookup = databaseManager.getUserProfileDao();
        textSettings = new ProfileStorage(activity.getApplicationContext());
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The comment date serves as the item id, so comments with equal dates share an id.
        return comments.get(position).getDate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        Comment data = comments.get(position);
        if(convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // parameters without adding it to the list.
            convertView = inflater.inflate(Layouts.comment, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The profile is read from the database on every bind, including for recycled rows.
        UserProfile profile = profileLookup.getProfile(data.getUserId());
        AvatarUtils.showAvatar(activity,holder.avatar, profile.getAvatarKey());
        holder.username.setText(StringUtil.formatText(profile.getUserName()));
        holder.username.setTextColor(ResourcesCompat.getColor( activity.getResources(),
                GenderColors.colorForGender(profile.getGender()), null));

        holder.likeButton.setSelected(data.isLiked());
        holder.likeCount.setText(String.valueOf(data.getLikeCount()));
        // New listeners are built on each bind so they capture this position's comment and replace
        // those left over from the row's previous comment.
        LikeClickListener likeListener = new LikeClickListener(data, holder.likeButton, holder.likeCount);
        holder.likeLayout.setOnClickListener(likeListener);
        holder.likeButton.setOnClickListener(likeListener);
        holder.likeCount.setOnClickListener(likeListener);

        // Html.fromHtml(...).toString() keeps only the text, dropping markup, before formatting.
        holder.text.setText(StringUtil.formatText(Html.fromHtml(data.getText()).toString()));
        holder.date.setText(DateFormatter.formatDate(data.getDate()));

        CommentActionsListener listener = new CommentActionsListener(data);
        holder.avatar.setOnClickListener(listener);
        holder.text.setOnClickListener(listener);
        holder.date.setOnClickListener(listener);
        holder.username.setOnClickListener(listener);

        return convertView;
    }

    private CommentViewHolder createHolder(View convertView) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.avatar = convertView.findViewById(Ids.comment_avatar);
        holder.username = convertView.findViewById(Ids.comment_username);
        holder.likeLayout = convertView.findViewById(Ids.comment_user_comment_like_layout);
        holder.likeCount = convertView.findViewById(Ids.comment_user_comment_like_count);
        holder.likeButton = convertView.findViewById(Ids.comment_user_comment_like);
        holder.text = convertView.findViewById(Ids.comment_text);
        // The size is set only when a holder is created, so a later size change reaches only newly
        // inflated rows.
        holder.text.setTextSize(textSettings.getTextSize());
        holder.date = convertView.findViewById(Ids.comment_date);

        return holder;
    }

    /**
     * The button's selected state is the source of truth, and the count changes locally without
     * waiting for the server. Example: an unliked comment with 5 likes becomes selected, calls
     * likeComment and shows 6. A second tap calls dislikeComment and shows 5.
     */
    class LikeClickListener implements View.OnClickListener {

        private Comment comment;
        private ImageButton likeButton;
        private TextView likeCountView;

        public LikeClickListener(Comment comment, ImageButton likeButton, TextView likeCountView) {
            this.comment = comment;
            this.likeButton = likeButton;
            this.likeCountView = likeCountView;
        }

        @Override
        public void onClick(View v) {
            likeButton.setSelected(! likeButton.isSelected());
            comment.setLiked(likeButton.isSelected());
            if(likeButton.isSelected())
                activity.likeComment(comment.getId());
            else
                activity.dislikeComment(comment.getId());
            int likeCount = comment.getLikeCount();
            comment.setLikeCount(likeButton.isSelected() ? likeCount + 1 : likeCount - 1);
            likeCountView.setText(String.valueOf(comment.getLikeCount()));
        }
    }

    /**
     * Cached child views of one comment row, kept in the row's tag.
     */
    static class CommentViewHolder {
        ImageView avatar;
        TextView username;
        LinearLayout likeLayout;
        TextView likeCount;
        ImageButton likeButton;
        TextView text;
        TextView date;
    }

    class CommentActionsListener implements View.OnClickListener {

        private Comment comment;

        public CommentActionsListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // Comments whose user id is 0 or negative ignore these taps.
            if(comment.getUserId() > 0)
                activity.showCommentActions(comment);
        }
    }

}
