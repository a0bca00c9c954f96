/*
 * A condition that holds other conditions and writes them in parentheses, joined by AND, adding
 * their bind arguments in the same order.
 */
package oklo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND, usable wherever one condition is.
 */
public class ConditionGroup extends SqlCondition {
    private final List<SqlCondition> conditions = new ArrayList<>();

    private ConditionGroup() {
        // SqlCondition's own three values are left null, and the group writes only its children.
        super(null, null, null);
    }

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SqlCondition condition) {
        conditions.add(condition);
        return this;
    }

    public SqlCondition[] getConditions() {
        return conditions.toArray(new SqlCondition[0]);
    }

    @Override
    void appendTo(StringBuilder sql, List<Object> args) {
        // With children a and b this writes "(a AND b)", and an empty group writes "()".
        sql.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) sql.append(" AND ");
            conditions.get(i).appendTo(sql, args);
        }
        sql.append(')');
    }
}
