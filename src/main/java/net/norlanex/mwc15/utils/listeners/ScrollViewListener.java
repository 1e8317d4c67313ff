/*
 * Callback contract that reports a custom scroll view's new and previous scroll offsets.
 */
package net.norlanex.mwc15.utils.listeners;

import net.norlanex.mwc15.utils.customviews.CustomScrollView;

public interface ScrollViewListener {

    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);

}
