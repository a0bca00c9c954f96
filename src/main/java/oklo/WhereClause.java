/*
 * Adds ORDER BY and LIMIT to the conditional statement and reads its results. queryList and
 * querySingle load rows into models through the table's adapter, and count reads the first column
 * of the first row. Each read opens a cursor on the table's database and closes it before
 * returning. RawQuery also uses load.
 */
package oklo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT (or DELETE) with its WHERE, ORDER BY and LIMIT, read into models by the table's adapter.
 */
public class WhereClause<T> extends ConditionalQuery<T> {
    private boolean ordered;

    WhereClause(Class<T> table, String start, List<Object> startArgs, BaseModel.Action action, SqlCondition[] conditions) {
        super(table, start, startArgs, action, conditions);
    }

    public WhereClause<T> orderBy(IProperty property, boolean ascending) {
        // The first call writes ORDER BY and later calls add a comma, so orderBy(a,
        // true).orderBy(b, false) gives ORDER BY `a` ASC,`b` DESC.
        sql.append(ordered ? "," : " ORDER BY ").append(property.getQuery()).append(ascending ? " ASC" : " DESC");
        ordered = true;
        return this;
    }

    public WhereClause<T> limit(int count) {
        sql.append(" LIMIT ?");
        // The limit is bound like any other value, taking the next ? slot after the WHERE
        // arguments.
        args.add(count);
        return this;
    }

    public List<T> queryList() {
        try (FlowCursor cursor = FlowManager.getWritableDatabaseForTable(getTable()).rawQuery(sql.toString(), args.toArray())) {
            return load(getTable(), cursor, false);
        }
    }

    public T querySingle() {
        try (FlowCursor cursor = FlowManager.getWritableDatabaseForTable(getTable()).rawQuery(sql.toString(), args.toArray())) {
            List<T> models = load(getTable(), cursor, true);
            return models.isEmpty() ? null : models.get(0);
        }
    }

    /** For a selectCount query: the counted rows. */
    public long count() {
        return count(FlowManager.getWritableDatabaseForTable(getTable()));
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    private long count(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = wrapper.rawQuery(sql.toString(), args.toArray())) {
            // An empty result counts as 0, so hasData is false.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    static <T> List<T> load(Class<T> table, FlowCursor cursor, boolean firstOnly) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        // The cursor starts before the first row; firstOnly stops after one model, so querySingle
        // builds no more.
        while (cursor.moveToNext()) {
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            models.add(model);
            if (firstOnly) break;
        }
        return models;
    }
}
