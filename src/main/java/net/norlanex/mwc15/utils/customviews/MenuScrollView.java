/*
 * Holds at most one OnScrollChangedListener and calls it after each scroll change, passing no
 * positions. A listener that needs the offset reads it from the view itself.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The side menu's ScrollView: it tells its listener of every scroll.
 */
public class MenuScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        /**
         * The callback carries no offsets or view; the listener has to keep its own reference to
         * the MenuScrollView to learn where it stands.
         */
        void onScrollChanged();
    }

    private OnScrollChangedListener onScrollChangedListener;

    public MenuScrollView(Context context) {
        super(context);
    }

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Null until setOnScrollChangedListener is called; setting null stops the notifications.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged();
        }
    }
}
