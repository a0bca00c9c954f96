// Stand-in for Firebase Auth's FirebaseAuth: the current local user, kept in the app's SharedPreferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Context context;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAuth getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
        if (instance == null || instance.context != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences p = prefs();
        String uid = p.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, p.getString("name", null), p.getString("email", null));
    }

    /**
     * Stores whatever user it gets and always succeeds; the real call can fail, for example for a
     * user whose sign-in has expired.
     */
    public Task<Void> updateCurrentUser(FirebaseUser user) {
        prefs().edit().putString("uid", user.getUid()).putString("name", user.getDisplayName())
                .putString("email", user.getEmail()).commit();
        return Tasks.forResult(null);
    }

    public void signOut() {
        prefs().edit().clear().commit();
    }
}
