/*
 * Collation choices, from NONE through LOCALIZED and UNICODE, as plain constants.
 */
package oklo;

public enum Collation {
    NONE,
    BINARY,
    NOCASE,
    RTRIM,
    LOCALIZED,
    UNICODE
}
