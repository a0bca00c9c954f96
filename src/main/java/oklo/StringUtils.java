/*
 * isNotEmpty is true only for a non-null string with at least one character.
 */
package oklo;

public final class StringUtils {
    public static boolean isNotEmpty(final String input) {
        return (input != null)
                        && !input.equals("")
                        && (input.length() > 0);
    }
}
