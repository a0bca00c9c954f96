package oklo;

public final class QueryUtils {
    private QueryUtils() {
    }

    /** name becomes `name`; an already quoted name is kept. */
    public static String quoteIfNeeded(String name) {
        if (name.length() > 1 && name.startsWith("`") && name.endsWith("`")) return name;
        return "`" + name.replace("`", "``") + "`";
    }
}
