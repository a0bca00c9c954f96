/*
 * Shows the settings screen built from the settings XML resource, turns two preferences into
 * sign-out buttons and forwards changes of the analytics preference. onCreate sets up the toolbar
 * or pads the list, inflates the preferences, and registers the activity as a listener on the
 * default SharedPreferences. It then attaches click handlers for the Facebook and account entries.
 * onSharedPreferenceChanged reacts only to the analytics key and passes its boolean to
 * AnalyticsLogger.
 */
package com.priratec.food.recipes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.ui.DialogUtils;

import oklo.AnalyticsLogger;

/**
 * <h1>Settings</h1>
 * <p>
 * This Activity shows the settings page
 * </p>
 */

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Add a toolbar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // Without a toolbar in the layout, the preference list, which PreferenceActivity looks up
        // as android.R.id.list, only gets a top padding of tool_bar_top_padding.
        if (toolbar != null) {
            toolbar.setTitle(R.string.drw_settings);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu_back_white));
            toolbar.setNavigationOnClickListener(view -> finish());

        } else {
            ListView list = (ListView) findViewById(android.R.id.list);
            int tool_bar_top_padding = (int) getResources().getDimension(R.dimen.tool_bar_top_padding);
            list.setPadding(0, tool_bar_top_padding, 0, 0);
        }

        // Add preferences from XML resource
        addPreferencesFromResource(R.xml.settings);

        // Set a listener for preferences to change variable correctly
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);

        // Log out of Facebook on click and show a toast
        Preference facebookPreference = findPreference(getString(R.string.pref_facebook));
        // The handler returns true in both branches, which marks the click as consumed.
        facebookPreference.setOnPreferenceClickListener(preference -> {
            // The login state is read through isFacebookLoggedIn. Logging out clears the current
            // access token, so a second click shows the not-logged-in toast.
            if (isFacebookLoggedIn()) {
                LoginManager.getInstance().logOut();
                DialogUtils.showToast(getString(R.string.fb_logged_out));
            } else {
                DialogUtils.showToast(getString(R.string.fb_not_logged_in));
            }
            return true;
        });

        // Sign out of the account on click and show a toast
        Preference accountPreference = findPreference(getString(R.string.pref_account));
        accountPreference.setOnPreferenceClickListener(preference -> {
            // A non-null current Firebase user picks the branch. AuthUI.signOut runs as a Task,
            // and the toast below is shown at once rather than when that task completes.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                AuthUI.getInstance()
                        .signOut(SettingsActivity.this)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            public void onComplete(@NonNull Task<Void> task) {

                            }
                        });

                DialogUtils.showToast(getString(R.string.account_logged_out));
            } else {
                DialogUtils.showToast(getString(R.string.account_not_logged_in));
            }
            return true;
        });

    }
    /**
     * Check if the Facebook user is logged in
     */
    public static boolean isFacebookLoggedIn() {
        // True only while the Facebook SDK holds a current access token. It is static, so it can
        // be called without an activity instance.
        return AccessToken.getCurrentAccessToken() != null;
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is compared with the resource string, so no other preference reaches the logger.
        // The default of true applies when nothing is stored for the key yet.
        if (key.equals(getString(R.string.pref_analytics))) {
            AnalyticsLogger.setCollectionEnabled(sharedPreferences.getBoolean(key, true));
        }
    }
}
