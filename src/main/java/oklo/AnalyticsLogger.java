/*
 * Sends analytics events through one shared Firebase Analytics instance held in a static field,
 * with helpers that fill a Bundle with fixed keys and send it under a fixed event name.
 * `initialize` sets both static fields. `logEvent` initializes lazily from `AppConfig.context`
 * when no instance exists yet, and reports any exception to Crashlytics instead of throwing.
 * `setCollectionEnabled` and `selectButtonByResource` read the static fields directly, with no
 * lazy step, so one of those earlier calls must have run first.
 */
package oklo;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priratec.utils.AppConfig;

public final class AnalyticsLogger {
    /**
     * Null until `initialize` runs, either called directly or from `logEvent`'s lazy path.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Set only by `initialize`, and read only by `selectButtonByResource` to resolve string ids.
     */
    private static Context context;

    /**
     * Each call overwrites both static fields, so the last context passed in wins.
     */
    public static FirebaseAnalytics initialize(Context appContext) {
        context = appContext;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return firebaseAnalytics;
    }

    /**
     * Once initialized, each call takes the fast path; otherwise it initializes from
     * `AppConfig.context` and sends. If that path throws, the exception goes to Crashlytics and
     * this event is dropped, not retried.
     */
    public static void logEvent(String name, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, bundle);
            return;
        }
        try {
            initialize(AppConfig.context);
            firebaseAnalytics.logEvent(name, bundle);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void setCollectionEnabled(boolean enabled) {
        // Uses the field without the lazy initialization in `logEvent`, so `initialize` or an
        // earlier `logEvent` must have already set it.
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    public static void selectButtonByResource(int nameRes) {
        Bundle bundle = new Bundle();
        // Reads the stored `context` field, not `AppConfig.context`. The lazy init inside
        // `logEvent` only happens after this line, so the field must already be set.
        bundle.putString("item_name", context.getString(nameRes));
        bundle.putString("content_type", "button");
        logEvent("select_content", bundle);
    }

    public static void selectButton(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "button");
        logEvent("select_content", bundle);
    }

    /**
     * Same `select_content` event as `selectButton`; only `content_type` differs ("drawerButton"
     * vs "button").
     */
    public static void selectDrawerButton(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "drawerButton");
        logEvent("select_content", bundle);
    }

    /**
     * Sends `post_score` without an `item_id`; `logScoreWithId` sends the same event with one.
     */
    public static void logScore(String itemName, String score) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("score", score);
        logEvent("post_score", bundle);
    }

    public static void logScoreWithId(String itemId, String itemName, String score) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("score", score);
        logEvent("post_score", bundle);
    }

    public static void logShare(String itemId, String itemName, String method) {
        Bundle bundle = new Bundle();
        // `content_type` is always "recipe" here, whatever item is shared.
        bundle.putString("content_type", "recipe");
        bundle.putString("method", method);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        logEvent("share", bundle);
    }

    public static void logSearch(String searchTerm) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        logEvent("search", bundle);
    }

    public static void logRecipeScore(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        // Uses the key "content", not "content_type" as in the share and button events, and sends
        // no score value.
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        logEvent("post_score", bundle);
    }

    public static void logCategoryView(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        // Sends exactly the same payload as `logCategoryList`, so events from the two methods
        // cannot be told apart.
        logEvent("view_item_list", bundle);
    }

    public static void logRecipeView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        logEvent("view_item", bundle);
    }

    public static void logCategoryList(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        logEvent("view_item_list", bundle);
    }

    public static void logNotificationReminderView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // This and the notification, translation and recipe-view helpers all send `view_item` with
        // the same three keys; only the `source` value differs, and `logRecipeView` sends no
        // source at all.
        bundle.putString("source", "notificationReminder");
        logEvent("view_item", bundle);
    }

    public static void logNotificationReceivedView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        bundle.putString("source", "notificationReceived");
        logEvent("view_item", bundle);
    }

    public static void logNotificationRateView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // Source tag "notificationRate".
        bundle.putString("source", "notificationRate");
        logEvent("view_item", bundle);
    }

    public static void logNotificationView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // Source tag "notification".
        bundle.putString("source", "notification");
        logEvent("view_item", bundle);
    }

    public static void logNotificationEngagementView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // Source tag "notificationEngagement".
        bundle.putString("source", "notificationEngagement");
        logEvent("view_item", bundle);
    }

    public static void logTranslationView(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // Source tag "translation".
        bundle.putString("source", "translation");
        logEvent("view_item", bundle);
    }

    /**
     * The argument is a string resource id holding the event name; the event has no params.
     */
    public static void logEvent(int nameRes) {
        // Resolves the name through `AppConfig.context`, not the stored field, so this works
        // before `initialize` as long as `AppConfig.context` is set.
        logEvent(AppConfig.context.getString(nameRes), new Bundle());
    }

    public static void logBookmark(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "recipe");
        bundle.putString("item_name", itemName);
        bundle.putString("item_id", itemId);
        // Bookmarks go out as `add_to_wishlist` with an item id; `logWishlistRequest` uses the
        // same event with content "request" and no id.
        logEvent("add_to_wishlist", bundle);
    }

    public static void logWishlistRequest(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "request");
        bundle.putString("item_name", itemName);
        logEvent("add_to_wishlist", bundle);
    }
}
