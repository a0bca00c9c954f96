/*
 * Holds the column list of a SELECT and passes itself to a FromClause, which reads getQuery as the
 * start of the statement.
 */
package oklo;

/**
 * Starts a SELECT: all columns, the given columns, or COUNT(*).
 */
public final class QueryBuilder implements Query {
    private final String columns;

    private QueryBuilder(String columns) {
        this.columns = columns;
    }

    public static QueryBuilder select() {
        return new QueryBuilder("*");
    }

    public static QueryBuilder selectColumns(IProperty... properties) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            // Commas go only between entries, so name and id give `name`,`id`; with no properties
            // the list is empty and the query is "SELECT ".
            if (columns.length() > 0) columns.append(',');
            columns.append(property.getQuery());
        }
        return new QueryBuilder(columns.toString());
    }

    public static QueryBuilder selectCount() {
        return new QueryBuilder("COUNT(*)");
    }

    public <T> FromClause<T> from(Class<T> table) {
        return new FromClause<>(this, table);
    }

    @Override
    public String getQuery() {
        return "SELECT " + columns;
    }
}
