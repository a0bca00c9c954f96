/*
 * Names SQLite's ON CONFLICT resolutions, with NONE for no clause.
 */
package oklo;

public enum ConflictAction {
    NONE,
    ROLLBACK,
    ABORT,
    FAIL,
    IGNORE,
    REPLACE
}
