/*
 * Accumulates the FROM part of a SELECT or DELETE. The constructor writes the base query and
 * table, as and join append to the same builder, and JoinClause writes its ON values into args.
 * where copies the text, and ConditionalQuery copies args, so later appends here never reach the
 * WhereClause.
 */
package oklo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "... FROM `Table` [AS `a`] [joins]"; where or orderBy ends it.
 */
public class FromClause<T> {
    private final Class<T> table;
    private final BaseModel.Action action;
    final StringBuilder sql;
    final List<Object> args = new ArrayList<>();

    public FromClause(Query base, Class<T> table) {
        this.table = table;
        // A DELETE base reports DELETE to change listeners; every SELECT reports CHANGE.
        action = base instanceof DeleteQuery ? BaseModel.Action.DELETE : BaseModel.Action.CHANGE;
        sql = new StringBuilder(base.getQuery()).append(" FROM ").append(FlowManager.getModelAdapter(table).getTableName());
    }

    public FromClause<T> as(String alias) {
        sql.append(" AS ").append(QueryUtils.quoteIfNeeded(alias));
        return this;
    }

    public JoinClause<T> join(Class<?> joinTable, JoinClause.JoinType type) {
        return new JoinClause<>(this, joinTable, type);
    }

    public WhereClause<T> where(SqlCondition... conditions) {
        return new WhereClause<>(table, sql.toString(), args, action, conditions);
    }

    public WhereClause<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }
}
