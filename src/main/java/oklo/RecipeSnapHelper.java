/*
 * Aligns cards to the start of the list instead of LinearSnapHelper's centring. findSnapView picks
 * the visible child whose decorated start is nearest the padded start.
 * calculateDistanceToFinalSnap returns the scroll that moves that child's start there, on
 * whichever axis the layout manager scrolls.
 */
package oklo;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the related recipes list so that a card lines up with the start of the list.
 */
public final class RecipeSnapHelper extends LinearSnapHelper {
    private OrientationHelper helper;

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt when the layout manager changes, so it never measures
        // another manager's children.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = layoutManager.canScrollHorizontally()
                    ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
        }
        return helper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // A card that starts 40 px past the padded start gives 40 and is scrolled back by 40 px; a
        // negative value scrolls the other way.
        int distance = helper(layoutManager).getDecoratedStart(targetView) - helper(layoutManager).getStartAfterPadding();
        return layoutManager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper h = helper(layoutManager);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(h.getDecoratedStart(child) - h.getStartAfterPadding());
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        // With no children the loop never runs and null is returned.
        return closest;
    }
}
