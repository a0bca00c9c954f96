/*
 * Saves, inserts and deletes one model through the adapter's compiled statements, closing each
 * statement in a finally block. Each write that takes effect is reported to the ChangeNotifier.
 * setModelAdapter must be called before any write. save tries an update only when the adapter says
 * the row exists, and falls back to an insert when that update changes no row.
 */
package oklo;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Writes one model with its adapter's statements: save updates an existing row or inserts a new one.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        boolean saved = modelAdapter.exists(model, wrapper) && update(model, wrapper);
        // An insert id of -1 means failure, so save returns false only when neither write took
        // effect.
        return saved || insert(model, wrapper) > -1;
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            // executeUpdateDelete returns the affected row count; 0 means no row matched, and then
            // listeners are not told.
            boolean updated = statement.executeUpdateDelete() != 0;
            if (updated) notifyChanged(model, BaseModel.Action.UPDATE);
            return updated;
        } finally {
            statement.close();
        }
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            return inserted(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    /** Copies the new row id into the model and notifies; -1 means nothing was inserted. */
    protected long inserted(T model, long id) {
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
            notifyChanged(model, BaseModel.Action.INSERT);
        }
        return id;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) notifyChanged(model, BaseModel.Action.DELETE);
            // The model's auto-increment id is reset to 0 whether or not a row was deleted.
            modelAdapter.updateAutoIncrement(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }

    private void notifyChanged(T model, BaseModel.Action action) {
        ChangeNotifier.getInstance().notifyModelChanged(model, modelAdapter, action);
    }
}
