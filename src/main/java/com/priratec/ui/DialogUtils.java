/*
 * Static helpers that build a bookmarks explanation, an about box with linked text, and a sign-in
 * prompt, plus a short toast. The AlertDialog helpers call create() but not show(), so the caller
 * decides when to display them. The toast takes its context from the static AppConfig.context
 * rather than from a caller, so it needs no activity.
 */
package com.priratec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.Toast;

import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;

import oklo.AppDialog;

/**
 * Class used for creating dialogs and showing toasts.
 */

public final class DialogUtils {
    public static AlertDialog createBookmarksDialog(Context context) {
        // A null listener just closes the dialog.
        return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.bookmarks_dialog_title).setCancelable(true).setIcon(R.drawable.bookmark_icon).setPositiveButton(R.string.dialog_okay, null).setMessage(R.string.bookmakrs_dialog_text).create();
    }

    public static AlertDialog createAboutDialog(Context context) {
        // The terms link is appended from a string resource, so it can change without editing this
        // text.
        String text = "This application is developed by ExampleStudio. We hope this app was useful to you. We'd love to hear from you. Write to us at feedback@examplestudio.example\nVisit us online at: \nhttp://www.examplestudio.example/\n\nLike our page on Facebook: \nhttp://www.facebook.com/ExampleStudio\n\nFollow us at Twitter: \nhttp://twitter.com/examplestudio\n\nThank you for using this app.\n *The images used in this app are available in the public domain. If you believe we have made an error, please send us an email and we would remove that image.\nFor terms of use and copyrights: \n" + context.getString(R.string.terms_link);
        // A SpannableString is needed because Linkify attaches URL spans to the text in place.
        SpannableString spannableString = new SpannableString(text);
        // Linkify.ALL covers web URLs, emails, phone numbers and map addresses in the text.
        Linkify.addLinks(spannableString, Linkify.ALL);
        // The empty listener still closes the dialog, since AlertDialog dismisses after any of its
        // buttons is clicked.
        return new AlertDialog.Builder(context).setTitle(R.string.dialog_about).setMessage(spannableString).setNeutralButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
    }

    /**
     * Toast must be called from a thread with a Looper, normally the main thread.
     */
    public static void showToast(String message) {
        Toast.makeText(AppConfig.context, message, Toast.LENGTH_SHORT).show();
    }

    public static AppDialog createSignInDialog(Context context, AppDialog.ButtonCallback signInCallback) {
        AppDialog.Builder builder = new AppDialog.Builder(context);
        // The sign-in button runs the caller's callback; the negative button only closes the dialog.
        builder.defaultTitle().defaultContent().setPositiveText(R.string.sign_in_dialog_button).defaultNegativeText().cancelable();
        builder.setPositiveCallback(signInCallback);
        // The sign-in callback must be set before build() so the built dialog carries it.
        return builder.build();
    }
}
