// Stand-in for App Invites' AppInviteInvitation: the invitation becomes a plain text SEND intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {
    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;
        private Uri deepLink;
        private Uri customImage;
        private CharSequence callToActionText;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            this.customImage = customImage;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        /**
         * Builds a plain text share intent, whereas the real builder's intent opens the invitation
         * screen; the custom image is added as an extra under its own key.
         */
        public Intent build() {
            StringBuilder text = new StringBuilder();
            if (message != null) {
                text.append(message);
            }
            if (deepLink != null) {
                text.append(text.length() > 0 ? "\n" : "").append(callToActionText != null ? callToActionText + ": " : "").append(deepLink);
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
            if (customImage != null) {
                send.putExtra("customImage", customImage);
            }
            return send;
        }
    }
}
