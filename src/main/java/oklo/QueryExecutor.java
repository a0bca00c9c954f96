package oklo;

/**
 * Runs an UPDATE or DELETE on its table's database.
 */
public class QueryExecutor<T> {
    private final ConditionalQuery<T> query;

    public QueryExecutor(ConditionalQuery<T> query) {
        this.query = query;
    }

    public void execute() {
        query.execute();
    }
}
