/*
 * Measures each child to the full size and places each one a width to the right of the one before,
 * so the scroll offset picks the visible page. trackDrag runs from both intercept and touch
 * handling. It decides on each down whether a drag may start, scrolls with the finger once the
 * touch slop is passed, and on release animates to the nearest page with the Scroller, which
 * computeScroll advances frame by frame.
 */
package com.zalvabex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zalvabex.galaxy.R;

/**
 * Lays its child pages side by side and pages between them with a horizontal drag. The page that
 * holds the lock screen's own content is the DragLayer.
 */
public class KeyguardPagedView extends ViewGroup {

    private final Scroller scroller;

    private final int touchSlop;

    /**
     * Width in pixels of the strip at each side where a drag may start while onlyScrollFromEdge
     * holds.
     */
    private final int edgeWidth;

    private boolean onlyScrollFromEdge = true;

    private boolean dragAllowed;

    private boolean dragging;

    private float downX;

    /**
     * Last x seen, so each move scrolls by the distance since the previous event rather than since
     * the down.
     */
    private float lastX;

    /**
     * Page the view settles on; onLayout scrolls back to it after a resize while no animation
     * runs.
     */
    private int currentPage;

    public KeyguardPagedView(Context context) {
        this(context, null);
    }

    public KeyguardPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = context.getResources().getDimensionPixelSize(R.dimen.keyguard_paged_view_edge);
    }

    /**
     * When true, a drag pages only when it starts within the edge width of either side.
     */
    public void setOnlyScrollFromEdge(boolean onlyScrollFromEdge) {
        this.onlyScrollFromEdge = onlyScrollFromEdge;
    }

    public void snapToCustomPage() {
        for (int i = 0; i < getChildCount(); i++) {
            // Snaps to the first DragLayer child; with none, nothing happens.
            if (getChildAt(i) instanceof DragLayer) {
                snapToPage(i);
                return;
            }
        }
    }

    private void snapToPage(int page) {
        currentPage = page;
        // The animation lasts as many milliseconds as pixels to travel, capped at 400. With width
        // 1080, going from scroll 300 to page 0 takes 300 ms, and going from 0 to page 1 takes 400
        // ms.
        int dx = page * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackDrag(event);
        // Once trackDrag has started a drag, returning true takes the rest of the gesture away
        // from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return true;
    }

    private void trackDrag(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            lastX = x;
            dragging = false;
            dragAllowed = getChildCount() > 1
                    && (!onlyScrollFromEdge || x < edgeWidth || x > getWidth() - edgeWidth);
            break;

        case MotionEvent.ACTION_MOVE:
            if (!dragging && dragAllowed && Math.abs(x - downX) > touchSlop) {
                dragging = true;
                scroller.abortAnimation();
            }
            if (dragging) {
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Moving the finger left raises the scroll and reveals the next page; the result
                // is clamped between the first page and the last.
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - x)));
                scrollTo(target, 0);
            }
            lastX = x;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging && getWidth() > 0) {
                // Rounds to the nearest page: scroll 600 at width 1080 gives 0.56, so page 1. The
                // width check avoids dividing by zero.
                snapToPage(Math.round((float) getScrollX() / getWidth()));
            }
            dragging = false;
            break;

        default:
            break;
        }
    }
}
