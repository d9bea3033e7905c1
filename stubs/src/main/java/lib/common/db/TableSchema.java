// Replacement for the maker's common library: TableSchema, written from the app's callers.
package lib.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's schema and migration. By default rows are keyed by "ID INTEGER PRIMARY KEY" ahead of
 * the set columns; a table of unique rows has no ID and a UNIQUE constraint over all its columns,
 * so inserting a repeated row conflicts (and CONFLICT_IGNORE skips it).
 */
public abstract class TableSchema {
    private final String name;
    private final boolean uniqueRows;
    private List<ColumnSchema> columns = new ArrayList<>();

    public TableSchema(String name) {
        this(name, false);
    }

    public TableSchema(String name, boolean uniqueRows) {
        this.name = name;
        this.uniqueRows = uniqueRows;
    }

    protected void setColumns(List<ColumnSchema> columns) {
        this.columns = columns;
    }

    /**
     * Creates the table, e.g. "CREATE TABLE POST (ID INTEGER PRIMARY KEY, TEXT TEXT, ...)", and
     * an index for each indexed column unless one of that name exists.
     */
    public void createTable(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        if (!uniqueRows) {
            definitions.add("ID INTEGER PRIMARY KEY");
        }
        for (ColumnSchema column : columns) {
            names.add(column.name);
            definitions.add(column.name + " " + column.type);
        }
        if (uniqueRows) {
            definitions.add("UNIQUE (" + TextUtils.join(", ", names) + ")");
        }
        db.execSQL("CREATE TABLE " + name + " (" + TextUtils.join(", ", definitions) + ")");

        for (ColumnSchema column : columns) {
            if (column.indexed) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + column.name + " ON " + name
                        + " (" + column.name + ")");
            }
        }
    }

    /**
     * Drops the table with its rows and indexes, if it exists.
     */
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }

    /**
     * Brings the table from the database's old version to the new one.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
