/*
 * Declares POST_IMG, with post id, URL, small URL and sort order. For databases older than version
 * 7, it creates the table and moves each post's image URL out of POST. The image rows are copied
 * first, while POST still has IMG_URL. POST is then rebuilt from PostTable's schema through a
 * rename, create, copy and drop.
 */
package com.telrarex.vkapp.data.migration;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostImgTable extends TableSchema {

    private static final int IMG_TABLE_ADDED_VERSION = 7;

    public PostImgTable() {
        super("POST_IMG", true);

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema("POST_ID", "INTEGER"));
        columns.add(new ColumnSchema("URL", "TEXT"));
        columns.add(new ColumnSchema("URL_SMALL", "TEXT"));
        columns.add(new ColumnSchema("SORT_ORDER", "INTEGER"));
        setColumns(columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion < IMG_TABLE_ADDED_VERSION) {

                createTable(db);

                // Moves the post image URLs to the new table, switching the legacy host
                String newUrlExpr = "replace(IMG_URL, '.vk.me/', '.userapi.com/')";

                String COMMA_SEP = ",";
                List<String> newImgTableColumns = Arrays.asList(
                        "POST_ID",
                        "URL",
                        "SORT_ORDER");
                // The select list lines up by position with newImgTableColumns: ID goes to
                // POST_ID, the rewritten URL to URL, and the constant 0 to SORT_ORDER. URL_SMALL
                // is not filled. Each post yields exactly one image row, even when its IMG_URL is
                // NULL.
                String postTableColumn = TextUtils.join(COMMA_SEP, Arrays.asList(
                        "ID",
                        newUrlExpr,
                        "0"));

                // This must run before the rename below, because it reads IMG_URL from the old
                // POST table.
                db.execSQL("INSERT INTO POST_IMG (" + TextUtils.join(COMMA_SEP, newImgTableColumns) + ") SELECT " + postTableColumn + " FROM POST");


                final String tmpTableName = "POST_temp";
                db.execSQL("ALTER TABLE POST RENAME TO " + tmpTableName);

                PostTable postTable = new PostTable();
                postTable.createTable(db);

                // Copying ID keeps each post's id, so the POST_ID values just written to POST_IMG
                // still match their posts.
                List<String> oldPostTableColumns = Arrays.asList(
                        "ID",
                        "TEXT",
                        "LIKE",
                        "COMMENT",
                        "DATE");

                String columnsSeq = TextUtils.join(COMMA_SEP, oldPostTableColumns);

                db.execSQL("INSERT INTO POST (" + columnsSeq + ") SELECT " + columnsSeq + " FROM " + tmpTableName);
                db.execSQL("DROP TABLE " + tmpTableName);
            }
        }
    }
}
