package oklo;

/**
 * What an insert does when it breaks a constraint, as in SQLite's INSERT OR ...
 */
public enum ConflictAction {
    NONE,
    ROLLBACK,
    ABORT,
    FAIL,
    IGNORE,
    REPLACE
}
