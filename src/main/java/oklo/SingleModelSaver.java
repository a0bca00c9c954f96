package oklo;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Saver for tables with an autoincrement id: a model without an id (0) is inserted without one so
 * SQLite assigns it; a model that has an id is inserted with it.
 */
public class SingleModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        boolean hasId = id != null && id.longValue() > 0;
        DatabaseStatement statement = wrapper.compileStatement(hasId ? adapter.getCompiledStatementQuery() : adapter.getInsertStatementQuery());
        try {
            if (hasId) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model, 0);
            }
            return inserted(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }
}
