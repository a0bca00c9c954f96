/*
 * Static entry point that starts a SELECT COUNT(*) query.
 */
package oklo;

public final class SQLite {
    private SQLite() {
    }

    public static QueryBuilder selectCountOf() {
        return QueryBuilder.selectCount();
    }
}
