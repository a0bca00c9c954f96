/*
 * An alias built through its Builder; getQuery gives the quoted name, so R becomes `R`, which
 * Property writes before a column.
 */
package oklo;

public final class TableAlias {
    private final String name;

    private TableAlias(String name) {
        this.name = name;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    String getQuery() {
        return QueryUtils.quoteIfNeeded(name);
    }

    public static final class Builder {
        private final String name;

        private Builder(String name) {
            this.name = name;
        }

        public TableAlias build() {
            return new TableAlias(name);
        }
    }
}
