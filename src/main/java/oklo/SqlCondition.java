/*
 * Holds one equality test and writes it into SQL. appendTo emits the column and =, then either the
 * other column, NULL, or a ? slot whose value it adds to args. This keeps slots and arguments in
 * the same order.
 */
package oklo;

import java.util.List;

/**
 * "column=?" with its value, "column=NULL", or "column=other column".
 */
public class SqlCondition {
    private final String column;
    private final Object value;
    private final String otherColumn;

    SqlCondition(String column, Object value, String otherColumn) {
        this.column = column;
        this.value = value;
        this.otherColumn = otherColumn;
    }

    public String columnName() {
        return column;
    }

    public Object value() {
        return value;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column).append('=');
        if (otherColumn != null) {
            sql.append(otherColumn);
        } else if (value == null) {
            sql.append("NULL");
        } else {
            sql.append('?');
            args.add(value);
        }
    }
}
