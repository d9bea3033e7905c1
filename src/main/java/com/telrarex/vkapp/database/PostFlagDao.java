/*
 * Stores and queries pairs of post ID and integer flag in the POST_FLAG table, letting a post
 * carry several flags. Each write opens a writable database and runs inside its own transaction;
 * each read walks a cursor and closes it. Flags are matched either through bound parameters or by
 * joining the integers into an IN list.
 */
package com.telrarex.vkapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import lib.common.db.helper.DatabaseHelper;

import com.telrarex.vkapp.model.PostFlag;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostFlagDao {
    /**
     * hasFlag selects these columns but only checks whether any row comes back.
     */
    private static final String[] columns = { "POST_ID", "FLAG" };

    private DatabaseHelper database;

    public PostFlagDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Deletes only the row pairing this post with this flag; the post's other flags stay.
     */
    public void deleteFlag(PostFlag flag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        String where = "POST_ID = ? AND FLAG = ?";
        String[] whereArgs = new String[]{
                String.valueOf(flag.getPostId()),
                String.valueOf(flag.getFlag())
        };
        db.delete("POST_FLAG", where, whereArgs);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes one flag from many posts in a single statement, e.g. IDs [4, 8] with flag 2 delete
     * rows where POST_ID is 4 or 8 and FLAG is 2.
     */
    public void deleteFlagsForPosts(List<Long> postIds, int flag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        db.delete("POST_FLAG",
                "POST_ID IN (" + TextUtils.join(",", postIds) + ") AND FLAG = ?",
                new String[]{String.valueOf(flag)});

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public Set<Long> getPostIdsByFlag(int flag) {
        return getPostIdsByFlags(Collections.singletonList(flag));
    }

    /**
     * Returns post IDs carrying any of the flags; the HashSet keeps a post found under several
     * flags only once, and unlike the join in PostDao it does not check that the post still exists
     * in POST.
     */
    public Set<Long> getPostIdsByFlags(List<Integer> flags) {
        Cursor cursor = database.getReadableDatabase().query(
                "POST_FLAG",
                new String[]{"POST_ID"},
                "FLAG IN (" + TextUtils.join(",", flags) + ")",
                null, null, null, null
        );

        Set<Long> postIds = new HashSet<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                postIds.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return postIds;
    }

    /**
     * Plain insert, so it returns the new row ID, or -1 when SQLite rejects the row.
     */
    public Long insertFlag(PostFlag flag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("POST_ID", flag.getPostId());
        values.put("FLAG", flag.getFlag());

        Long id = db.insert("POST_FLAG", null, values);

        db.setTransactionSuccessful();
        db.endTransaction();

        return id;
    }

    /**
     * Unlike insertFlag, conflicts are ignored here, so rows already present are skipped while the
     * rest of the batch still inserts.
     */
    public void insertFlags(List<PostFlag> postFlags) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();

        for (PostFlag postFlag : postFlags) {
            values.put("POST_ID", postFlag.getPostId());
            values.put("FLAG", postFlag.getFlag());
            db.insertWithOnConflict("POST_FLAG", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            values.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * True when at least one row matches both the post ID and the flag; a null cursor counts as
     * false.
     */
    public boolean hasFlag(PostFlag flag) {
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.query("POST_FLAG", columns,
                "POST_ID = ? AND FLAG = ?",
                new String[] { String.valueOf(flag.getPostId()), String.valueOf(flag.getFlag()) },
                null, null, null, null);

        boolean result = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }
}
