/*
 * Turns the POST_IMG rows of one post into PostImg objects with a single query, filtered by
 * POST_ID and ordered by SORT_ORDER, and reads each column by its position in the projection.
 */
package com.telrarex.vkapp.database;

import android.database.Cursor;

import lib.common.db.helper.DatabaseHelper;

import com.telrarex.vkapp.model.PostImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a post's images from the POST_IMG table.
 */
public class PostImgDao {
    private DatabaseHelper database;

    public PostImgDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * The post's POST_IMG rows in SORT_ORDER; an empty list when it has none.
     */
    public List<PostImg> getImages(long postId) {
        // The id is passed as a bound selection argument rather than concatenated into the WHERE
        // text.
        Cursor cursor = database.getReadableDatabase().query("POST_IMG",
                new String[]{ "URL", "URL_SMALL", "SORT_ORDER" },
                "POST_ID = ?", new String[]{ String.valueOf(postId) }, null, null, "SORT_ORDER");

        List<PostImg> images = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Indexes 0, 1 and 2 follow the projection above, so reordering those columns
                // means reordering these reads as well.
                images.add(new PostImg(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return images;
    }
}
