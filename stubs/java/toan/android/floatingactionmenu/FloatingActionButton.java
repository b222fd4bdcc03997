/*
 * Stand-in for toan's FloatingActionButton (toan.android.floatingactionmenu, a fork of getbase's
 * floatingactionbutton, not served here): hands everything on to com.getbase.floatingactionbutton's
 * FloatingActionButton, so it can sit in a FloatingActionsMenu.
 */
package toan.android.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
