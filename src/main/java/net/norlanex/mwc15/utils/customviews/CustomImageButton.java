/*
 * Each constructor lets super apply the layout's and style's attributes first, then overwrites any
 * background they set with colour 0, which is fully transparent. As a result only the image is
 * drawn.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The toolbars' image button: the icon on a transparent background.
 */
public class CustomImageButton extends ImageButton {

    public CustomImageButton(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0);
    }
}
