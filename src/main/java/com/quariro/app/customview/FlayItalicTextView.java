/*
 * TextView subclass whose constructors pass their arguments straight to TextView, with a private
 * helper that applies the italic Roboto font from the app assets.
 */
package com.quariro.app.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlayItalicTextView extends TextView {
    public FlayItalicTextView(Context context) {
        super(context);
    }

    public FlayItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlayItalicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTypeface(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "roboto_italic.ttf");
        // Passing a Typeface selects TextView's own setTypeface overload, not this Context method,
        // so the call does not recurse.
        setTypeface(tf);
    }
}
