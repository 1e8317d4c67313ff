/*
 * Every constructor ends in init, which reads the layout's customFont attribute and applies the
 * matching typeface. The typeface comes from TypeFaceProvider's cache, so all buttons naming the
 * same file share one Typeface object.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import net.norlanex.mwc15.R;

/**
 * A Button in the app's font: the layout's customFont attribute names the file under assets/fonts,
 * open_sans_regular.ttf when it names none.
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        super(context);
        // With no AttributeSet the lookup finds no customFont, so a button built in code gets the
        // default file.
        init(null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The layout editor's preview returns here without loading any asset, so it shows the
        // platform font.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontButton);
        String customFont = a.getString(R.styleable.CustomFontButton_customFont);
        // The string is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        a.recycle();
        setTypeface(TypeFaceProvider.getTypeFace(getContext(), customFont != null ? customFont : "open_sans_regular.ttf"));
    }
}
