package oklo;

/**
 * Starts a DELETE; with no WHERE it removes every row of the table.
 */
public final class DeleteQuery implements Query {
    @Override
    public String getQuery() {
        return "DELETE";
    }
}
