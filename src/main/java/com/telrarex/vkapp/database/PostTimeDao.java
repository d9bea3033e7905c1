/*
 * Keeps one timestamp per post ID and type string in POST_TIME, written by insertTime and read
 * back by getTime.
 */
package com.telrarex.vkapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.common.db.helper.DatabaseHelper;

public class PostTimeDao {

    private DatabaseHelper database;

    public PostTimeDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns the stored TIME for the post and type, or 0 when none is stored.
     */
    public long getTime(Long postId, String type) {
        Cursor cursor = database.getReadableDatabase().query(
                "POST_TIME",
                new String[]{"TIME"},
                "ID = ? AND TYPE = ?",
                new String[]{String.valueOf(postId), type},
                null, null, null
        );

        long time = 0;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
        }
        cursor.close();

        return time;
    }

    public long insertTime(Long postId, String type, Long time) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues timeValues = new ContentValues();
        timeValues.put("ID", postId);
        timeValues.put("TYPE", type);
        timeValues.put("TIME", time);
        // CONFLICT_REPLACE deletes any row the new one conflicts with before inserting, so the
        // latest call wins; returns the row ID, or -1 on failure.
        long id = db.insertWithOnConflict(
                "POST_TIME", null, timeValues, SQLiteDatabase.CONFLICT_REPLACE);

        db.setTransactionSuccessful();
        db.endTransaction();

        return id;
    }
}
