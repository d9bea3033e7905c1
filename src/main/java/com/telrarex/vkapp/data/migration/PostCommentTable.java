/*
 * Declares the POST_COMMENT table's six columns and, on upgrade from an old enough database, drops
 * the table and creates it again.
 */
package com.telrarex.vkapp.data.migration;

import android.database.sqlite.SQLiteDatabase;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.List;

public class PostCommentTable extends TableSchema {

    private static final int COMMENT_TEXT_REFORMAT_VERSION = 12;

    public PostCommentTable() {
        super("POST_COMMENT");

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema("POST_ID", "INTEGER"));
        columns.add(new ColumnSchema("TEXT", "TEXT"));
        columns.add(new ColumnSchema("USER_ID", "INTEGER"));
        columns.add(new ColumnSchema("LIKE_COUNT", "INTEGER"));
        columns.add(new ColumnSchema("LIKED", "INTEGER"));
        columns.add(new ColumnSchema("DATE", "INTEGER"));
        setColumns(columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses <= where the other tables use <, so an upgrade from version 12 itself also
        // rebuilds; e.g. 12→16 empties the table and 13→16 leaves it alone. Every stored comment
        // is lost when the rebuild runs.
        if (newVersion > oldVersion && oldVersion <= COMMENT_TEXT_REFORMAT_VERSION) {
            dropTable(db);
            createTable(db);
        }
    }

}
