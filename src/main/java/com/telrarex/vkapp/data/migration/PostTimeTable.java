/*
 * Declares the POST_TIME table, with a text TYPE and an integer TIME, and creates it for databases
 * older than version 11.
 */
package com.telrarex.vkapp.data.migration;

import android.database.sqlite.SQLiteDatabase;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.List;

public class PostTimeTable extends TableSchema {
    private static final int POST_TIME_TABLE_ADDED_VERSION = 11;

    public PostTimeTable() {
        super("POST_TIME");

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema("TYPE", "TEXT"));
        columns.add(new ColumnSchema("TIME", "INTEGER"));
        setColumns(columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // E.g. 10→16 creates the table, while 11→16 does nothing because the table already exists
        // from version 11 on.
        if (newVersion > oldVersion && oldVersion < POST_TIME_TABLE_ADDED_VERSION) {
            createTable(db);
        }
    }

}
