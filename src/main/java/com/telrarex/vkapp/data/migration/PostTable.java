/*
 * Declares the POST table's columns and applies in-place fixes on upgrade. These add the COMMENT
 * column for databases from version 1 and replace null TEXT values with an empty string.
 */
package com.telrarex.vkapp.data.migration;

import android.database.sqlite.SQLiteDatabase;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.List;

public class PostTable extends TableSchema {
    /**
     * The same name constants feed both the column list and the upgrade SQL, which keeps the two
     * in step.
     */
    private static final String TEXT_COL_NAME = "TEXT";
    private static final String LIKE_COL_NAME = "LIKE";
    private static final String COMMENT_COL_NAME = "COMMENT";
    private static final String DATE_COL_NAME = "DATE";

    public PostTable() {
        super("POST");

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema(TEXT_COL_NAME, "TEXT"));
        columns.add(new ColumnSchema(LIKE_COL_NAME, "INTEGER"));
        columns.add(new ColumnSchema(COMMENT_COL_NAME, "INTEGER"));
        columns.add(new ColumnSchema(DATE_COL_NAME, "INTEGER"));
        setColumns(columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Runs for an upgrade from version 1, before 2 added COMMENT. Existing rows get 0.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE POST ADD COLUMN " + COMMENT_COL_NAME + " INTEGER DEFAULT 0");
            }

            // Runs only for an upgrade from exactly version 5; upgrades from 4 or 6 skip it.
            if (oldVersion == 5) {
                // Afterwards no row's TEXT is NULL; rows that already had text are untouched.
                db.execSQL("UPDATE POST SET " + TEXT_COL_NAME + " = '' WHERE " + TEXT_COL_NAME + " IS NULL");
            }
        }
    }
}
