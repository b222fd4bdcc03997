/*
 * TextView subclass whose constructors hand their arguments unchanged to TextView, plus a private
 * helper that applies the thin Roboto font from the app assets.
 */
package com.quariro.app.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlayThinTextView extends TextView {
    public FlayThinTextView(Context context) {
        super(context);
    }

    public FlayThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlayThinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTypeface(Context context) {
        // Reads the font file through the Context's AssetManager, building a fresh Typeface each
        // time the helper runs.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "roboto_thin.ttf");
        setTypeface(tf);
    }
}
