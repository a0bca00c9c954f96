/*
 * Writes the join into the owning FromClause's SQL as soon as it is created; as and on keep
 * appending to that same builder, and on returns the FromClause so the chain goes on.
 */
package oklo;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * "INNER JOIN `Table` [AS `a`] ON ..." added to a FromClause.
 */
public class JoinClause<T> {
    public enum JoinType { INNER }

    private final FromClause<T> from;

    JoinClause(FromClause<T> from, Class<?> table, JoinType type) {
        this.from = from;
        from.sql.append(' ').append(type.name()).append(" JOIN ").append(FlowManager.getModelAdapter(table).getTableName());
    }

    public JoinClause<T> as(String alias) {
        from.sql.append(" AS ").append(QueryUtils.quoteIfNeeded(alias));
        return this;
    }

    public FromClause<T> on(SqlCondition... conditions) {
        // Conditions are joined by AND, and their values enter the FromClause's args in the order
        // of their ? slots.
        for (int i = 0; i < conditions.length; i++) {
            from.sql.append(i == 0 ? " ON " : " AND ");
            conditions[i].appendTo(from.sql, from.args);
        }
        return from;
    }
}
