/*
 * Forwards every change of scroll position to the one listener set through setScrollViewListener,
 * after the ScrollView's own handling. The listener receives this view along with the new and old
 * x and y offsets.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.norlanex.mwc15.utils.listeners.ScrollViewListener;

/**
 * A ScrollView that reports each scroll to its ScrollViewListener.
 */
public class CustomScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first, so the view has finished its own scroll work when the listener is
        // told.
        super.onScrollChanged(x, y, oldx, oldy);
        // A listener is optional: before one is set, or after null is set, scrolls simply go
        // unreported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
