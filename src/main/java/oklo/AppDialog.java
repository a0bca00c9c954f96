/*
 * Wraps an AlertDialog built once from a Builder; the Builder only records settings, and build or
 * show turns them into the dialog. The positive button gets its listener in show rather than in
 * the builder, because that replaces AlertDialog's own click handling. The dialog is dismissed
 * first and the callback runs afterwards, so a callback that shows the dialog again is not
 * dismissed right behind it.
 */
package oklo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priratec.arabicfoodrecipes.R;

/**
 * A dialog built from title, content or a layout, list items and buttons, on top of AlertDialog.
 * Button callbacks run after the dialog is dismissed, so a callback may show it again.
 */
public class AppDialog {

    public interface ButtonCallback {
        void onClick(AppDialog dialog);
    }

    public interface ItemListener {
        void onItemClick(int which, CharSequence item);
    }

    private final AlertDialog dialog;
    private final View contentView;
    private final boolean fullWidth;
    /**
     * Only the positive button has a callback; the negative button just dismisses the dialog.
     */
    private final ButtonCallback positiveCallback;

    private AppDialog(Builder b) {
        contentView = b.contentView;
        fullWidth = b.fullWidth;
        positiveCallback = b.positiveCallback;
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setMessage(b.content)
                .setCancelable(b.cancelable)
                .setPositiveButton(b.positiveText, null)
                .setNegativeButton(b.negativeText, null);
        if (contentView != null) {
            builder.setView(contentView);
        }
        if (b.items != null) {
            final CharSequence[] items = b.items;
            final ItemListener listener = b.itemListener;
            // Tapping an item calls the listener with its index and text, and then AlertDialog
            // dismisses itself. With no listener set, the tap only dismisses.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onItemClick(which, items[which]);
                    }
                }
            });
        }
        dialog = builder.create();
        // This is applied only when requested, so otherwise the platform default holds.
        if (b.canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // getButton finds the button only once the dialog has been shown, so the listener below is
        // attached after dialog.show().
        dialog.show();
        if (fullWidth) {
            // Full width spans the screen, while the height still follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the callback call show again and keep
                    // the dialog open.
                    dialog.dismiss();
                    if (positiveCallback != null) {
                        positiveCallback.onClick(AppDialog.this);
                    }
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence[] items;
        private ItemListener itemListener;
        private ButtonCallback positiveCallback;
        private View contentView;
        /**
         * Dialogs are cancelable by default, so cancelable() leaves this value unchanged.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private boolean fullWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The default title and content are the sign-in prompt strings.
         */
        public Builder defaultTitle() {
            return setTitle(context.getString(R.string.sign_in_dialog_title));
        }

        public Builder defaultContent() {
            content = context.getString(R.string.sign_in_dialog_content);
            return this;
        }

        public Builder setLayout(int layoutRes) {
            // Inflated with no parent, so the root's layout parameters from XML are dropped;
            // getContentView returns this view.
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder items(int arrayRes) {
            // Items are resolved as text, so styled strings keep their spans.
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallback(ItemListener listener) {
            itemListener = listener;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            positiveText = context.getString(textRes);
            return this;
        }

        public Builder defaultNegativeText() {
            negativeText = context.getString(R.string.cancel);
            return this;
        }

        public Builder setPositiveCallback(ButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder cancelable() {
            cancelable = true;
            return this;
        }

        public Builder setCanceledOnTouchOutside() {
            canceledOnTouchOutside = true;
            return this;
        }

        public Builder setFullWidth() {
            fullWidth = true;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(this);
        }

        public AppDialog show() {
            AppDialog appDialog = build();
            appDialog.show();
            return appDialog;
        }
    }
}
