/*
 * An ImageView that, when constructed, prepares seven 40-pixel views laid out for the bottom
 * centre of a RelativeLayout, alternating between two drawables. The views are kept hidden in a
 * list, and nothing in this class attaches, shows or animates them.
 */
package com.priratec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priratec.arabicfoodrecipes.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutAnimation extends ImageView {
    private Context context;
    private int frameCount;
    private List<View> views = new ArrayList<>();

    private static final int[] frameDrawables =
            {R.drawable.heart,
                    R.drawable.drw_fav};

    public LayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // frameCount must be set before createViews, which reads it as the number of views to
        // build.
        this.frameCount = 7;
        createViews();
    }

    private void createViews() {
        // Clearing first keeps a repeated call from doubling the list.
        views.clear();
        View v;
        RelativeLayout.LayoutParams layoutParams;
        int size = 40;
        for (int x = 0; x < frameCount; x++) {
            v = new View(context);
            layoutParams = new RelativeLayout.LayoutParams(size, size);

            // The views are built hidden and never attached to a parent here.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            v.setLayoutParams(layoutParams);
            // x % 2 alternates the drawables: views 0, 2, 4 and 6 get the first one, and views 1,
            // 3 and 5 get the second.
            v.setBackgroundResource(frameDrawables[x % frameDrawables.length]);
            v.setVisibility(GONE);
            views.add(v);

        }
    }
}
