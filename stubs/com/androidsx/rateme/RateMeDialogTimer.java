// Stand-in for rate-me's RateMeDialogTimer (com.androidsx.rateme): counts starts and days, says when to ask.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public final class RateMeDialogTimer {
    static final int MIN_STARTS = 3;
    static final long MIN_DAYS = 2;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rateme", Context.MODE_PRIVATE);
    }

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    /** Counts one start; the first start's day is kept. */
    public static void onStart(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit().putInt("starts", p.getInt("starts", 0) + 1);
        if (!p.contains("firstDay")) e.putLong("firstDay", today());
        e.apply();
    }

    /** Whether to ask now: enough starts and days since the first, and no answer yet. */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences p = prefs(context);
        return !p.getBoolean("answered", false) && p.getInt("starts", 0) >= MIN_STARTS
                && today() - p.getLong("firstDay", today()) >= MIN_DAYS;
    }

    /** The user rated or declined: never ask again. */
    static void answered(Context context) {
        prefs(context).edit().putBoolean("answered", true).apply();
    }

    /** Ask later: counting starts over from today. */
    static void later(Context context) {
        prefs(context).edit().putInt("starts", 0).putLong("firstDay", today()).apply();
    }
}
