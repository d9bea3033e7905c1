/*
 * Declares the USER_PROFILE table, with user name, gender and avatar key, and creates it when
 * upgrading from a database older than version 14.
 */
package com.telrarex.vkapp.data.migration;

import android.database.sqlite.SQLiteDatabase;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.List;

public class UserProfileTable extends TableSchema {
    private static final int USER_PROFILE_TABLE_ADDED_VERSION = 14;

    public UserProfileTable() {
        super("USER_PROFILE");

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema("USER_NAME", "TEXT"));
        columns.add(new ColumnSchema("GENDER", "INTEGER"));
        columns.add(new ColumnSchema("AVATAR_KEY", "TEXT"));
        setColumns(columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // E.g. 13→16 creates the table and 14→16 skips it; a call where newVersion is not above
        // oldVersion never creates it.
        if (newVersion > oldVersion && oldVersion < USER_PROFILE_TABLE_ADDED_VERSION) {
            createTable(db);
        }
    }

}
