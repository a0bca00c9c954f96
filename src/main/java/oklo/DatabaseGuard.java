package oklo;

/**
 * Switches change notifications on and off, e.g. while a bulk import runs.
 */
public final class DatabaseGuard {
    private static volatile boolean enabled = true;

    private DatabaseGuard() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
