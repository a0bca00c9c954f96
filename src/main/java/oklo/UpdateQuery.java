/*
 * Builds an UPDATE. The constructor writes the table and SET, each set call appends assignments
 * with their bound values, and where passes the text and arguments to a ConditionalQuery that
 * reports UPDATE.
 */
package oklo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "UPDATE `Table` SET `col`=?, ..." followed by where.
 */
public class UpdateQuery<T> {
    private final Class<T> table;
    private final StringBuilder sql;
    private final List<Object> args = new ArrayList<>();
    private boolean hasValues;

    public UpdateQuery(Class<T> table) {
        this.table = table;
        sql = new StringBuilder("UPDATE ").append(FlowManager.getModelAdapter(table).getTableName()).append(" SET ");
    }

    public UpdateQuery<T> set(SqlCondition... values) {
        for (SqlCondition value : values) {
            // hasValues carries over between set calls, so set(a).set(b) still gives `a`=?,`b`=?.
            // A null value writes =NULL, which clears the column.
            if (hasValues) sql.append(',');
            value.appendTo(sql, args);
            hasValues = true;
        }
        return this;
    }

    public ConditionalQuery<T> where(SqlCondition... conditions) {
        return new ConditionalQuery<>(table, sql.toString(), args, BaseModel.Action.UPDATE, conditions);
    }
}
