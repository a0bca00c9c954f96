// Stand-in for ChipCloud (fisk.chipcloud): adds toggleable chips to a FlexboxLayout.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

public class ChipCloud {
    /** Selection mode: multi, single, or none (taps only report). */
    public enum SelectMode { multi, single, none }

    private final Context context;
    private final FlexboxLayout layout;
    private final ChipCloudConfig config;
    private ChipListener listener;

    public ChipCloud(Context context, FlexboxLayout layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    /** Adds a chip showing label.toString(), with an optional drawable at its start. */
    public void addChip(Object label, Drawable icon) {
        TextView chip = new TextView(context);
        chip.setText(String.valueOf(label));
        chip.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        float dp = context.getResources().getDisplayMetrics().density;
        chip.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (config.useInsetPadding) lp.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        chip.setClickable(true);
        chip.setOnClickListener(v -> {
            int index = layout.indexOfChild(v);
            boolean checked = config.selectMode == SelectMode.none || !v.isSelected();
            if (config.selectMode == SelectMode.single && checked) {
                for (int i = 0; i < layout.getChildCount(); i++) set(i, false);
            }
            if (config.selectMode != SelectMode.none) set(index, checked);
            if (listener != null) listener.chipCheckedChange(index, checked);
        });
        layout.addView(chip, lp);
        set(layout.getChildCount() - 1, false);
    }

    /** Unchecks the chip at index. */
    public void deselectIndex(int index) {
        set(index, false);
    }

    private void set(int index, boolean checked) {
        TextView chip = (TextView) layout.getChildAt(index);
        chip.setSelected(checked);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100 * context.getResources().getDisplayMetrics().density);
        bg.setColor(checked ? config.checkedChipColor : config.uncheckedChipColor);
        chip.setBackground(bg);
        chip.setTextColor(checked ? config.checkedTextColor : config.uncheckedTextColor);
    }
}
