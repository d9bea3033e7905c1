/*
 * Adapter that shows each LibraryAvatar as a square image taken from the avatar's drawable
 * resource id. It builds its ImageViews in code rather than inflating a layout.
 */
package com.telrarex.vkapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrarex.vkapp.model.avatar.LibraryAvatar;

import java.util.List;

public class AvatarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, not copied, so changes to it show only after the adapter is
     * told to refresh.
     */
    private List<LibraryAvatar> avatars;

    public AvatarAdapter(Context context, List<LibraryAvatar> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public int getCount() {
        return avatars.size();
    }

    @Override
    public Object getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The resource id also serves as the item id, so two avatars with the same drawable share
        // an id.
        return avatars.get(position).getResourceId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Size (300×300 pixels), crop mode and padding are set only when a view is first created.
        // Recycled views keep them, and only their image is replaced below.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);

        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(avatars.get(position).getResourceId());

        return imageView;
    }
}
