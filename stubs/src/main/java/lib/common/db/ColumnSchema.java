// Replacement for the maker's common library: ColumnSchema, written from the app's callers.
package lib.common.db;

/**
 * One column of a TableSchema: name, SQLite type and whether it gets an index.
 */
public class ColumnSchema {
    final String name;
    final String type;
    final boolean indexed;

    public ColumnSchema(String name, String type) {
        this(name, type, false);
    }

    /**
     * An indexed column gets an index named after the column when the table is created.
     */
    public ColumnSchema(String name, String type, boolean indexed) {
        this.name = name;
        this.type = type;
        this.indexed = indexed;
    }
}
