/*
 * Checks the five-page intro pager. Each page's text must match MESSAGES at the same index. On
 * each page, only the dot of that index may show the lit drawable. Leaving the intro must open
 * LoginActivity.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    static final String[] MESSAGES = {"Welcome to Flay!", "Connect ● Chat\n Ask for chat first!",
            "Idle requests will lead to deactivation at \n0 days : 0hrs : 0min", "Share your views on hot topics!", "Ready for takeoff"};
    /**
     * Indicator views in page order; DOTS[i] is the dot for page i.
     */
    static final int[] DOTS = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};

    @Test
    public void fivePagesWithTheirMessagesAndIndicatorLeadToLogin() throws Exception {
        start(Introduction.class, null);
        Introduction intro = start(Introduction.class, null);
        ViewPager pager = intro.findViewById(R.id.viewPager);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(5, pages.getCount());
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            // Inflates the page into a new FrameLayout, so its text is read without depending on
            // which child views the pager keeps attached.
            View view = (View) pages.instantiateItem(new FrameLayout(intro), page);
            assertEquals(MESSAGES[page], ((TextView) view.findViewById(R.id.textViewIntro)).getText().toString());
            for (int dot = 0; dot < 5; dot++) {
                // Drawables loaded separately are different objects, so equality is tested on
                // their constant state. For page 2, only dot 2 must match green_circle, and the
                // rest must match green_dark_circle.
                Object lit = intro.getDrawable(dot == page ? R.drawable.green_circle : R.drawable.green_dark_circle).getConstantState();
                assertEquals(lit, ((ImageView) intro.findViewById(DOTS[dot])).getDrawable().getConstantState());
            }
        }
        next(intro, LoginActivity.class);
    }
}
