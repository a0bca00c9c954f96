package oklo;

/**
 * The start of a statement (SELECT ... or DELETE) that a FromClause continues.
 */
public interface Query {
    String getQuery();
}
