/*
 * TextView subclass that adds no behaviour; it forwards the three standard constructors so layouts
 * can inflate it like a plain TextView.
 */
package com.quariro.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlayTextView extends TextView {
    public FlayTextView(Context context) {
        super(context);
    }

    public FlayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
