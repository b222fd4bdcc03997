/*
 * Stand-in for toan's FloatingActionsMenu (toan.android.floatingactionmenu, a fork of getbase's
 * floatingactionbutton, not served here): hands everything on to com.getbase.floatingactionbutton's
 * FloatingActionsMenu (expand/collapse/isExpanded, and its nested OnFloatingActionsMenuUpdateListener,
 * which callers name through this class).
 */
package toan.android.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    public FloatingActionsMenu(Context context) {
        super(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
