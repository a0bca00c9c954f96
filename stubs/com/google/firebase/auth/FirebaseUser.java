// Stand-in for Firebase Auth's FirebaseUser: a local account made on the sign-in stand-in's screen.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;

    public FirebaseUser(String uid, String displayName, String email) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** A local account has no profile picture. */
    public Uri getPhotoUrl() {
        return null;
    }

    /** Nothing verifies the address of a local account. */
    public boolean isEmailVerified() {
        return false;
    }
}
