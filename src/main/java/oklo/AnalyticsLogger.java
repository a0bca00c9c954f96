package oklo;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priratec.utils.AppConfig;

/**
 * Static wrapper around Firebase Analytics; every helper builds a Bundle of string params and
 * sends it through logEvent.
 */
public final class AnalyticsLogger {
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Set only by initialize, so selectButtonByResource needs initialize to have run first or it
     * fails on a null context.
     */
    private static Context context;

    public static FirebaseAnalytics initialize(Context context2) {
        context = context2;
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics = instance;
        return instance;
    }

    /**
     * Creates the Firebase instance on first use from AppConfig.context when initialize was never
     * called. Any exception in that path, including a null context, is sent to Crashlytics and the
     * event is dropped instead of being thrown.
     */
    public static void logEvent(String str, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(str, bundle);
            return;
        }
        try {
            initialize(AppConfig.context);
            firebaseAnalytics.logEvent(str, bundle);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Unlike logEvent, this does not initialize lazily; calling it before initialize or before any
     * logEvent throws NullPointerException.
     */
    public static void setCollectionEnabled(boolean z) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(z);
    }

    /**
     * The argument is a string resource id; the event records that resource's text under
     * item_name.
     */
    public static void selectButtonByResource(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", context.getString(i));
        bundle.putString("content_type", "button");
        logEvent("select_content", bundle);
    }

    public static void selectButton(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", str);
        bundle.putString("content_type", "button");
        logEvent("select_content", bundle);
    }

    public static void selectDrawerButton(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", str);
        bundle.putString("content_type", "drawerButton");
        logEvent("select_content", bundle);
    }

    public static void logScore(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", str);
        bundle.putString("score", str2);
        logEvent("post_score", bundle);
    }

    /**
     * Same event as logScore, but it also carries item_id.
     */
    public static void logScoreWithId(String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", str);
        bundle.putString("item_name", str2);
        bundle.putString("score", str3);
        logEvent("post_score", bundle);
    }

    /**
     * The first argument is item_id, the second item_name and the third the share method;
     * content_type is always "recipe".
     */
    public static void logShare(String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "recipe");
        bundle.putString("method", str3);
        bundle.putString("item_id", str);
        bundle.putString("item_name", str2);
        logEvent("share", bundle);
    }

    public static void logSearch(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", str);
        logEvent("search", bundle);
    }

    /**
     * Argument order is id then name, the reverse of the bundle order below; no score is included.
     */
    public static void logRecipeScore(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        logEvent("post_score", bundle);
    }

    public static void logCategoryView(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", str);
        logEvent("view_item_list", bundle);
    }

    /**
     * The view_item helpers all take (id, name) and differ only in the source value, which this
     * one leaves out.
     */
    public static void logRecipeView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        logEvent("view_item", bundle);
    }

    public static void logCategoryList(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", str);
        logEvent("view_item_list", bundle);
    }

    public static void logNotificationReminderView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "notificationReminder");
        logEvent("view_item", bundle);
    }

    public static void logNotificationReceivedView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "notificationReceived");
        logEvent("view_item", bundle);
    }

    public static void logNotificationRateView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "notificationRate");
        logEvent("view_item", bundle);
    }

    public static void logNotificationView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "notification");
        logEvent("view_item", bundle);
    }

    public static void logNotificationEngagementView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "notificationEngagement");
        logEvent("view_item", bundle);
    }

    public static void logTranslationView(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        bundle.putString("source", "translation");
        logEvent("view_item", bundle);
    }

    /**
     * The argument is a string resource id holding the event name; the event has no params.
     */
    public static void logEvent(int i) {
        logEvent(AppConfig.context.getString(i), new Bundle());
    }

    public static void logBookmark(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", str2);
        bundle.putString("item_id", str);
        logEvent("add_to_wishlist", bundle);
    }

    public static void logWishlistRequest(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "request");
        bundle.putString("item_name", str);
        logEvent("add_to_wishlist", bundle);
    }
}
