package com.priratec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide settings and shared references: contexts, the current activity, the API key, the
 * server and feed URLs, ads and a few intent and asset helpers.
 */
public final class AppConfig {
    /** JVM system property naming the recipe server, e.g. "http://127.0.0.1:8080". */
    public static final String SERVER_PROPERTY = "recipes.server";
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    public static Context appContext;
    public static Context context;
    public static Activity currentActivity;
    public static String environment = "production";
    public static String apiKey = "recipes-app";

    private static String moreAppsUrl = "https://app.example/crosspromote/more_apps.json";
    private static String moreRecipeAppsUrl = "https://app.example/crosspromote/more_recipe_apps.json";
    private static boolean showAds = true;

    private AppConfig() {
    }

    /**
     * Falls back to the application context for context, and points the API and the
     * cross-promote feeds at the server named by the "recipes.server" property when it is set.
     */
    public static void init() {
        if (context == null) {
            context = appContext;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.trim().isEmpty()) {
            server = server.trim().replaceAll("/+$", "");
            ApiUtils.BASE_URL = server + "/";
            moreAppsUrl = server + "/crosspromote/more_apps.json";
            moreRecipeAppsUrl = server + "/crosspromote/more_recipe_apps.json";
        }
    }

    public static AdRequest adRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean shouldShowAds() {
        return showAds;
    }

    /** Native ads follow the ads setting. */
    public static boolean isNativeAdsEnabled() {
        return shouldShowAds();
    }

    public static String getMoreAppsUrl() {
        return moreAppsUrl;
    }

    public static String getMoreRecipeAppsUrl() {
        return moreRecipeAppsUrl;
    }

    /**
     * Reads an asset file as UTF-8 text; a missing or unreadable asset is logged and gives null.
     */
    public static String readAsset(String path) {
        try (InputStream in = appContext.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A chooser to share the app's store link as text. */
    public static Intent getShareIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appContext.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, appContext.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + appContext.getPackageName());
        return Intent.createChooser(send, appContext.getString(R.string.drw_share));
    }

    public static Intent getAppFacebookPageIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/" + appContext.getString(R.string.facebook_page_id)));
    }

    public static Intent getCompanyFacebookPageIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));
    }
}
