// Stand-in for ChipCloud (fisk.chipcloud): adds toggleable chips to a FlexboxLayout.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

public class a {
    /** Selection mode: a multiple, b single, c none (taps only report). */
    public enum a_2 { a, b, c }

    private final Context context;
    private final FlexboxLayout layout;
    private final b config;
    private d listener;

    public a(Context context, FlexboxLayout layout, b config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Adds a chip showing label.toString(), with an optional drawable at its start. */
    public void a(Object label, Drawable icon) {
        TextView chip = new TextView(context);
        chip.setText(String.valueOf(label));
        chip.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        float dp = context.getResources().getDisplayMetrics().density;
        chip.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (config.g) lp.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        chip.setClickable(true);
        chip.setOnClickListener(v -> {
            int index = layout.indexOfChild(v);
            boolean checked = config.f == a_2.c || !v.isSelected();
            if (config.f == a_2.b && checked) {
                for (int i = 0; i < layout.getChildCount(); i++) set(i, false);
            }
            if (config.f != a_2.c) set(index, checked);
            if (listener != null) listener.a(index, checked);
        });
        layout.addView(chip, lp);
        set(layout.getChildCount() - 1, false);
    }

    /** Unchecks the chip at index. */
    public void a(int index) {
        set(index, false);
    }

    private void set(int index, boolean checked) {
        TextView chip = (TextView) layout.getChildAt(index);
        chip.setSelected(checked);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100 * context.getResources().getDisplayMetrics().density);
        bg.setColor(checked ? config.b : config.c);
        chip.setBackground(bg);
        chip.setTextColor(checked ? config.d : config.e);
    }
}
