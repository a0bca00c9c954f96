package oklo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement on one table with its WHERE conditions joined by AND; values are bound as parameters.
 */
public class ConditionalQuery<T> {
    private final Class<T> table;
    private final BaseModel.Action action;
    final StringBuilder sql;
    final List<Object> args;

    ConditionalQuery(Class<T> table, String start, List<Object> startArgs, BaseModel.Action action, SqlCondition[] conditions) {
        this.table = table;
        this.action = action;
        sql = new StringBuilder(start);
        args = new ArrayList<>(startArgs);
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendTo(sql, args);
        }
    }

    public Class<T> getTable() {
        return table;
    }

    public void execute() {
        execute(FlowManager.getWritableDatabaseForTable(table));
    }

    /** Runs an UPDATE or DELETE and tells the change notifier about the table. */
    public void execute(DatabaseWrapper wrapper) {
        wrapper.executeUpdateDelete(sql.toString(), args.toArray());
        ChangeNotifier.getInstance().notifyChange(table, action);
    }
}
