/*
 * Describes a column, optionally qualified by a table alias, and makes equality conditions on it.
 * eq passes the value through toDatabaseValue, which subclasses override to convert it. eqColumn
 * compares against another column's SQL and binds no value.
 */
package oklo;

/**
 * A table column; its conditions bind values as parameters.
 */
public class Property<T> implements IProperty {
    protected final Class<?> table;
    private final String name;
    private final TableAlias alias;

    public Property(Class<?> table, String name) {
        this(table, name, null);
    }

    private Property(Class<?> table, String name, TableAlias alias) {
        this.table = table;
        this.name = name;
        this.alias = alias;
    }

    @Override
    public String getQuery() {
        String column = QueryUtils.quoteIfNeeded(name);
        // With alias R and name name this gives `R`.`name`; without an alias it gives just `name`.
        return alias == null ? column : alias.getQuery() + "." + column;
    }

    public Property<T> withTable(TableAlias alias) {
        return new Property<>(table, name, alias);
    }

    public SqlCondition eq(T value) {
        return new SqlCondition(getQuery(), toDatabaseValue(value), null);
    }

    /** Same as eq; reads better in UPDATE ... SET. */
    public SqlCondition is(T value) {
        return eq(value);
    }

    public SqlCondition eqColumn(IProperty other) {
        return new SqlCondition(getQuery(), null, other.getQuery());
    }

    protected Object toDatabaseValue(Object value) {
        return value;
    }
}
