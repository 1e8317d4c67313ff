/*
 * Measures and places the children in rows, starting a new row whenever the next child would pass
 * the content width. onMeasure and onLayout run the same wrap test and row count, so the height
 * measured matches the rows laid out. The expand flag is read by both passes. Because setExpand
 * does not request a layout itself, a new value shows only on the next measure and layout pass.
 */
package net.norlanex.mwc15.networking.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (profile chips) out left to right, wrapping onto new rows. Collapsed, it shows
 * only the first COLLAPSED_ROWS rows; expanded, all of them.
 */
public class PredicateLayoutUnExpanded extends ViewGroup {

    private static final int COLLAPSED_ROWS = 2;

    private boolean expand = false;

    public PredicateLayoutUnExpanded(Context context) {
        super(context);
    }

    public PredicateLayoutUnExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the size given is meaningless, so MAX_VALUE keeps every child on
            // one row.
            width = Integer.MAX_VALUE;
        }
        int childSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int x = 0;
        int rows = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // rows == 0 opens the first row even for a child wider than the content. Example,
            // width 300 and children 120, 120, 120: the third child gives 240 + 120 = 360 > 300,
            // so it starts row 2.
            if (rows == 0 || x + child.getMeasuredWidth() > width) {
                // a new row; collapsed, the rows past the limit are left out
                if (!expand && rows == COLLAPSED_ROWS) {
                    // Children after this are left unmeasured. onLayout never reads their sizes,
                    // because once it starts hiding children it skips the wrap test for them.
                    break;
                }
                height += rowHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop leaves open. With no children the height is the
        // padding alone.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((width == Integer.MAX_VALUE ? x : width) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at paddingLeft and is tested against the right edge minus paddingRight. This is
        // the same test onMeasure makes with x starting at 0 against the width minus both
        // paddings.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rows = 0;
        int rowHeight = 0;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (hidden || rows == 0 || x + child.getMeasuredWidth() > width) {
                // The first child that would open a row past the limit, and through hidden every
                // child after it, gets an empty frame at the origin.
                if (hidden || !expand && rows == COLLAPSED_ROWS) {
                    hidden = true;
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                y += rowHeight;
                rows++;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
