/*
 * Declares POST_FLAG with POST_ID and FLAG columns and migrates older databases in two steps.
 * First, rows from before version 12 get their FLAG codes renumbered, and the table is rebuilt
 * from the current column list with its rows copied across. Second, databases from before version
 * 15 get an index on POST_ID. An upgrade from below 12 runs both steps, in that order.
 */
package com.telrarex.vkapp.data.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import lib.common.db.ColumnSchema;
import lib.common.db.TableSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostFlagTable extends TableSchema {
    private static final int POST_FLAG_POST_ID_INDEX_ADDED_VERSION = 15;
    private static final int POST_FLAG_ENUM_REFACTOR_VERSION = 12;

    public PostFlagTable() {
        super("POST_FLAG", true);

        List<ColumnSchema> columns = new ArrayList<>();
        columns.add(new ColumnSchema("POST_ID", "INTEGER", true));
        columns.add(new ColumnSchema("FLAG", "INTEGER"));
        setColumns(columns);
    }

    /**
     * Rewrites every row whose FLAG equals the old code; the code is bound as a string argument.
     */
    private void updateFlag(SQLiteDatabase db, int oldFlagConstant, int newFlagConstant) {
        ContentValues values = new ContentValues();
        values.put("FLAG", newFlagConstant);
        db.update("POST_FLAG", values, "FLAG = ?", new String[]{String.valueOf(oldFlagConstant)});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion < POST_FLAG_ENUM_REFACTOR_VERSION) {
                // The order matters because each update sees the results of the earlier ones: 5
                // becomes 3 only after 3 has already become 2, so those rows stay 3. Likewise 6
                // becomes 4 after 4 has become 3. If 6→4 ran before 4→3, the old 6 rows would end
                // up as 3.
                updateFlag(db, 3, 2);
                updateFlag(db, 5, 3);
                updateFlag(db, 4, 3);
                updateFlag(db, 6, 4);

                final String tmpTableName = "POST_FLAG_temp";
                // The rename keeps the existing rows while createTable builds a fresh POST_FLAG
                // from the current schema.
                db.execSQL("ALTER TABLE POST_FLAG RENAME TO " + tmpTableName);

                createTable(db);

                final String COMMA_SEP = ",";
                List<String> oldTableColumns = Arrays.asList(
                        "POST_ID",
                        "FLAG");


                String columnsSeq = TextUtils.join(COMMA_SEP, oldTableColumns);

                // Copies only the two named columns, matched by name from the renamed table.
                db.execSQL("INSERT INTO POST_FLAG (" + columnsSeq + ") SELECT " + columnsSeq + " FROM " + tmpTableName);
                db.execSQL("DROP TABLE " + tmpTableName);
            }
            if (oldVersion < POST_FLAG_POST_ID_INDEX_ADDED_VERSION) {
                // IF NOT EXISTS keeps this from failing when an index named POST_ID is already
                // there.
                db.execSQL("CREATE INDEX IF NOT EXISTS POST_ID ON POST_FLAG (POST_ID)");
            }
        }
    }
}
