/*
 * EditText that applies a typeface named by an XML attribute, falling back to
 * open_sans_regular.ttf when none is given. Every constructor calls init, which reads the
 * attribute and passes it to setFont, and setFont loads the face through TypeFaceProvider.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import net.norlanex.mwc15.R;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
        init(null, context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, context);
    }

    public void init(AttributeSet attrs, Context context) {
        // Index 0 is the first attribute of the CustomFontEditText styleable, and the array is
        // recycled only after its value has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontEditText);
        String customFont = a.getString(0);
        setFont(customFont, context);

        a.recycle();
    }

    public void setFont(String customFont, Context context) {
        // In the layout editor preview the typeface is left untouched, so the view keeps its
        // default font there.
        if (!isInEditMode()) {
            Typeface myTypeface = null;
            if (customFont != null) {
                myTypeface = TypeFaceProvider.getTypeFace(context, customFont);
            } else {
                myTypeface = TypeFaceProvider.getTypeFace(context, "open_sans_regular.ttf");
            }
            setTypeface(myTypeface);
        }
    }
}
