/*
 * Keeps user profiles in the USER_PROFILE table: saveProfiles writes a batch in one transaction
 * and getProfile reads one back by ID.
 */
package com.telrarex.vkapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.common.db.helper.DatabaseHelper;

import com.telrarex.vkapp.model.UserProfile;

import java.util.List;

public class UserProfileDao {
    /**
     * Order must match the indices getProfile reads, 0 to 3.
     */
    private static final String[] columns = { "ID", "USER_NAME", "GENDER", "AVATAR_KEY" };
    private DatabaseHelper database;

    public UserProfileDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Maps a profile onto the four columns written by saveProfiles.
     */
    private ContentValues toValues(UserProfile profile) {
        ContentValues values = new ContentValues();
        values.put("ID", profile.getId());
        values.put("USER_NAME", profile.getUserName());
        values.put("GENDER", profile.getGender());
        values.put("AVATAR_KEY", profile.getAvatarKey());
        return values;
    }

    /**
     * Returns null only when no cursor comes back; an unknown ID instead yields a placeholder
     * profile with ID 0 and empty strings, so callers should test the ID rather than null.
     */
    public UserProfile getProfile(long id) {
        Cursor cursor = database.getReadableDatabase().query(
                "USER_PROFILE",
                columns,
                "ID = ?",
                new String[] { String.valueOf(id) },
                null, null, null
        );
        if (cursor == null) {
            return null;
        }

        UserProfile profile = new UserProfile(0, "", (byte) 0, "");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // GENDER is read as an int and narrowed to a byte here.
            profile = new UserProfile(cursor.getLong(0), cursor.getString(1), (byte)cursor.getInt(2), cursor.getString(3));
        }
        cursor.close();

        return profile;
    }

    /**
     * CONFLICT_REPLACE replaces a conflicting row, so saving a profile again overwrites its stored
     * name, gender and avatar key; every row commits in one transaction.
     */
    public void saveProfiles(List<UserProfile> profiles) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues values;
        for(UserProfile profile : profiles) {
            values = toValues(profile);
            db.insertWithOnConflict("USER_PROFILE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
