// Stand-in for the DBFlow library's ModelAdapter: maps one model class to its table; the generated *_Table classes fill it in.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.Collection;

import oklo.ChangeNotifier;
import oklo.ConditionGroup;
import oklo.ConflictAction;
import oklo.DatabaseGuard;
import oklo.DatabaseStatement;
import oklo.DatabaseWrapper;
import oklo.FlowCursor;
import oklo.IProperty;
import oklo.ModelSaver;
import oklo.Property;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract String getTableName();

    public abstract ConflictAction getInsertOnConflictAction();

    public abstract Property<?> getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    /** Tables without a generated key insert every column. */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /** Tables without an autoincrement column have no key to copy back. */
    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * Tables without an autoincrement column get null here, and getAutoIncrementingColumnName
     * below also gives null; DBFlow's own ModelAdapter throws an InvalidDBConfiguration from both
     * instead.
     */
    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    private ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public boolean save(T model) {
        return getModelSaver().save(model, databaseDefinition.getWritableDatabase());
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model, databaseDefinition.getWritableDatabase());
    }

    /** Inserts every model in one transaction and sends one table notice instead of one per row. */
    public void insertAll(Collection<T> models) {
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        boolean notify = DatabaseGuard.isEnabled();
        DatabaseGuard.setEnabled(false);
        wrapper.beginTransaction();
        try {
            for (T model : models) getModelSaver().insert(model, wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
            DatabaseGuard.setEnabled(notify);
        }
        if (notify) ChangeNotifier.getInstance().notifyChange(getModelClass(), BaseModel.Action.INSERT);
    }
}
