// Stand-in for rate-me's RateMeDialog (com.androidsx.rateme): the "rate this app" dialog and its builder.
package com.androidsx.rateme;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {
    static final float THRESHOLD = 4f;

    public RateMeDialog() {
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("package", packageName);
            args.putString("app", appName);
            args.putInt("header", 0xff3f51b5);
            args.putInt("body", 0xffffffff);
            args.putInt("text", 0xff212121);
            args.putInt("rate", 0xff3f51b5);
            args.putInt("buttons", 0xff303f9f);
        }

        /** Header background colour. */
        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("header", color);
            return this;
        }

        /** Body background colour. */
        public Builder setBodyBackgroundColor(int color) {
            args.putInt("body", color);
            return this;
        }

        /** Body text colour. */
        public Builder setBodyTextColor(int color) {
            args.putInt("text", color);
            return this;
        }

        /** Address that low ratings are sent to as feedback by e-mail. */
        public Builder enableFeedbackByEmail(String email) {
            args.putString("email", email);
            return this;
        }

        /** Adds a share button. */
        public Builder showShareButton() {
            args.putBoolean("share", true);
            return this;
        }

        /** Shows the app icon in the header. */
        public Builder showAppIcon() {
            args.putBoolean("icon", true);
            return this;
        }

        /** Rate button colour. */
        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rate", color);
            return this;
        }

        /** Colour of the other buttons' text. */
        public Builder setButtonTextColor(int color) {
            args.putInt("buttons", color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public DialogFragment build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context ctx = getActivity();
        final Bundle args = getArguments();
        final String pkg = args.getString("package");
        final String app = args.getString("app");
        final String storeUrl = "https://play.google.com/store/apps/details?id=" + pkg;
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(args.getInt("body"));

        LinearLayout header = new LinearLayout(ctx);
        header.setBackgroundColor(args.getInt("header"));
        header.setPadding(pad, pad, pad, pad);
        if (args.getBoolean("icon")) {
            ImageView icon = new ImageView(ctx);
            icon.setImageDrawable(ctx.getApplicationInfo().loadIcon(ctx.getPackageManager()));
            header.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        }
        TextView title = new TextView(ctx);
        title.setText(app);
        title.setTextSize(20);
        title.setTextColor(0xffffffff);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, 0, 0, 0);
        header.addView(title);
        root.addView(header);

        TextView message = new TextView(ctx);
        message.setText("If you enjoy " + app + ", please rate it.");
        message.setTextColor(args.getInt("text"));
        message.setPadding(pad, pad, pad, 0);
        root.addView(message);
        final RatingBar stars = new RatingBar(ctx);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        LinearLayout.LayoutParams starsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        starsLp.setMargins(pad, pad, pad, pad);
        root.addView(stars, starsLp);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.VERTICAL);
        final Button rate = button(ctx, buttons, "Rate", 0xffffffff);
        rate.setBackgroundColor(args.getInt("rate"));
        rate.setEnabled(false);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> rate.setEnabled(rating > 0));
        rate.setOnClickListener(v -> {
            float rating = stars.getRating();
            String email = args.getString("email");
            OnRatingListener.RatingAction answer;
            if (rating >= THRESHOLD) {
                answer = OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_STORE;
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            } else if (email != null) {
                answer = OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK;
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                        .putExtra(Intent.EXTRA_SUBJECT, app + " feedback")
                        .putExtra(Intent.EXTRA_TEXT, "Rating: " + (int) rating + "/5\n"));
            } else {
                answer = OnRatingListener.RatingAction.LOW_RATING;
            }
            finish(answer);
        });
        if (args.getBoolean("share")) {
            button(ctx, buttons, "Share", args.getInt("buttons")).setOnClickListener(v ->
                    open(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, app + " " + storeUrl), null)));
        }
        button(ctx, buttons, "Later", args.getInt("buttons")).setOnClickListener(v -> finish(OnRatingListener.RatingAction.LATER));
        button(ctx, buttons, "No, thanks", args.getInt("buttons")).setOnClickListener(v -> finish(OnRatingListener.RatingAction.DECLINED));
        buttons.setPadding(pad, 0, pad, pad);
        root.addView(buttons);

        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    private static Button button(Context ctx, LinearLayout into, String text, int color) {
        Button button = new Button(ctx);
        button.setText(text);
        button.setTextColor(color);
        into.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w("RateMe", "nothing handles " + intent);
        }
    }

    private void finish(OnRatingListener.RatingAction answer) {
        Context ctx = getActivity();
        if (answer == OnRatingListener.RatingAction.LATER) RateMeDialogTimer.later(ctx);
        else RateMeDialogTimer.answered(ctx);
        OnRatingListener listener = getArguments().getParcelable("listener");
        if (listener != null) listener.onRating(answer, THRESHOLD);
        dismiss();
    }
}
