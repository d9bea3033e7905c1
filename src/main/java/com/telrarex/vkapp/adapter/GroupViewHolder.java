/*
 * Holds the action button of a group row and its layout id.
 */
package com.telrarex.vkapp.adapter;

import android.widget.Button;

import com.telrarex.vkapp.Layouts;

class GroupViewHolder {

    static final int layoutId = Layouts.list_post_group;

    Button actionButton;

}
