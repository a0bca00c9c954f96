/*
 * Wraps an open SQLiteDatabase and logs each statement with its arguments at verbose level before
 * running it. Queries come back as FlowCursor and compiled statements as DatabaseStatement. The
 * transaction calls pass straight through, so callers pair beginTransaction with endTransaction
 * and call setTransactionSuccessful in between to commit.
 */
package oklo;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowLog;

import java.util.Arrays;

/**
 * An open SQLite database; every value goes in as a bound parameter.
 */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public FlowCursor rawQuery(String sql, Object... args) {
        FlowLog.log(FlowLog.Level.V, sql + " " + Arrays.toString(args));
        // The cursor factory binds the arguments itself through DatabaseStatement.bind, so numbers
        // keep their SQLite type; rawQuery's own selectionArgs would bind each one as text. The
        // slot is i+1 because SQLite counts parameters from 1.
        return new FlowCursor(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) DatabaseStatement.bind(query, i + 1, args[i]);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }

    public DatabaseStatement compileStatement(String sql) {
        FlowLog.log(FlowLog.Level.V, sql);
        return new DatabaseStatement(database.compileStatement(sql));
    }

    public int executeUpdateDelete(String sql, Object... args) {
        FlowLog.log(FlowLog.Level.V, sql + " " + Arrays.toString(args));
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            for (int i = 0; i < args.length; i++) DatabaseStatement.bind(statement, i + 1, args[i]);
            return statement.executeUpdateDelete();
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
