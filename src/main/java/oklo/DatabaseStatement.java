/*
 * Wraps an SQLite compiled statement so callers bind values by 1-based slot and run it as an
 * insert or an update/delete. DatabaseWrapper also uses the static bind helper for its raw queries
 * and one-off updates.
 */
package oklo;

import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement whose ? slots take typed values.
 */
public class DatabaseStatement {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindStringOrNull(int index, String value) {
        bind(statement, index, value);
    }

    public void bindNumberOrNull(int index, Number value) {
        bind(statement, index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** The new row's id, or -1. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }

    /**
     * Picks the SQLite type from the runtime class. Null binds NULL, Float and Double bind as
     * REAL, any other Number binds as INTEGER through longValue, and anything else binds as its
     * toString text.
     */
    static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else {
            program.bindString(index, value.toString());
        }
    }
}
