// Stand-in for MaterialScrollBar's AlphabetIndicator (com.turingtechnologies.materialscrollbar): the letter bubble.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {
    public AlphabetIndicator(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setTextColor(0xffffffff);
        setMinWidth((int) (56 * dp));
        setMinHeight((int) (56 * dp));
        setColor(0xff757575);
        setVisibility(GONE);
    }

    void setColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        setBackground(bg);
    }
}
