package com.quariro.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button that writes its word (its content description) under its image, in its android:textColor
 * (white by default). An image set by resource takes the word of the string with the same name, where there is one.
 */
public class FlayLabelImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlayLabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        paint.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // The bottom padding is raised to at least one line of the 10sp label, so the image leaves
        // room for the word.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(getPaddingBottom(), (int) Math.ceil(paint.getFontSpacing())));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Looks up a string with the same entry name as the drawable. 0 means there is none, and
        // the earlier description is kept.
        int word = getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getContext().getPackageName());
        if (word != 0) {
            setContentDescription(getResources().getString(word));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // The canvas is counter-rotated about the centre so the word stays upright when the
            // view is rotated. The baseline sits one descent above the bottom edge, so descenders
            // stay inside the view.
            canvas.rotate(-getRotation(), getWidth() / 2f, getHeight() / 2f);
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - paint.descent(), paint);
        }
    }
}
