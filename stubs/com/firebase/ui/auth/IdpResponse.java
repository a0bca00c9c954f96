// Stand-in for FirebaseUI's IdpResponse: the result the sign-in screen hands back.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    static final String EXTRA_ERROR = "com.firebase.ui.auth.ERROR";

    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    /** Null when the screen was left without an answer (Back). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return new IdpResponse((Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public Exception getError() {
        return error;
    }
}
