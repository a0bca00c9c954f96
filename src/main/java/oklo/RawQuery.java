/*
 * Runs fixed SQL with no bound arguments on the database FlowManager gives for the table. query
 * returns the raw cursor for the caller to close; querySingle loads the first row as a model.
 */
package oklo;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * A fixed SQL text run on the database of the given table.
 */
public class RawQuery<T> {
    private final Class<T> table;
    private final String sql;

    public RawQuery(Class<T> table, String sql) {
        this.table = table;
        this.sql = sql;
    }

    public Cursor query() {
        return FlowManager.getWritableDatabaseForTable(table).rawQuery(sql);
    }

    public T querySingle() {
        try (FlowCursor cursor = FlowManager.getWritableDatabaseForTable(table).rawQuery(sql)) {
            // At most one row is read before try-with-resources closes the cursor; no row gives
            // null.
            List<T> models = WhereClause.load(table, cursor, true);
            return models.isEmpty() ? null : models.get(0);
        }
    }

    public Class<T> getTable() {
        return table;
    }

    public BaseModel.Action getAction() {
        return BaseModel.Action.CHANGE;
    }
}
