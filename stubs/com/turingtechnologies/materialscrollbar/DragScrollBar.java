// Stand-in for MaterialScrollBar's DragScrollBar (com.turingtechnologies.materialscrollbar): a drag bar beside a RecyclerView.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Binds to the first RecyclerView among its siblings; lay it out at the list's end edge, wrap_content wide. */
public class DragScrollBar extends FrameLayout {
    private final View handle;
    private final int gap;
    private AlphabetIndicator indicator;
    private RecyclerView list;

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        gap = (int) (24 * dp);
        handle = new View(context);
        handle.setBackgroundColor(0xff9e9e9e);
        addView(handle, new LayoutParams((int) (6 * dp), (int) (48 * dp), Gravity.END | Gravity.TOP));
    }

    /** Adds the letter bubble shown while dragging. */
    public DragScrollBar setIndicator(AlphabetIndicator indicator) {
        if (this.indicator != null) removeView(this.indicator);
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        lp.setMarginEnd(gap);
        addView(indicator, lp);
        return this;
    }

    /** Colours the handle and the bubble. */
    public DragScrollBar setHandleColor(int color) {
        handle.setBackgroundColor(color);
        if (indicator != null) indicator.setColor(color);
        return this;
    }

    /** Wrapped, the bar is a touch strip; the bubble draws beside it, outside its bounds. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) setMeasuredDimension(resolveSize(gap, widthSpec), getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (list != null || !(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        parent.setClipChildren(false);
        for (int i = 0; i < parent.getChildCount() && list == null; i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) list = (RecyclerView) parent.getChildAt(i);
        }
        if (list != null) list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (range > 0) moveHandle((float) rv.computeVerticalScrollOffset() / range);
            }
        });
    }

    private void moveHandle(float fraction) {
        handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (indicator != null) indicator.setVisibility(GONE);
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return super.onTouchEvent(event);
        RecyclerView.Adapter<?> adapter = list == null ? null : list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getHeight() == 0) return true;
        getParent().requestDisallowInterceptTouchEvent(true);
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
        moveHandle(fraction);
        if (indicator != null && adapter instanceof INameableAdapter) {
            indicator.setText(String.valueOf(((INameableAdapter) adapter).getCharacterForElement(position)));
            indicator.setVisibility(VISIBLE);
            float y = event.getY() - indicator.getHeight() / 2f;
            indicator.setTranslationY(Math.max(0, Math.min(getHeight() - indicator.getHeight(), y)));
        }
        return true;
    }
}
