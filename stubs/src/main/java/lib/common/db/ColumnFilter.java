// Replacement for the maker's common library: ColumnFilter, written from the app's callers.
package lib.common.db;

import lombok.Getter;

/**
 * A "column = value" condition; the value is bound as a query argument.
 */
@Getter
public class ColumnFilter {
    private final String column;
    private final String value;

    public ColumnFilter(String column, String value) {
        this.column = column;
        this.value = value;
    }
}
