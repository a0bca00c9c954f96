/*
 * Extends the AppBarLayout behaviour so that pulling down past full expansion stretches a header
 * instead of scrolling. On first layout it finds a view tagged "overScroll" and records the bar's
 * bottom and that view's height. Each pre-scroll at or past that bottom then adds to an offset,
 * scales the view by up to twice its size, and moves the bar's bottom down by half the added
 * height. When scrolling stops, scale and bottom return to rest, animated over 200 ms unless a
 * fling cleared the started flag. Without a tagged view, scrolling falls through to the base
 * behaviour.
 */
package com.priratec.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.priratec.arabicfoodrecipes.R;

public class MyAppBarLayoutBehavior extends AppBarLayout.Behavior {

    View overScrollView;
    /**
     * The app bar's bottom at rest, captured once. Every stretch is measured from it.
     */
    int initialBottom;
    private int overScrollHeight;
    private float scale;
    private float scrollOffset;
    /**
     * The bottom set by the last stretch step. The release animation starts from here.
     */
    int targetBottom;
    /**
     * Set on each nested scroll start. A fling faster than 100 clears it, and the release then
     * snaps back instead of animating.
     */
    private boolean scrollStarted;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        if (velocityY > 100) {
            scrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public MyAppBarLayoutBehavior() {
        super();
    }

    public MyAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        // The lookup repeats on each layout until the tagged view is found. Turning clipping off
        // lets the scaled view draw outside the bar.
        if (overScrollView == null) {
            overScrollView = parent.findViewWithTag("overScroll");
            if (overScrollView != null) {
                child.setClipChildren(false);
                initialBottom = child.getBottom();
                overScrollHeight = overScrollView.getHeight();
            }
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        scrollStarted = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target,
                nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Stretching applies when pulling down with the bar at or below rest, or pushing up while
        // the bar is still stretched. Otherwise normal collapsing runs.
        if (overScrollView != null && (dy < 0 && child.getBottom() >= initialBottom || dy > 0 && child.getBottom() > initialBottom)) {
            // The scrim is hidden during the stretch and shown again in onStopNestedScroll.
            coordinatorLayout.findViewById(R.id.title_scrim).setVisibility(View.GONE);
            CollapsingToolbarLayout collapsingToolbarLayout = coordinatorLayout.findViewById(R.id.collapsing_toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                collapsingToolbarLayout.setTitle("");
            }
            // dy is negative when pulling down, so the offset grows, and pushing up shrinks it.
            scrollOffset += -dy;
            // The offset is kept within 0..100, so scale stays in 1..2; e.g. offset 40 gives scale 1.4.
            scrollOffset = Math.max(0, Math.min(scrollOffset, 100));
            scale = 1 + scrollOffset / 100;
            scale = Math.max(1, scale);
            ViewCompat.setScaleX(overScrollView, scale);
            ViewCompat.setScaleY(overScrollView, scale);

            // For example, height 300 at scale 1.4 gives 150 * 0.4 = 60, so the bar's bottom moves
            // 60 down.
            int newHeightDiff = (int) ((overScrollHeight / 2) * (scale - 1));
            targetBottom = initialBottom + newHeightDiff;
            child.setBottom(targetBottom);
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, View target, int type) {
        coordinatorLayout.findViewById(R.id.title_scrim).setVisibility(View.VISIBLE);
        if (scrollOffset > 0) {
            // The offset is reset before the animation, so the next gesture starts unstretched
            // even if this animation is still running.
            scrollOffset = 0f;
            if (scrollStarted) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale, 1).setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        ViewCompat.setScaleX(overScrollView, value);
                        ViewCompat.setScaleY(overScrollView, value);
                        // The bottom is interpolated linearly from targetBottom back to
                        // initialBottom by the animation's fraction, in step with the scale.
                        int animatedValue = (int) (targetBottom - (targetBottom - initialBottom) * valueAnimator.getAnimatedFraction());
                        child.setBottom(animatedValue);
                    }
                });
                valueAnimator.start();
            } else {
                ViewCompat.setScaleX(overScrollView, 1);
                ViewCompat.setScaleY(overScrollView, 1);
                child.setBottom(initialBottom);

            }
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
