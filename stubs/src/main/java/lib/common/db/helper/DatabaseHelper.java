// Replacement for the maker's common library: DatabaseHelper, written from the app's callers.
package lib.common.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import lib.common.db.TableSchema;

/**
 * Opens the app's database file "vkapp.db" at the given version: a new database gets every
 * table created, an older one has each table upgraded in list order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final List<TableSchema> tables;

    public DatabaseHelper(Context context, List<TableSchema> tables, int version) {
        super(context, "vkapp.db", null, version);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (TableSchema table : tables) {
            table.createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (TableSchema table : tables) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
